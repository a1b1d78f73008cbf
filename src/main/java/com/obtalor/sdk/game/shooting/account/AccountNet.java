/*
 * Builds the JSON bodies for the account-login and server-login requests and for arbitrary routes,
 * adds the common fields through AloneParams.getBasicParams, and posts them with GPHttp.postL to
 * URLs from AccountUrlConfig. It returns the reply text. Any exception yields an empty string,
 * which AccountAPI's JSON parsing then rejects.
 */
package com.obtalor.sdk.game.shooting.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {

    public static String doLogin(int gameVersion, String ext, String username)
    {
        JSONObject params = new JSONObject();
        try
        {
            // An empty or null username leaves the key out rather than sending it blank.
            if(!TextUtils.isEmpty(username))
            {
                params.put("username", username);
            }
            params.put("gameVersion", gameVersion);
            params.put("ext", ext);
            // dynamic_check is always "1", and install-referrer fields are added to the body as
            // well.
            params.put("dynamic_check", "1");
            Utils.fillInstallReferParams(params,true);

            return GPHttp.postL(AccountUrlConfig.getUrl_AccLogin(),AloneParams.getBasicParams(params));
        }catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static String doServerLogin(int gameVersion,int server_id,String ext, String username,String gpToken)
    {
        JSONObject params = new JSONObject();
        try
        {
            if(!TextUtils.isEmpty(username))
            {
                params.put("username", username);
            }
            // This is empty whenever no integrity token was fetched.
            params.put("google_token", gpToken);
            params.put("server_id", server_id);
            params.put("gameVersion", gameVersion);
            params.put("ext", ext);
            params.put("dynamic_check", "1");
            Utils.fillInstallReferParams(params,true);

            return GPHttp.postL(AccountUrlConfig.getUrl_ServerLogin(),AloneParams.getBasicParams(params));
        }catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static String Post(String route,String param){
        try {
            // param must parse as a JSON object, or the call returns an empty string; route is
            // appended to a host that already ends in a slash.
            JSONObject params = new JSONObject(param);
            return GPHttp.postL(AccountUrlConfig.getHost()+route,AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
