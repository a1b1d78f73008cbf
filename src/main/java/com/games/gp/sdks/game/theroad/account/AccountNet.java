/*
 * Posts the game's account calls to the host it shares with the archive requests. Each public
 * method builds its fields and hands them to the private post. post adds the username when one is
 * given, passes the fields through AloneParams.getBasicParams and returns GPHttp.postL's reply.
 */
package com.games.gp.sdks.game.theroad.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

import static com.games.gp.sdks.game.theroad.archive.ArchiveNet.HOST;

/**
 * Account requests to the game's server (theroad and simfarm); each returns the raw reply, "" on
 * failure.
 */
public class AccountNet {

    /**
     * An empty username (a guest) is left out.
     */
    private static String post(String route, String username, JSONObject params) {
        try {
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            return GPHttp.postL(HOST + route, AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String doLogin(String username) {
        JSONObject params = new JSONObject();
        // Only this login passes its params through Utils.fillInstallReferParams.
        Utils.fillInstallReferParams(params, true);
        return post("api/u.al", username, params);
    }

    public static String doServerLogin(String username, String serverid) {
        try {
            JSONObject params = new JSONObject();
            // put throws the checked JSONException, hence the try.
            params.put("server_id", serverid);
            return post("api/u.lg", username, params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String doHeart() {
        // An empty username, so the heartbeat carries no username field.
        return post("api/u.heart", "", new JSONObject());
    }

    public static String updateNickname(String nickname) {
        try {
            JSONObject params = new JSONObject();
            params.put("nickname", nickname);
            // Sent without a username, as the heartbeat is.
            return post("api/u.nick", "", params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
