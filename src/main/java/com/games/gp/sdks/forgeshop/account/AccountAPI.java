/*
 * Logs a Unity caller into the game account server, either for a plain login or for binding a
 * platform account. Each entry first passes a one-second throttle shared by both, then gets a
 * platform ID: through the LoginAPI UI for any channel ID except 9000000, or through
 * ServicesHelper.loginGames for that channel. doAccountLoginLogic saves the ID, calls
 * AccountNet.doLogin on the thread pool, reports the outcome to the connect implementation, copies
 * user fields into AccUserLoginData on success and returns the JSON, tagged with
 * is_play_games_account, to Unity. A plain login falls back to the Android ID when no platform ID
 * comes back; binding instead answers -40001.
 */
package com.games.gp.sdks.forgeshop.account;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;
import com.games.gp.sdks.commonlogin.account.AccountNet;
import com.obtalor.sdk.game.shooting.account.AccUserLoginData;

import org.json.JSONObject;

public class AccountAPI {

    /**
     * Time in ms of the last accepted accountLogin or bindPlayGames call; both methods read and
     * write it, so a call to one blocks the other for a second. The initial -1 lets the first call
     * through.
     */
    private static long lastPlatLoginTime = -1;

    public static void accountLogin(final String ext, final String callbackObjectName, final String callbackmethodName) {

        // 快速点击限制1秒
        Logger.i("accountLogin ," + callbackObjectName + "," + callbackmethodName);
        long curTime = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted one is dropped with no Unity callback:
        // accepted at 5000, a call at 6000 (difference 1000) returns here, one at 6001 passes.
        // Only accepted calls move the timestamp forward.
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = curTime;

        final String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
        Logger.i("channelID =" + channelID);
        // Only the exact string 9000000 picks the ServicesHelper path; a null channel ID takes the
        // LoginAPI path, since equals is called on the literal.
        if (!"9000000".equals(channelID)) {
            Logger.i("走通用登录");
            doAccountLogin(new Action<String>() {
                @Override
                public void onResult(String value) {
                    // An empty value from a non-SUCCESS LoginAPI result is passed on as is;
                    // doAccountLoginLogic then falls back to the Android ID.
                    doAccountLoginLogic(ext, value, new Action<String>() {
                        @Override
                        public void onResult(String value) {
                            UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
                        }
                    });
                }
            });
        } else {
            Logger.i("走GPServices登录");
            Logger.i("channelID =" + channelID);
            // The id from loginGames goes straight to doAccountLoginLogic, so an empty id here
            // also ends up logging in with the Android ID.
            ServicesHelper.loginGames(id -> {
                doAccountLoginLogic(ext, id, value -> {
                    UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
                });
            });
        }
    }

