/*
 * Base for store payment channels, with T being the channel's purchase object. Public entry points
 * move work onto the UI thread or the shared ThreadPool and call the channel's abstract hooks.
 * InitPay receives two maps from the channel's init. Unconsumed purchases are checked by the
 * server, consumed, and then announced to Unity. Subscriptions are posted to a refresh endpoint
 * once login finishes.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PayBase<T> {


    //执行初始化逻辑，并处理补单和订阅刷新
    public void InitPay(final Activity activity) {
        // dealInit runs on the UI thread and may call back with missed orders, subscriptions, both
        // or neither.
        GlobalHelper.runOnUIThread(() -> dealInit(activity, missOrders -> {
            //初始化时会返回一批没消耗的商品信息，在这里进行异步认证和消耗后，消耗完成后通知上层补单.

            if (missOrders == null || missOrders.size() == 0) {
                return;
            }

            for (String productId : missOrders.keySet()) {
                final T purchaseObj = missOrders.get(productId);

                // Channel-supplied check data, which the lines below extend with session and
                // missed-order fields.
                final JSONObject extParam = getPayCheckDatas(productId, purchaseObj);

                try {

                    //补传订单号和游戏透传值
                    OrderSessionInfo orderSession = getSessionFromPurchase(purchaseObj);
                    // Without a recoverable session, the check is sent without order id and
                    // payload.
                    if (orderSession != null) {
                        extParam.put("lt_order_id", orderSession.orderId);
                        extParam.put("lt_developerPayload", orderSession.developerPayload);
                    }

                    // Marks the request as a non-monthly missed order. A failure while adding
                    // fields still lets the check run with whatever was set.
                    extParam.put("product_id", productId);
                    extParam.put("month_status", "0");
                    extParam.put("is_monthly", "0");
                    extParam.put("miss_order", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server check runs off the UI thread, one task per product.
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        PayChecker.doCheck(extParam, getPlatForm(), (isPaySuccess, serverMsg) -> {
                            PayLogManager.endCheck(isPaySuccess, serverMsg);
                            if (isPaySuccess) {
                                // Consumption happens only after the server accepts the purchase,
                                // and Unity is told only if consumption succeeds.
                                Consume(purchaseObj, consumeResult -> {
                                    if (consumeResult) {
                                        // App id 100100 gets a JSON map, e.g. product "gem_1"
                                        // sends {"gem_1":1}. Other apps get the bare product id.
                                        if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100) {
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put(productId, 1);
                                            } catch (Exception e2) {
                                            }
                                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", json.toString());
                                        } else {
                                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", productId);
                                        }

                                        // Clears the saved order entry for this product, e.g.
                                        // "lt_order_gem_1".
                                        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "lt_order_" + productId);
                                    }
                                });
                            }

                            if (isPaySuccess) {
                                JSONObject actionJson = null;
                                try {
                                    // Copies extParam through its string form, so adding the
                                    // result fields leaves the check data unchanged. The report
                                    // does not wait for consumption.
                                    actionJson = new JSONObject(extParam.toString());
                                    actionJson.put("result", isPaySuccess);
                                    if (!TextUtils.isEmpty(serverMsg)) {
                                        actionJson.put("server_msg", serverMsg);
                                    }
                                } catch (Exception e) {
                                }
                                AppLog.reportSDKEvents("_MissOrderCheck", actionJson.toString());
                            }
                        });
                    }
                });
            }
        }, subscribeList -> {
            Logger.i("订阅刷新 111: ");
            if (subscribeList == null || subscribeList.size() <= 0) {
                return;
            }
            Logger.i("订阅刷新 2222: ");

            try {
                // The flush waits for a GGameActivity_EVENT whose name is "loginfinish". Other
                // events with that name are ignored, and the listener stays registered.
                GEvents event = new GEvents() {
                    @Override
                    public void onEvent(String name, JSONObject data) {
                        if ("GGameActivity_EVENT".equals(name)) {
                            if (!"loginfinish".equals(data.optString("name"))) {
                                return;
                            }
                            for (String key : subscribeList.keySet()) {
                                // Each subscription is posted from its own pool task.
                                ThreadPool.getThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.i("订阅刷新 3333: " + key);
                                        T purchaseObj = subscribeList.get(key);
                                        JSONObject extParam = getPayCheckDatas(key, purchaseObj);
                                        try {
                                            extParam.put("platform", getPlatForm());
                                            extParam.put("product_id", key);
                                            OrderSessionInfo session = getSessionFromPurchase(purchaseObj);
                                            if (session != null) {
                                                extParam.put("lt_developerPayload", session.developerPayload);
                                                extParam.put("lt_order_id", session.orderId);
                                            }
                                            extParam.put("packagename", GlobalHelper.getmCurrentActivity().getPackageName());
                                        } catch (Exception e) {

                                        }
                                        try {

                                            // Only the reply is logged, and any failure is
                                            // swallowed.
                                            String result = GPHttp.postString("https://api.gameapi.example/pay/subFlush", "", extParam);
                                            Logger.i("订阅刷新结果: " + result);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                            // Unregisters after the first login-finish, so each InitPay flushes
                            // subscriptions once.
                            GEventsDispatcher.removeEvents("GGameActivity_EVENT", this);
                        }
                    }
                };
                GEventsDispatcher.registerEvents("GGameActivity_EVENT", event);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    //执行购买逻辑
    public void Buy(final boolean isSubProduct, final BuyInfo buyInfo, final OrderSessionInfo session, final PayCallback<T> callback) {
        // The channel's purchase flow always starts on the UI thread.
        GlobalHelper.runOnUIThread(() -> dealBuy(isSubProduct, buyInfo, session, callback));
    }

    //执行消耗逻辑
    public void Consume(T purchaseObj, Action<Boolean> callback) {
        // Also used by InitPay after a missed order passes the server check.
        GlobalHelper.runOnUIThread(() -> dealConsume(purchaseObj, callback));
    }

    public void CheckMulMonthValidate(final List<BuyInfo> buyInfos, Action<String> callback) {
        // Runs on a ThreadPool thread rather than the UI thread.
        ThreadPool.getThreadPool().execute(() -> doCheckMulMonthValidate(buyInfos, callback));
    }

    /**
     * Default does nothing and never calls the callback.
     */
    public void queryChargetDetail(String cId, boolean isMonth, Action<JSONObject> callback) {

    }


    /**
     * Final, so channels change behaviour by overriding doGetChargesDetailLogic, which runs on the
     * UI thread.
     */
    public final void doGetChargesDetail(final List<BuyInfo> infos, Action<String> callback) {
        Logger.e("doGetChargesDetail");

        GlobalHelper.runOnUIThread(() -> doGetChargesDetailLogic(infos, callback));
    }

    public void doGetChargesDetailLogic(List<BuyInfo> infos, Action<String> callback) {
        if (callback != null) {
            // Default reports null, meaning no details are available.
            callback.onResult(null);
        }
    }


    public JSONObject getChargeDetailImmediate(int chargeId, String cId) {
        return null;
    }

    public void upgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback<T> callback) {
        // The upgrade runs on the UI thread.
        GlobalHelper.runOnUIThread(() -> doUpgradeMonthCharge(oldData, newData, callback));
    }


    //**************************************各个渠道需要实现的****************************************************/

    //初始化渠道数据，返回补单列表
    protected abstract void dealInit(Activity activity, Action<Map<String, T>> missOrdersCallback, Action<Map<String, T>> subscribeCallback);

    //开始购买
    protected abstract void dealBuy(boolean isSubProduct, BuyInfo buyInfo, OrderSessionInfo session, PayCallback<T> callback);

    //具体处理消耗逻辑(消耗标准)
    protected abstract void dealConsume(T purchaseObj, Action<Boolean> callback);

    protected abstract JSONObject getOrderInfo(BuyInfo buyInfo);

    //当前渠道的平台信息
    protected abstract String getPlatForm();

    //发送到sdk服务器校验时需要的信息
    protected abstract JSONObject getPayCheckDatas(String productId, T purchaseObj);

    //检查补单订单中的自定义数据
    protected abstract OrderSessionInfo getSessionFromPurchase(T purchaseObj);

    /**
     * Called on a ThreadPool thread by CheckMulMonthValidate.
     */
    protected abstract void doCheckMulMonthValidate(List<BuyInfo> buyInfos, Action<String> callback);

    /**
     * Called on the UI thread by upgradeMonthCharge.
     */
    protected abstract void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback<T> callback);
}
