package com.games.gp.sdks;

import com.games.gp.sdks.host.Host;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.pay.google.GooglePay;
import com.games.gp.sdks.utils.GPSharePreSaver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayTest extends SdkTestBase {
    /**
     * A one-off product whose ext x1 later reaches the check as lt_developerPayload; MONTH is its
     * subscription counterpart, with isMonth 1 and no ext.
     */
    private static final String COINS = "{\"type\":\"gp\",\"code\":\"fs1\",\"name\":\"coins\",\"price\":\"15.00\",\"isMonth\":0,\"ext\":\"x1\"}";
    private static final String MONTH = "{\"type\":\"gp\",\"code\":\"a10\",\"name\":\"month\",\"price\":\"9.99\",\"isMonth\":1}";

    /**
     * Runs after the base class has launched the app, and resets the store's statics because they
     * outlive a test; every order then succeeds with id o1 unless a test replaces the reply.
     */
    @Before
    public void unpaidStore() {
        GooglePay.willPay = false;
        GooglePay.missedOrders.clear();
        GooglePay.subscriptions.clear();
        server.setReply("/pay/order", "{\"status\":1,\"data\":{\"lt_order_id\":\"o1\"}}");
    }

    /**
     * Parses the last reply Unity got on SDKLinkUI for this callback, so it fails when the SDK
     * sent nothing there.
     */
    private JSONObject result(String method) throws Exception {
        return new JSONObject(message("SDKLinkUI", method));
    }

    @Test
    public void theTestPageOrdersThroughTheUnpaidStore() throws Exception {
        assertTrue(Host.click(activity, "初始化支付模块"));
        assertTrue(Host.click(activity, "获取计费点返回信息"));
        assertTrue(Host.click(activity, "调用普通消耗性计费2"));
        assertEquals("fs1", request("/pay/order").getString("product_id"));
        assertTrue(Host.click(activity, "调用订阅计费点"));
        // The demo's subscription button passes the payload test, which the order request carries.
        assertEquals("test", request("/pay/order").getString("lt_developerPayload"));
        assertTrue(Host.click(activity, "查询包月计费点状态"));
        // With the store unpaid, no purchase gets as far as a check.
        assertNull(server.last("/pay/check"));
        assertEquals("", Payment.getChargeDetailImmediate("fs1"));
    }

    @Test
    public void anUnpaidPurchaseFailsAfterTheOrder() throws Exception {
        Payment.Buy(COINS, false, "OnPay");
        JSONObject result = result("OnPay");
        assertEquals(0, result.getInt("status"));
        assertEquals("not paid", result.getString("msg"));
        // The order id survives a failed payment, so it can be matched if the purchase later turns
        // up as missed.
        assertEquals("o1", GPSharePreSaver.get(activity, "lt_order_fs1", ""));
    }

    @Test
    public void aPaidPurchaseIsCheckedConsumedAndReported() throws Exception {
        GooglePay.willPay = true;
        Payment.Buy(COINS, false, "OnPay");
        JSONObject result = result("OnPay");
        assertEquals(1, result.getInt("status"));
        assertEquals("o1", result.getString("order_id"));
        JSONObject check = request("/pay/check");
        assertEquals("token-fs1-o1", check.getString("purchase_token"));
        assertEquals("x1", check.getString("lt_developerPayload"));
        // is_monthly is sent as the string 0 or 1, not as a number.
        assertEquals("0", check.getString("is_monthly"));
        assertEquals("_PayCheck", request("/log/game").getString("log_tag"));
        assertNull(GPSharePreSaver.get(activity, "lt_order_fs1", null));
    }

    @Test
    public void aSubscriptionIsKeptAndValidated() throws Exception {
        GooglePay.willPay = true;
        Payment.Buy(MONTH, true, "OnPay");
        assertEquals(1, result("OnPay").getInt("status"));
        assertEquals("1", request("/pay/check").getString("is_monthly"));
        // Each product in the array is answered with 1 if a kept subscription validates and 0
        // otherwise: a10 was just bought, so 1, and fs1 is not a subscription, so 0.
        Payment.CheckMulMonthValidate("[" + MONTH + "," + COINS + "]", "OnMonth");
        JSONObject valid = result("OnMonth");
        assertEquals(1, valid.getInt("a10"));
        assertEquals(0, valid.getInt("fs1"));
    }

    @Test
    public void aFailedOrderOrARefusedCheckFails() throws Exception {
        // A refused order stops the purchase before the store is even checked, though willPay is
        // true.
        server.setReply("/pay/order", "{\"status\":0}");
        GooglePay.willPay = true;
        Payment.Buy(COINS, false, "OnPay");
        assertEquals("order failed", result("OnPay").getString("msg"));
        assertNull(server.last("/pay/check"));

        server.setReply("/pay/order", "{\"status\":1,\"data\":{\"lt_order_id\":\"o2\"}}");
        server.setReply("/pay/check", "{\"status\":0}");
        Payment.Buy(COINS, false, "OnPay");
        assertEquals("check failed", result("OnPay").getString("msg"));
        // The second order's id o2 stays saved because its check was refused.
        assertEquals("o2", GPSharePreSaver.get(activity, "lt_order_fs1", ""));
    }

    @Test
    public void aMissedOrderIsRecoveredAtInit() throws Exception {
        GooglePay.missedOrders.put("fs1", new GooglePay.Purchase("fs1", "o9", "x9"));
        // The saved id o9 must match the missed purchase, so the recovery check can send it as
        // lt_order_id.
        GPSharePreSaver.set(activity, "lt_order_fs1", "o9");
        Payment.InitPay(activity);
        assertEquals("fs1", message("SDKLinkUI", "GMGMissionOrders"));
        JSONObject check = request("/pay/check");
        assertEquals("1", check.getString("miss_order"));
        assertEquals("o9", check.getString("lt_order_id"));
        assertNull(GPSharePreSaver.get(activity, "lt_order_fs1", null));
        assertTrue(GooglePay.missedOrders.isEmpty());
        // The check's own log and the recovery's are sent at the same time, in either order.
        Host.settle();
        // The raw body is searched for the tag because the recovery log need not be the last
        // request.
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("/log/game") && r[1].contains("\"log_tag\":\"_MissOrderCheck\"")));
    }

    @Test
    public void app100100GetsTheMissedOrderAsJson() throws Exception {
        // With this app_id, the missed-order message becomes a JSON map from product code to a
        // count instead of a bare code.
        setMetaData("app_id", "100100");
        GooglePay.missedOrders.put("fs1", new GooglePay.Purchase("fs1", "o9", "x9"));
        Payment.InitPay(activity);
        assertEquals(1, new JSONObject(message("SDKLinkUI", "GMGMissionOrders")).getInt("fs1"));
    }

    @Test
    public void aRefusedMissedOrderIsNeitherConsumedNorLogged() throws Exception {
        server.setReply("/pay/check", "{\"status\":0}");
        GooglePay.missedOrders.put("fs1", new GooglePay.Purchase("fs1", "o9", "x9"));
        Payment.InitPay(activity);
        // A refused recovery check sends no missed-order message, leaves the purchase in the store
        // and logs only _PayCheck.
        assertNull(message("SDKLinkUI", "GMGMissionOrders"));
        assertEquals(1, GooglePay.missedOrders.size());
        assertEquals("_PayCheck", new JSONObject(server.last("/log/game")).optString("log_tag"));
    }

    @Test
    public void subscriptionsAreRefreshedOnceAfterLogin() throws Exception {
        GooglePay.subscriptions.put("a10", new GooglePay.Purchase("a10", "o5", "p5"));
        Payment.InitPay(activity);
        Host.settle();
        // InitPay alone does not flush a kept subscription; only a login does.
        assertNull(server.last("/pay/subFlush"));
        // Clears the login repeat guard so the next accountLogin is not dropped as too soon.
        setStatic(com.games.gp.sdks.commonlogin.account.AccountAPI.class, "lastPlatLoginTime", -1L);
        com.games.gp.sdks.commonlogin.account.AccountAPI.accountLogin("", "Acc", "OnLogin");
        message("Acc", "OnLogin");
        JSONObject flush = request("/pay/subFlush");
        assertEquals("o5", flush.getString("lt_order_id"));
        assertEquals("gp", flush.getString("platform"));
        setStatic(com.games.gp.sdks.commonlogin.account.AccountAPI.class, "lastPlatLoginTime", -1L);
        com.games.gp.sdks.commonlogin.account.AccountAPI.accountLogin("", "Acc", "OnLogin");
        message("Acc", "OnLogin");
        // A second login after clearing the guard again still leaves a single flush.
        assertEquals(1, server.requests.stream().filter(r -> r[0].equals("/pay/subFlush")).count());
    }
}