    /**
     * 绑定转移后老账号
     * @param uid_source 用户转移前的uid
     * @param uid_target 用户转移后的uid
     */
    public static void bindTransAccount(final String ext, final String uid_source, final String uid_target, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("bindTransAccount ," +  uid_source + "," + uid_target );
        // No throttle here; ext and the two uids go to AccountNet.bindTransAccount on the thread
        // pool and its raw result is sent back to Unity.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.bindTransAccount(ext, uid_source, uid_target);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }

        });
    }

    /**
     * Same throttle and channel choice as accountLogin, sharing lastPlatLoginTime, but an empty
     * platform ID is answered with status -40001 instead of falling back to the Android ID, so
     * binding only goes ahead with a real platform account.
     */
    public static void bindPlayGames(final String ext, final String callbackObjectName, final String callbackmethodName) {

        // 快速点击限制1秒
        Logger.i("bindPlayGames ," + callbackObjectName + "," + callbackmethodName);
        long curTime = System.currentTimeMillis();
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = curTime;

        final String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
        Logger.i("channelID =" + channelID);
        if (!"9000000".equals(channelID)) {
            Logger.i("走通用登录");
            doAccountLogin(new Action<String>() {
                @Override
                public void onResult(String value) {
                    if (TextUtils.isEmpty(value)) {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, sendJson(-40001, "绑定失败"));
                    }else {
                        doAccountLoginLogic(ext, value, new Action<String>() {
                            @Override
                            public void onResult(String value) {
                                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
                            }
                        });
                    }
                }
            });
        } else {
            Logger.i("走GPServices登录");
            Logger.i("channelID =" + channelID);
            ServicesHelper.loginGames(id -> {
                if (TextUtils.isEmpty(id)) {
                    UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, sendJson(-40001, "绑定失败"));
                } else {
                    doAccountLoginLogic(ext, id, value -> {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
                    });
                }
            });
        }
    }

    /**
     * Shows the LoginAPI UI on the UI thread and reduces its result to one string: the platID on
     * LoginStatus.SUCCESS, otherwise an empty string, so callers only test emptiness. The callback
     * runs on whatever thread LoginAPI delivers its result on.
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
     * isBindPlayGames is fixed before the fallback, so it is true only when a real platform ID was
     * supplied; for example platID "" with Android ID "abc" logs in as abc and reports
     * is_play_games_account 0.
     */
    private static void doAccountLoginLogic(String ext, String platID, Action<String> callback) {
        Logger.i("账号登录");
        Logger.i("账号登录返回唯一platID：" + platID);
        boolean isBindPlayGames = !TextUtils.isEmpty(platID);
        // 没有平台账号时退回使用设备的 Android ID
        if (TextUtils.isEmpty(platID)) {
            platID = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
        }

        // Reached only when both the platform ID and the Android ID are empty; the caller then
        // gets status 0 and no network call is made.
        if (TextUtils.isEmpty(platID)) {
            callback.onResult(sendJson(0, "账号登录失败"));
        } else {

            // Saved before the network login, so account_id holds the ID even if the login then
            // fails.
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", platID);
            // 平台登录
            doGamePlatLogin(ext, platID, ret -> {
                try {
                    JSONObject json = new JSONObject(ret);
                    // Only status 1 counts as success; a missing status reads as 0.
                    boolean isLoginSuc = json.optInt("status", 0) == 1;
                    if (isLoginSuc) {
                        String username = json.optString("username", "");
                        // An empty username leaves the stored platform user name unchanged,
                        // whereas uid, nickname and regTime below are overwritten even with their
                        // empty or zero defaults.
                        if (!TextUtils.isEmpty(username)) {
                            AccUserLoginData.Instance().setPlatUserName(username);
                        }
                        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);
                        String guid = json.optString("uid", "");
                        AccUserLoginData.Instance().setGuid(guid);
                        String nickname = json.optString("nickname", "");
                        AccUserLoginData.Instance().setMnickname(nickname);
                        long regTime = json.optLong("regTime", 0);
                        AccUserLoginData.Instance().setMregtime(regTime);
                    }
                    // Runs whatever the status, passing the guid AccUserLoginData holds at this
                    // point, which is the new one only after a successful login.
                    LogOffAPI.handleLogoffInfo(ret, AccUserLoginData.Instance().getGuid());

                    // The flag is added to the server response before it goes to Unity; if parsing
                    // failed above, ret stays the raw response without it.
                    json.put("is_play_games_account", isBindPlayGames ? 1 : 0);
                    ret = json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(ret);
            });
        }
    }

    /**
     * Delegates to LoginAPI.QuitLogin; the throttle timestamp and the saved account_id are left as
     * they are.
     */
    public static void quitGameLogin() {
        LoginAPI.QuitLogin();
    }

    /**
     * Runs AccountNet.doLogin on the thread pool and calls onLoginResult before the callback, so
     * the connect implementation hears the outcome before the response is parsed and sent to
     * Unity; the callback runs on the pool thread.
     */
    private static void doGamePlatLogin(String ext, String username, Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = AccountNet.doLogin(ext, username);
                onLoginResult(ret);
                if (callback != null) {
                    callback.onResult(ret);
                }
            }

        });
    }

    /**
     * Status 1 means success; _real_reg_ at the top level marks a new registration, which is
     * reported before the login event. Unparsable data reports a failure.
     */
    private static void onLoginResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int status = json.optInt("status", 0);
            if (status != 1) {
                // 登录失败
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                boolean isNewReg = json.optInt("_real_reg_", 0) == 1;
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
     * Builds a {"status": code, "msg": msg} string, e.g. sendJson(-40001, ...) gives status
     * -40001; if building fails it returns an empty string rather than null.
     */
    private static String sendJson(int code, String msg) {
        String backinfo = "";
        try {
            JSONObject mjson = new JSONObject();
            mjson.put("status", code);
            mjson.put("msg", msg);
            backinfo  = mjson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backinfo;
    }

}
