/*
 * Runs guest and account login for a Unity game and sends the results back through
 * UnitySendMessage. accountLogin drops rapid repeat calls. It then either logs in as a guest with
 * an empty username, or first shows the platform login UI to get a platID. Both paths end in
 * doGamePlatLogin, which reports the outcome to the connect implementation and then passes the raw
 * reply to a parser. The parser fills the shared AccGuestLoginData and AccUserLoginData singletons
 * before the reply goes to Unity unchanged.
 */
package com.games.gp.sdks.simfarm.account;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.game.theroad.account.AccountNet;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.obtalor.sdk.game.shooting.account.AccUserLoginData;

import org.json.JSONObject;

public class AccountAPI {
    /**
     * Time in milliseconds of the last accepted accountLogin call; starting at -1 lets the first
     * call through.
     */
    private static long lastPlatLoginTime = -1;
    /**
     *
     * @Description 账号登陆
     */
    public static void accountLogin(final boolean isGuestLogin,final String callbackObjectName,final String callbackmethodName){
        Logger.i("accountLogin " +isGuestLogin+",,"+callbackObjectName+","+callbackmethodName);
        long curTime  = System.currentTimeMillis();
        // Calls within one second of the last accepted call are dropped with no Unity callback,
        // and only accepted calls move the timestamp. For example, after a call accepted at 5000,
        // a call at 5800 is dropped and one at 6001 goes through.
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = curTime;
        // Both login paths finish through this callback, which forwards the response string
        // unchanged to the Unity object and method.
        Action<String> callback = (value) -> {
            UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
        };
        if(isGuestLogin) {
            doGuestLoginLogic(callback);
        } else {
            doAccountLoginLogic(callback);
        }
    }

