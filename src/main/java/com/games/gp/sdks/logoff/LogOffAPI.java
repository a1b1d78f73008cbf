package com.games.gp.sdks.logoff;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class LogOffAPI {

    /**
     * Tells the player when a login reply says the account is waiting to be deleted
     * ("logoff_status" 1); nothing otherwise.
     */
    public static void handleLogoffInfo(String loginReply, String guid) {
        try {
            // Anything that isn't a JSON object, including "" from a failed request, is skipped
            // silently.
            if (new JSONObject(loginReply).optInt("logoff_status", 0) == 1) {
                Logger.i("account " + guid + " is waiting to be deleted");
                // The toast is posted to the UI thread, so this may be called from any thread.
                GlobalHelper.showToast("账号 " + guid + " 正在注销中");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the SDK's server to delete the account; the raw reply, "" on failure.
     */
    public static String requestLogoff(String guid) {
        return GPSDK.post("account/logoff", "guid", guid);
    }
}
