/*
 * Logs a Unity player in as a guest or with a LoginAPI account, then onto a chosen server, and
 * also offers heartbeat and nickname calls. accountLogin records the mode in AccGuestLoginData
 * and, for accounts, saves the platform ID as account_id; serverLogin later reads that mode and
 * ID, so it has to follow a login. Network calls run on the thread pool and their responses go
 * unchanged to the given Unity object and method. Server login copies uid, nickname and regTime
 * into AccUserLoginData or AccGuestLoginData, and an account server login that reports guest_bind
 * moves the guest's guid and server into the user data.
 */
package com.games.gp.sdks.game.theroad;

import android.text.TextUtils;

import com.obtalor.sdk.game.shooting.account.AccUserLoginData;
import com.games.gp.sdks.game.theroad.account.AccountNet;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * Game login bridge with guest and account modes; login and server login each have a one-second
 * throttle of their own.
 */
public class AccountAPI {

    /**
     * Time in ms of the last accepted accountLogin; -1 lets the first call through.
     */
    private static long lastPlatLoginTime = -1;
    /**
     * Separate timestamp for serverLogin, so a server login right after an account login is not
     * blocked by the login throttle.
     */
    private static long lastServerLoginTime = -1;

    public static void accountLogin(final boolean isGuestLogin, final String gameObjectName,
                                    final String methodName) {

        // 快速点击限制1秒
        Logger.i("accountLogin " + isGuestLogin + ",," + gameObjectName + "," + methodName);
        long curTime = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted accountLogin return with no Unity callback;
        // the timestamp moves only when a call is accepted.
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = curTime;

        if (isGuestLogin) {
            doGuestLoginLogic(gameObjectName, methodName);
        } else {
            doAccountLoginLogic(gameObjectName, methodName);
        }
    }

