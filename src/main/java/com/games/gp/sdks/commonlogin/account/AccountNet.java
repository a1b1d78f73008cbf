/*
 * Builds login and transfer-binding requests and posts them to the login host through
 * GPHttp.postL, with the request fields run through AloneParams.
 */
package com.games.gp.sdks.commonlogin.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

/**
 * Account requests to the SDK's login server (commonlogin and forgeshop); each returns the raw
 * reply, "" on failure.
 */
public class AccountNet {
    public static final String HOST = "https://api.gameapi.example/";

    public static String doLogin(String ext, String username) {
        JSONObject params = new JSONObject();
        try {
            // A missing or empty username is left out, so the server gets no username field.
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            params.put("ext", ext);
            Utils.fillInstallReferParams(params, true);
            // A JSONException from params.put lands in the catch and gives "".
            return GPHttp.postL(HOST + "account/login", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String bindTransAccount(String ext, String uid_source, String uid_target) {
        return GPHttp.postL(HOST + "account/bindTrans",
                AloneParams.withFields("ext", ext, "uid_source", uid_source, "uid_target", uid_target));
    }
}
