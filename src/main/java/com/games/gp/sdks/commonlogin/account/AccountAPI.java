/*
 * Unity-facing account login and binding. The platform id comes from the SDK login UI on channels
 * other than 9000000, or from Play Games through IGoogle on channel 9000000. doAccountLoginLogic
 * falls back to the Android ID when that id is empty, stores it as account_id and posts the login
 * through AccountNet on the thread pool. onLoginResult then applies the reply to the connect
 * listeners and AccUserLoginData, and the raw reply string goes to the given Unity object and
 * method. accountLogin and bindPlayGames share lastPlatLoginTime, so a call to either within one
 * second of the last accepted call is ignored.
 */
package com.games.gp.sdks.commonlogin.account;

import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IGoogle;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;
import com.obtalor.sdk.game.shooting.account.AccUserLoginData;

import org.json.JSONObject;

public class AccountAPI {
    /**
     * Starts at -1 so the first call always passes the one-second check; it is updated only when a
     * call is accepted.
     */
    private static long lastPlatLoginTime = -1;

    public static void accountLogin(final String ext, final String gameObj, final String backMethodName) {
        Logger.i("accountLogin ," + gameObj + "," + backMethodName);
        long curTime = System.currentTimeMillis();
        // Example: after a call accepted at t=5000, a call at 5800 is dropped (800 <= 1000), while
        // one at 6001 passes and resets the time.
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = curTime;
        String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
        Logger.i("channelID =" + channelID);
        //通用使用登录
        if (!"9000000".equals(channelID)) {
            Logger.i("走通用登录");
            doAccountLogin(new Action<String>() {
                @Override
                public void onResult(String s) {
                    doAccountLoginLogic(ext, s, new Action<String>() {
                        @Override
                        public void onResult(String s) {
                            UnityHelper.UnitySendMessage(gameObj, backMethodName, s);
                        }
                    });
                }
            });
        } else {
            //走GPservice的登录
            Logger.i("走GPServices登录");
            Logger.i("channelID =" + channelID);
            IGoogle google = ChannelPlatManager.getGoogle();
            if (google == null) {
                // With no IGoogle the id is empty, so doAccountLoginLogic logs in with the Android
                // ID instead.
                doAccountLoginLogic(ext, "", new Action<String>() {
                    @Override
                    public void onResult(String s) {
                        UnityHelper.UnitySendMessage(gameObj, backMethodName, s);
                    }
                });
            } else {
                google.loginPlayGames(new Action<String>() {
                    @Override
                    public void onResult(String s) {
                        doAccountLoginLogic(ext, s, new Action<String>() {
                            @Override
                            public void onResult(String s) {
                                UnityHelper.UnitySendMessage(gameObj, backMethodName, s);
                            }
                        });
                    }
                });
            }
        }
    }