    private static void doGuestLoginLogic(Action<String> callback) {
        //游客登陆
        Logger.i("游客登录");
        // The guest flag is set before the request is sent and again on success, so it stays true
        // even if the server rejects the login.
        AccGuestLoginData.Instance().setGuestLogin(true);
        doGamePlatLogin("", new Action<String>() {
            @Override
            public void onResult(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.optInt("status", 0);
                    // A response without a data object throws here; the catch swallows it and the
                    // raw response is still forwarded below.
                    JSONObject userJson = json.optJSONObject("data").optJSONObject("user");
                    if (userJson != null && status == 1) {
                        String uid = userJson.optString("uid", "");
                        if (!TextUtils.isEmpty(uid)) {
                            AccUserLoginData.Instance().setGuid(uid);
                        }
                        AccGuestLoginData.Instance().setGuestLogin(true);
                        AccGuestLoginData.Instance().setGuid(uid);
                        String nickname = userJson.optString("nickname", "");
                        AccGuestLoginData.Instance().setMnickname(nickname);
                        long regTime = userJson.optLong("regTime", 0);
                        AccGuestLoginData.Instance().setMregtime(regTime);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so Unity always gets the server's raw
                // reply.
                callback.onResult(data);
            }
        });
    }

    private static void doAccountLoginLogic(Action<String> callback){
        Logger.i("账号登录");
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(String data) {
                Logger.i("账号登录返回唯一platID："+data);
                // An empty platID means the login UI did not report success, so Unity receives a
                // locally built status 0 message instead of a server reply.
                if (TextUtils.isEmpty(data)) {
                    callback.onResult(sendJson(0, "账号登录失败"));
                } else {
                    // The platID is stored under "account_id" before the server login, so it is
                    // kept even if that login later fails.
                    GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", data);
                    doGamePlatLogin(data, new Action<String>() {
                        @Override
                        public void onResult(String data) {
                            try {
                                JSONObject json = new JSONObject(data);
                                int status = json.optInt("status", 0);
                                JSONObject dataJson = json.optJSONObject("data");
                                JSONObject userJson = dataJson.optJSONObject("user");
                                JSONObject accountJson = dataJson.optJSONObject("account");
                                if (userJson != null && status == 1) {
                                    // If the account object is absent this throws, which skips the
                                    // remaining setup and the handleLogoffInfo call; the callback
                                    // below still runs.
                                    String username = accountJson.optString("username", "");
                                    if (!TextUtils.isEmpty(username)) {
                                        AccUserLoginData.Instance().setPlatUserName(username);
                                    }
                                    GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);

                                    String uid = userJson.optString("uid", "");
                                    AccGuestLoginData.Instance().setGuestLogin(false);
                                    // This guid may be replaced below when the server reports an
                                    // automatic guest bind.
                                    AccUserLoginData.Instance().setGuid(uid);

                                    String server_id = userJson.optString("server_id", "");
                                    if (!TextUtils.isEmpty(server_id)) {
                                        AccUserLoginData.Instance().setServerID(server_id);
                                    }
                                    String nickname = userJson.optString("nickname", "");
                                    AccUserLoginData.Instance().setMnickname(nickname);
                                    long regTime = userJson.optLong("regTime", 0);
                                    AccUserLoginData.Instance().setMregtime(regTime);

                                    int guest_bind = userJson.optInt("guest_bind",0);  // 游客绑定成功
                                    // With guest_bind 1, dealOnGuestBindResult moves the stored
                                    // guest guid and server ID into the user record, overriding
                                    // the uid and server_id just set.
                                    if(guest_bind == 1) {
                                        Logger.i("服务器自动绑定游客 客户端清本地");
                                        dealOnGuestBindResult(json);
                                    }
                                }
                                // Runs for any response that has a data object, whatever its
                                // status, and receives the user guid as left by the steps above.
                                LogOffAPI.handleLogoffInfo(data, AccUserLoginData.Instance().getGuid());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            callback.onResult(data);
                        }
                    });
                }
            }
        });
    }

    public static void quitGameLogin() {
        // Resets the guest flag to true, which stays until an account login succeeds and sets it
        // false.
        AccGuestLoginData.Instance().setGuestLogin(true);
        LoginAPI.QuitLogin();
    }

    /**
     *
     * @Description 心跳上报
     */
    public static void heartBeat(final String callbackObjectName,final String callbackmethodName){
        Logger.i("heartBeat ");
        // The heartbeat request blocks, so it runs on the pool, and its raw reply is sent to the
        // given Unity object and method.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * An empty username requests a guest login; otherwise it carries the platform platID.
     */
    private static void doGamePlatLogin(final String username, final Action<String> callback){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.doLogin(username);
                // The connect implementation is told the outcome before the callback parses the
                // reply, and both run on the pool thread.
                onLoginResult(ret);
                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    /**
     * 处理用户数据上报
     * @param data
     */
    private static void onLoginResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int status = json.optInt("status", 0);
            if (status == 1) {
                JSONObject dataJson = json.optJSONObject("data");
                JSONObject userJson = dataJson == null ? null : dataJson.optJSONObject("user");
                // A "_real_reg_" value of 1 marks a new registration, reported before the login
                // result. A missing user counts as no registration; parse errors report a failure.
                if (userJson != null && userJson.optInt("_real_reg_", 0) == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            } else {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            }
        } catch (Exception e) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }

    }

    private static void doAccountLogin(final Action<String> callback){
        Logger.i("doAccountLogin");
        // LoginAPI.show runs on the UI thread. A SUCCESS status becomes the platID, and any other
        // status becomes an empty string, which doAccountLoginLogic treats as failure.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg value) {
                        if (value.status == LoginStatus.SUCCESS) {
                            callback.onResult(value.platID);
                        } else {
                            callback.onResult("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a reply in the server's status/msg shape, for example sendJson(0, "x") gives
     * {"status":0,"msg":"x"}; if building fails it returns an empty string.
     */
    private static String sendJson(int status, String message) {
        String backinfo = "";
        try {
            JSONObject mjson = new JSONObject();
            mjson.put("status", status);
            mjson.put("msg", message);
            backinfo = mjson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backinfo;
    }

    private static boolean dealOnGuestBindResult(JSONObject json) {
        // Only acts on status 1 and returns whether it did; its one caller reaches it from a
        // status 1 branch.
        if (json.optInt("status", 0) == 1) {
            try {
                AccGuestLoginData.Instance().setGuestLogin(false);
                // The guest guid and server ID are copied and the bind is marked before both guest
                // fields are cleared; clearing them first would copy empty values.
                AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
                AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(), true);
                AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());
                AccGuestLoginData.Instance().setGuid("");
                AccGuestLoginData.Instance().setServerID("");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }
}
