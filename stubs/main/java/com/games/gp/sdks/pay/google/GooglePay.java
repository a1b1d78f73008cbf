// Stand-in for Google Play Billing, which can't be had here: the store answers unpaid (no
// purchase, no missed orders, no subscriptions, no product details). Only a test's own call may
// make it report a purchase (willPay), a missed order (missedOrders) or a subscription
// (subscriptions).
package com.games.gp.sdks.pay.google;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fakes the store from static maps that tests fill: dealInit hands copies of them to the
 * callbacks, dealBuy succeeds only when willPay is set, and subscription checks read the same map.
 */
public class GooglePay extends PayBase<GooglePay.Purchase> {
    public static boolean willPay = false;
    public static final Map<String, Purchase> missedOrders = new ConcurrentHashMap<>();
    public static final Map<String, Purchase> subscriptions = new ConcurrentHashMap<>();

    public static class Purchase {
        public final String productId;
        public final String orderId;
        public final String developerPayload;
        public final String token;

        public Purchase(String productId, String orderId, String developerPayload) {
            this.productId = productId;
            this.orderId = orderId;
            this.developerPayload = developerPayload;
            // Play Billing issues opaque tokens; this one is built from product and order id, so
            // equal pairs give equal tokens.
            this.token = "token-" + productId + "-" + orderId;
        }
    }

    @Override
    protected void dealInit(Activity activity, Action<Map<String, Purchase>> missOrdersCallback, Action<Map<String, Purchase>> subscribeCallback) {
        missOrdersCallback.onResult(new HashMap<>(missedOrders));
        subscribeCallback.onResult(new HashMap<>(subscriptions));
    }

    @Override
    protected void dealBuy(boolean isSubProduct, BuyInfo buyInfo, OrderSessionInfo session, PayCallback<Purchase> callback) {
        if (!willPay) {
            callback.onPayResult(false, null, "not paid");
            return;
        }
        Purchase purchase = new Purchase(buyInfo.chargeId, session.orderId, session.developerPayload);
        if (isSubProduct) {
            subscriptions.put(buyInfo.chargeId, purchase);
        }
        callback.onPayResult(true, purchase, "");
    }

    @Override
    protected void dealConsume(Purchase purchaseObj, Action<Boolean> callback) {
        // Consuming always succeeds here, unlike Play Billing.
        missedOrders.remove(purchaseObj.productId);
        callback.onResult(true);
    }

    @Override
    protected JSONObject getOrderInfo(BuyInfo buyInfo) {
        return null;
    }

    @Override
    protected String getPlatForm() {
        return "gp";
    }

    @Override
    protected JSONObject getPayCheckDatas(String productId, Purchase purchaseObj) {
        JSONObject json = new JSONObject();
        try {
            json.put("product_id", productId);
            json.put("purchase_token", purchaseObj.token);
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    protected OrderSessionInfo getSessionFromPurchase(Purchase purchaseObj) {
        return new OrderSessionInfo(purchaseObj.orderId, purchaseObj.developerPayload);
    }

    /**
     * Answers {"code": 1 or 0, ...}: whether each product is a subscription the player holds.
     */
    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> buyInfos, Action<String> callback) {
        JSONObject json = new JSONObject();
        try {
            for (BuyInfo info : buyInfos) {
                json.put(info.chargeId, subscriptions.containsKey(info.chargeId) ? 1 : 0);
            }
        } catch (Exception e) {
        }
        callback.onResult(json.toString());
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback<Purchase> callback) {
        callback.onPayResult(false, null, "not paid");
    }
}
