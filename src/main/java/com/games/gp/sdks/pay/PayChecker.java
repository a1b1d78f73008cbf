/*
 * Verifies a purchase by posting a copy of checkData, with "plat" and the basic fields added, to
 * the pay check address. It answers with true only when the reply's status is 1.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class PayChecker {
    /**
     * Asks the SDK's server to verify a purchase; answers (status == 1, the raw reply).
     */
    public static void doCheck(JSONObject checkData, String plat, Action2<Boolean, String> callback) {
        String reply = "";
        try {
            // Copied through a string so that the put below leaves the caller's checkData
            // unchanged.
            JSONObject params = new JSONObject(checkData.toString());
            params.put("plat", plat);
            reply = GPHttp.postL("https://api.gameapi.example/pay/check", AloneParams.getBasicParams(params));
            // An empty or non-JSON reply throws here, and the catch answers false with that reply.
            callback.onResult(new JSONObject(reply).optInt("status", 0) == 1, reply);
        } catch (Exception e) {
            callback.onResult(false, reply);
        }
    }
}
