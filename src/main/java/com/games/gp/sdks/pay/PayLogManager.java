/*
 * Reports a purchase check's outcome to AppLog as a "_PayCheck" event carrying the result and the
 * server's raw reply.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.applog.AppLog;

import org.json.JSONObject;

public class PayLogManager {
    /**
     * Records the end of a server check.
     */
    public static void endCheck(Boolean result, String serverMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("server_msg", serverMsg);
        } catch (Exception e) {
        }
        AppLog.reportSDKEvents("_PayCheck", json.toString());
    }
}
