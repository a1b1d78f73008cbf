/*
 * Runs Unity's purchase flow against a store module that is loaded by class name and cached in a
 * static. Buy works on a pool thread: it parses the product and asks OrderUtils for a server
 * order. It then saves the order id under "lt_order_" + code and starts the store purchase. On
 * another pool thread it has PayChecker verify the purchase, consumes it unless it is a
 * subscription, and clears the saved order. Every failure branch and the success path report
 * through sendResult, which logs the outcome and sends a JSON status to the named "SDKLinkUI"
 * method.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity's payment calls, run through the channel's store (its PayBase). The last argument of Buy
 * and CheckMulMonthValidate is the method of "SDKLinkUI" that gets the result; an empty one gets
 * nothing, as RankAPI does.
 */
public class Payment {
    /**
     * The only store class that getPay tries to load, through ChannelPlatManager.newModule.
     */
    private static final String PAY_CLASS = "com.games.gp.sdks.pay.google.GooglePay";
    /**
     * Cached after the first successful load; while it is null, each getPay call tries the load
     * again and logs again.
     */
    private static PayBase<Object> pay;

    /**
     * The channel's store, found by class name; null when it is not in the app.
     */
    @SuppressWarnings("unchecked")
    private static synchronized PayBase<Object> getPay() {
        // Synchronized, so concurrent first calls from Unity and from pool threads share a single
        // load.
        if (pay == null) {
            pay = (PayBase<Object>) ChannelPlatManager.newModule(PAY_CLASS);
            if (pay == null) {
                Logger.e("no pay module: " + PAY_CLASS);
            }
        }
        return pay;
    }

    public static void InitPay(Activity activity) {
        PayBase<Object> store = getPay();
        if (store != null) {
            store.InitPay(activity);
        }
    }

    /**
     * The store's cached detail of a product, "" when it has none.
     */
    public static String getChargeDetailImmediate(String code) {
        PayBase<Object> store = getPay();
        // Returns "" both when there is no store module and when the store has no detail for code.
        JSONObject detail = store == null ? null : store.getChargeDetailImmediate(0, code);
        return detail == null ? "" : detail.toString();
    }

    /**
     * Orders the product on the SDK's server, buys it in the store, has the server check the
     * purchase, consumes it (a subscription is kept) and reports the result.
     */
    public static void Buy(final String productJson, final boolean isSubProduct, final String callbackName) {
        Logger.i("Buy " + productJson + ", " + isSubProduct);
        // The whole flow runs on a pool thread, so Buy returns to the caller at once.
        ThreadPool.getThreadPool().execute(() -> {
            final PayBase<Object> store = getPay();
            BuyInfo info;
            try {
                // A malformed productJson reports "bad product" with an empty code, because no
                // chargeId is known yet.
                info = BuyInfo.parse(new JSONObject(productJson));
            } catch (Exception e) {
                sendResult(callbackName, false, "", "bad product", "");
                return;
            }
            if (store == null) {
                sendResult(callbackName, false, info.chargeId, "no pay module", "");
                return;
            }
            // The store supplies its platform name and its order info for the server order; ret is
            // the server's reply.
            OrderUtils.requestOrder(info, store.getPlatForm(), store.getOrderInfo(info), (isOrderOk, ret) -> {
                if (!isOrderOk) {
                    sendResult(callbackName, false, info.chargeId, "order failed", "");
                    return;
                }
                String orderId = "";
                try {
                    // A missing "data" or "lt_order_id" leaves orderId as "", and the purchase
                    // still goes ahead with that empty id.
                    orderId = new JSONObject(ret).getJSONObject("data").optString("lt_order_id", "");
                } catch (Exception e) {
                }
                // The order record lets PayBase recover the purchase if this run does not finish it.
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "lt_order_" + info.chargeId, orderId);
                // The product's ext string is carried through the store as the developer payload.
                OrderSessionInfo session = new OrderSessionInfo(orderId, info.ext);
                store.Buy(isSubProduct, info, session, (isSuccess, purchaseObj, msg) -> {
                    if (!isSuccess) {
                        sendResult(callbackName, false, info.chargeId, msg, session.orderId);
                        return;
                    }
                    // PayChecker.doCheck posts synchronously, so the check runs on a pool thread
                    // rather than inside the store's callback.
                    ThreadPool.getThreadPool().execute(() -> check(store, isSubProduct, info, session, purchaseObj, callbackName));
                });
            });
        });
    }

    private static void check(PayBase<Object> store, boolean isSubProduct, BuyInfo info, OrderSessionInfo session,
                              Object purchaseObj, String callbackName) {
        // Starts from the store's own check fields for the purchase, then adds the SDK's order
        // fields; is_monthly is sent as the string "1" or "0".
        JSONObject checkData = store.getPayCheckDatas(info.chargeId, purchaseObj);
        try {
            checkData.put("lt_order_id", session.orderId);
            checkData.put("lt_developerPayload", session.developerPayload);
            checkData.put("product_id", info.chargeId);
            checkData.put("is_monthly", isSubProduct ? "1" : "0");
            checkData.put("miss_order", "0");
        } catch (Exception e) {
        }
        PayChecker.doCheck(checkData, store.getPlatForm(), (isChecked, reply) -> {
            // Every check is logged, passed or failed, before anything else is done.
            PayLogManager.endCheck(isChecked, reply);
            if (!isChecked) {
                sendResult(callbackName, false, info.chargeId, "check failed", session.orderId);
            } else if (isSubProduct) {
                finish(callbackName, info, session);
            } else {
                // A consumable finishes only after the store confirms the consume; otherwise its
                // saved order record stays.
                store.Consume(purchaseObj, consumed -> {
                    if (consumed) {
                        finish(callbackName, info, session);
                    } else {
                        sendResult(callbackName, false, info.chargeId, "consume failed", session.orderId);
                    }
                });
            }
        });
    }

    private static void finish(String callbackName, BuyInfo info, OrderSessionInfo session) {
        // The saved order record is removed only here, on success, so failed or unfinished
        // purchases keep theirs.
        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "lt_order_" + info.chargeId);
        sendResult(callbackName, true, info.chargeId, "", session.orderId);
    }

    /**
     * For example, a success for code "gem_1" with order "A1" sends
     * {"status":1,"code":"gem_1","msg":"","order_id":"A1"}.
     */
    private static void sendResult(String callbackName, boolean isSuccess, String code, String msg, String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", isSuccess ? 1 : 0);
            json.put("code", code);
            json.put("msg", msg);
            json.put("order_id", orderId);
        } catch (Exception e) {
        }
        send(callbackName, "pay result " + json, json.toString());
    }

    private static void send(String callbackName, String log, String data) {
        Logger.i(log);
        // With an empty callbackName the result is only logged.
        if (!TextUtils.isEmpty(callbackName)) {
            UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, data);
        }
    }

    /**
     * Asks the store which of the subscriptions in the JSON array the player holds.
     */
    public static void CheckMulMonthValidate(String jsonArray, final String callbackName) {
        PayBase<Object> store = getPay();
        List<BuyInfo> infos = new ArrayList<>();
        try {
            // A parse failure partway through keeps the products parsed before it; an array whose
            // second element is not an object yields one BuyInfo.
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                infos.add(BuyInfo.parse(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no store module, nothing is sent to Unity.
        if (store != null) {
            store.CheckMulMonthValidate(infos, result -> send(callbackName, "month validate " + result, result));
        }
    }
}
