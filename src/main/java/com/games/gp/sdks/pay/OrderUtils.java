/*
 * Creates a payment order on the SDK server. It builds request fields from the purchase and
 * platform, merges any extra order fields, posts them to the user implementation's order URL and
 * waits for the reply. The callback gets a success flag plus the raw reply text.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.Iterator;

import org.json.JSONObject;

public class OrderUtils {
    /**
     * The flag is true only when the reply parses with status 1 and a data object. An exception
     * before the post leaves the reply as "". An exception after it, such as status 1 with no
     * data, passes the reply with false.
     */
    public static void requestOrder(BuyInfo data, String plat, JSONObject extorderInfo, Action2<Boolean, String> callback) {
        String orderId = "";
        String ret = "";
        boolean isOrderOk = false;
        try {
            JSONObject params = new JSONObject();
            // The charge id is sent under both keys.
            params.put("chargeIndex", data.chargeId);
            params.put("product_id", data.chargeId);
            params.put("chargeName", data.chargeName);
            params.put("chargePrice", data.chargePrice);
            params.put("lt_developerPayload", data.ext);
            params.put("plat", plat);
            // Extra entries are written after the defaults, so a matching key such as "plat"
            // replaces the value set above.
            if (extorderInfo != null) {
                Iterator<String> it = extorderInfo.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    String v = extorderInfo.getString(k);
                    params.put(k, v);
                }
            }

            ret = GPHttp.postString(GlobalHelper.getUserImpl().getOrderUrl(), "", params);
            Logger.e("下单:  ret=>" + ret);
            if (!TextUtils.isEmpty(ret)) {
                JSONObject jsonData = new JSONObject(ret);
                if (jsonData.optInt("status", 0) == 1) {
                    // A missing "data" makes optJSONObject return null, and the resulting
                    // exception leaves isOrderOk false even though status was 1.
                    orderId = jsonData.optJSONObject("data").optString("lt_order_id", "");
                    Logger.e("下单:  orderId=>" + orderId);
                    isOrderOk = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("下单:  orderId 111=>" + orderId);
        // Only the flag and raw reply are passed; orderId is used for logging alone.
        if (callback != null) {
            callback.onResult(isOrderOk, ret);
        }
    }
}