    public static void bindTransAccount(final String uid_source, final String uid_target, final String ext, final String gameObj, final String backMethodName) {
        Logger.i("bindTransAccount ," + uid_source + "," + uid_target);

        // Not throttled by lastPlatLoginTime. On the pool thread the reply is applied to the
        // listeners first and then forwarded unchanged to Unity.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String str = AccountNet.bindTransAccount(ext, uid_source, uid_target);
                onLoginResult(str);
                UnityHelper.UnitySendMessage(gameObj, backMethodName, str);
            }
        });
    }

    /**
     * Same flow as accountLogin except on channel 9000000. There, a missing IGoogle or an empty
     * Play Games id returns status -40001 instead of falling back to the Android ID.
     */
    public static void bindPlayGames(final String ext, final String gameObj, final String backMethodName) {
        Logger.i("accountLogin ," + gameObj + "," + backMethodName);
        long curTime = System.currentTimeMillis();
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = curTime;
        String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
        Logger.i("channelID =" + channelID);
        //通用使用登录
        if (!"9000000".equals(channelID)) {
            Logger.i("走通用登录");
            doAccountLogin(new Action<String>() {
                @Override
                public void onResult(String s) {
                    doAccountLoginLogic(ext, s, new Action<String>() {
                        @Override
                        public void onResult(String s) {
                            UnityHelper.UnitySendMessage(gameObj, backMethodName, s);
                        }
                    });
                }
            });
        } else {
            //走GPservice的登录
            Logger.i("走GPServices登录");
            Logger.i("channelID =" + channelID);
            IGoogle google = ChannelPlatManager.getGoogle();
            if (google == null) {
                UnityHelper.UnitySendMessage(gameObj, backMethodName, sendJson(-40001, "绑定失败"));
            } else {
                google.loginPlayGames(new Action<String>() {
                    @Override
                    public void onResult(String s) {
                        if (TextUtils.isEmpty(s)) {
                            UnityHelper.UnitySendMessage(gameObj, backMethodName, sendJson(-40001, "绑定失败"));
                        } else {
                            doAccountLoginLogic(ext, s, new Action<String>() {
                                @Override
                                public void onResult(String s) {
                                    UnityHelper.UnitySendMessage(gameObj, backMethodName, s);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private static void doAccountLoginLogic(final String ext, String playID, Action<String> callAction) {
        Logger.i("账号登录");
        Logger.i("账号登录返回唯一platID：" + playID);
        final boolean bindGoogle = !TextUtils.isEmpty(playID);
        if (TextUtils.isEmpty(playID)) {
            // An empty id from the UI or Play Games is replaced by the Android ID; the call fails
            // with status 0 only if that is empty too.
            playID = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
        }
        if (TextUtils.isEmpty(playID)) {
            callAction.onResult(sendJson(0, "账号登录失败"));
        } else {
            // Stored before the server call, so the id is kept even if the login request then
            // fails.
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", playID);
            doGamePlatLogin(ext, playID, new Action<String>() {
                @Override
                public void onResult(String s) {
                    // Runs on the pool thread that made the request, so the listeners and the
                    // Unity callback are reached off the UI thread.
                    onLoginResult(s);
                    callAction.onResult(s);
                }
            });
        }
    }

    /**
     * 退出游戏登录
     */
    public static void quitGameLogin() {
        // Only delegates to LoginAPI.QuitLogin; lastPlatLoginTime and the stored account_id stay
        // as they are.
        LoginAPI.QuitLogin();
    }


    private static void doGamePlatLogin(final String exts, final String googleId, final Action<String> callAction) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread on the network call, and the reply string, whatever it
                // holds, goes to the callback.
                String str = AccountNet.doLogin(exts, googleId);
                if (callAction != null) {
                    callAction.onResult(str);
                }
            }
        });
    }


    /**
     * Passes the server reply to the connect listeners. Status 1 means success; a reply that is
     * not JSON reports a failure.
     */
    private static void onLoginResult(String loginStr) {
        try {
            JSONObject jsonObject = new JSONObject(loginStr);
            boolean isSuc = (jsonObject.optInt("status", 0) == 1);
            if (!isSuc) {
                // On failure only onLoginResult(false) is called, and AccUserLoginData keeps its
                // earlier values.
                GlobalHelper.getConnectImpl().onLoginResult(isSuc);
            } else {
                //登录成功
                if (jsonObject.optInt("_real_reg_", 0) == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);

                String platUserName = jsonObject.optString("username", "");
                if (!TextUtils.isEmpty(platUserName)) {
                    AccUserLoginData.Instance().setPlatUserName(platUserName);
                }
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);

                String uid = jsonObject.optString("uid", "");
                // uid defaults to an empty string, which replaces any previous guid when the reply
                // lacks it.
                AccUserLoginData.Instance().setGuid(uid);

                String nickname = jsonObject.optString("nickname", "");
                AccUserLoginData.Instance().setMnickname(nickname);

                long regTime = jsonObject.optLong("regTime", 0);
                AccUserLoginData.Instance().setMregtime(regTime);

                // When is_bind is 1, the stored login record is cleared through Funs.
                if (jsonObject.optInt("is_bind", 0) == 1) {
                    Funs.clearLoginRecord();
                }
            }
            // Runs after a success and after a non-success JSON reply, using whatever guid
            // AccUserLoginData holds at that point.
            LogOffAPI.handleLogoffInfo(loginStr, AccUserLoginData.Instance().getGuid());
        } catch (Exception e) {
            // Any exception in the block lands here, including one thrown by a listener or setter
            // after success was already reported.
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }

    }

    /**
     * Builds the reply Unity gets for local failures; for example, code -40001 gives
     * {"status":-40001,"msg":"绑定失败"}. An empty string is returned if building fails.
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

    private static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // LoginAPI.show runs on the UI thread. Any result other than SUCCESS is passed on
                // as an empty id, which leads to the Android ID fallback.
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg t) {
                        if (t.status == LoginStatus.SUCCESS) {
                            callback.onResult(t.platID);
                        } else {
                            callback.onResult("");
                        }
                    }
                });
            }
        });
    }
}