    public static void serverLogin(final int server_id, String serverNode, final String gameObjectName,
                                   final String methodName) {
        Logger.i("serverLogin " + server_id + ",," + gameObjectName + "," + methodName);
        // 快速点击限制1秒
        long curTime = System.currentTimeMillis();
        // Same 1000 ms rule on its own clock, e.g. accepted at 10000, a call at 10800 is dropped
        // and one at 11001 passes.
        if (curTime - lastServerLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastServerLoginTime = curTime;
        // The mode comes from the flag accountLogin set; server_id is stored as a decimal string
        // in the matching data holder before the request, so 7 becomes "7".
        if (AccGuestLoginData.Instance().getGuestLogin()) {
            AccGuestLoginData.Instance().setServerID("" + server_id);
            doGuestServerLogin("" + server_id, gameObjectName, methodName);
        } else {
            AccUserLoginData.Instance().setServerID("" + server_id);
            doAccountServerLogin("" + server_id, gameObjectName, methodName);
        }
    }

    /**
     * Uses the account_id saved by account login; if none was saved the username is empty, which
     * is the same value a guest server login sends.
     */
    private static void doAccountServerLogin(String serverid, String gameObjectName, String methodName) {

        String username = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", "");

        doGameServerLogin(username, serverid, new Action<String>() {

            @Override
            public void onResult(String data) {
                try {

                    JSONObject json = new JSONObject(data);
                    int status = json.optInt("status", 0);

                    // User fields come from the nested data object; with no such object, or a
                    // status other than 1, nothing is stored, but Unity still gets the response.
                    JSONObject userJson = json.optJSONObject("data");

                    if (userJson != null) {
                        if (status == 1) {

                            String guid = userJson.optString("uid", "");
                            // Clearing the guest flag here keeps a later serverLogin on the
                            // account path.
                            AccGuestLoginData.Instance().setGuestLogin(false);
                            AccUserLoginData.Instance().setGuid(guid);

                            String nickname = userJson.optString("nickname", "");
                            AccUserLoginData.Instance().setMnickname(nickname);
                            long regTime = userJson.optLong("regTime", 0);
                            AccUserLoginData.Instance().setMregtime(regTime);

                            int guest_bind = userJson.optInt("guest_bind", 0);
                            // When the server reports it bound the local guest,
                            // dealOnGuestBindResult moves the guest's guid and server into the
                            // user data, which replaces the uid just stored with the guest's guid.
                            if (guest_bind == 1) {
                                // 游客绑定成功
                                Logger.i("服务器自动绑定游客 客户端清本地");
                                dealOnGuestBindResult(json);
                            }

                        }
                    }

                    // Runs for every parseable response, successful or not, with the current user
                    // guid; the guest server path has no such step.
                    LogOffAPI.handleLogoffInfo(data, AccUserLoginData.Instance().getGuid());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent outside the try, so Unity gets the raw response even when it cannot be
                // parsed.
                UnityHelper.UnitySendMessage(gameObjectName, methodName, data);
            }

        });
    }

    /**
     * Sends an empty username so the request is a guest server login.
     */
    private static void doGuestServerLogin(String serverid, String gameObjectName, String methodName) {

        doGameServerLogin("", serverid, new Action<String>() {

            @Override
            public void onResult(String data) {

                try {

                    JSONObject json = new JSONObject(data);
                    int status = json.optInt("status", 0);

                    JSONObject userJson = json.optJSONObject("data");

                    if (userJson != null) {
                        if (status == 1) {

                            String guid = userJson.optString("uid", "");
                            // An empty uid keeps the previous user guid, while the guest guid
                            // below is set even when empty.
                            if (!TextUtils.isEmpty(guid)) {
                                AccUserLoginData.Instance().setGuid(guid);
                            }
                            AccGuestLoginData.Instance().setGuestLogin(true);
                            AccGuestLoginData.Instance().setGuid(guid);

                            String nickname = userJson.optString("nickname", "");
                            AccGuestLoginData.Instance().setMnickname(nickname);
                            long regTime = userJson.optLong("regTime", 0);
                            AccGuestLoginData.Instance().setMregtime(regTime);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                UnityHelper.UnitySendMessage(gameObjectName, methodName, data);

            }
        });
    }

    /**
     * Runs AccountNet.doServerLogin on the thread pool and reports the outcome to the connect
     * implementation through onLoginResult before the callback; both server paths use it and their
     * callbacks run on the pool thread.
     */
    private static void doGameServerLogin(String username, String serverid, Action<String> callback) {

        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = AccountNet.doServerLogin(username, serverid);
                onLoginResult(ret);
                if (callback != null) {
                    callback.onResult(ret);
                }
            }

        });
    }

    /**
     * Sets the guest flag before the request so a following serverLogin takes the guest path, then
     * logs in with an empty username and forwards the response unchanged; no user data is stored
     * and the connect implementation is not notified.
     */
    private static void doGuestLoginLogic(String gameObjectName, String methodName) {
        Logger.i("游客登录");
        AccGuestLoginData.Instance().setGuestLogin(true);
        doGamePlatLogin("", new Action<String>() {
            @Override
            public void onResult(String data) {
                UnityHelper.UnitySendMessage(gameObjectName, methodName, data);
            }
        });
    }

    /**
     * Clears the guest flag and gets a platform ID from the LoginAPI UI; an empty ID is answered
     * with status 0 and no network call, otherwise the ID is saved as account_id for
     * doAccountServerLogin and used as the login username.
     */
    private static void doAccountLoginLogic(String gameObjectName, String methodName) {
        Logger.i("账号登录");
        AccGuestLoginData.Instance().setGuestLogin(false);

        doAccountLogin(new Action<String>() {

            @Override
            public void onResult(String data) {
                Logger.i("账号登录返回唯一platID：" + data);
                if (TextUtils.isEmpty(data)) {
                    UnityHelper.UnitySendMessage(gameObjectName, methodName, sendJson(0, "账号登录失败"));
                } else {
                    GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", data);
                    // 平台登录
                    doGamePlatLogin(data, new Action<String>() {
                        @Override
                        public void onResult(String data) {
                            UnityHelper.UnitySendMessage(gameObjectName, methodName, data);
                        }
                    });
                }
            }

        });
    }

    /**
     * Runs AccountNet.doHeart on the thread pool with no throttle and forwards its raw result.
     */
    public static void gameHeart(final String gameObjectName, final String methodName) {

        Logger.i("gameHeart ");
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }

        });
    }

    /**
     * Sends the new nickname through AccountNet.updateNickname and forwards the raw result; the
     * nickname held in AccUserLoginData or AccGuestLoginData is not updated here.
     */
    public static void updateNickName(final String nickname, final String gameObjectName, final String methodName) {

        Logger.i("updateNickName ");
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = AccountNet.updateNickname(nickname);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }

        });
    }

    /**
     * Unlike doGameServerLogin, this does not call onLoginResult, so a platform login alone does
     * not notify the connect implementation.
     */
    private static void doGamePlatLogin(final String username, final Action<String> callback) {

        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = AccountNet.doLogin(username);
                if (callback != null) {
                    callback.onResult(ret);
                }
            }

        });
    }

    /**
     * Notifies the connect implementation: failure for any status other than 1 or for data that
     * cannot be parsed; on success, a registration event first when _real_reg_ is 1, e.g.
     * {"status":1,"data":{"user":{"_real_reg_":1}}} gives onRegResult(true) then
     * onLoginResult(true).
     */
    private static void onLoginResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int status = json.optInt("status", 0);
            if (status != 1) {
                // 登录失败
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                // Here _real_reg_ is nested under data.user; if either level is missing, it counts
                // as 0.
                JSONObject dataJson = json.optJSONObject("data");
                JSONObject userJson = dataJson == null ? null : dataJson.optJSONObject("user");
                int _real_reg_ = userJson == null ? 0 : userJson.optInt("_real_reg_", 0);
                boolean isNewReg = _real_reg_ == 1;
                if (isNewReg) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
        } catch (Exception e) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }

    /**
     * Shows the LoginAPI UI on the UI thread; the callback gets platID on LoginStatus.SUCCESS and
     * an empty string on any other status, which doAccountLoginLogic treats as failure.
     */
    private static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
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
     * Builds {"status": code, "msg": msg}, e.g. sendJson(0, ...) gives status 0 for a failed
     * account login; an empty string comes back if building fails.
     */
    private static String sendJson(int code, String msg) {
        String backinfo = "";
        try {
            JSONObject mjson = new JSONObject();
            mjson.put("status", code);
            mjson.put("msg", msg);
            backinfo = mjson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backinfo;
    }

    /**
     * 游客绑定结果
     */
    private static boolean dealOnGuestBindResult(JSONObject json) {
        // doAccountServerLogin calls this only after it has seen status 1, so from there the
        // success branch always runs.
        int status = json.optInt("status", 0);
        if (status != 1) {// 游客绑定失败
            return false;
        } else { // 游客绑定成功
            try {
                AccGuestLoginData.Instance().setGuestLogin(false);
                // The guest guid and server ID are copied into the user data before the two clears
                // below; putting the clears first would copy empty strings.
                AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
                // Bind success is recorded against the guest guid, read here before it is cleared.
                AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(), true);
                AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());
                AccGuestLoginData.Instance().setGuid("");
                AccGuestLoginData.Instance().setServerID("");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
