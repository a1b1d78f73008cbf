/*
 * Passes rank and PvP requests from a Unity game to the CommonRankBiz singleton and returns each
 * answer string to Unity. Every public method logs its arguments, starts a new Thread directly or
 * through an overload, calls the matching CommonRankBiz method inside it and sends the result to
 * Unity. Most methods reply through sendMessageToUnity, which targets the fixed object SDKLinkUI
 * and uses the caller's callback name as the method. getR100, getNearRank and checkCommonFilterT
 * call UnityHelper.UnitySendMessage directly with a caller-chosen object. Each call gets its own
 * thread, so answers to overlapping calls can reach Unity in any order.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.user.rank.net.CommonRankBiz;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.Arrays;

import org.json.JSONObject;

public class RankAPI {

    /**
     * Flattens the varargs with Arrays.deepToString, so printLog("getPvpRivalT", "1", "u9", "cb")
     * logs the parameters as [1, u9, cb], and a null element prints as null.
     */
    private static void printLog(String data, String... params) {
        Logger.i("call method " + data + " and param is " + Arrays.deepToString(params));
    }

    /**
     * Uses methodName as the method Unity invokes on SDKLinkUI. A null or empty name only logs and
     * sends nothing. Any exception from the bridge is caught and logged, so the worker thread ends
     * quietly instead of throwing.
     */
    private static void sendMessageToUnity(String methodName, String data) {
        try {
            if (methodName != null && !"".equals(methodName)) {
                Logger.d("send msg to " + methodName + " and message is " + data);
                UnityHelper.UnitySendMessage("SDKLinkUI", methodName, data);
                Logger.d("send finish ");
            } else {
                Logger.d("callbackName is null");
            }
        } catch (Exception e) {
            Logger.d("send error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置对战数据
     */
    public static void setPvpArchiveT(final String jsonData, final String callbackName) {


        printLog("setArchiveT", jsonData, callbackName);

        // The CommonRankBiz call runs on a fresh thread, so the caller returns at once and the
        // result arrives later through Unity.
        new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().setPvpArchive(jsonData);

                // Nothing is sent when either the callback name or the result is null, and Unity
                // then gets no reply for this request; the methods below follow the same rule.
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();


    }

    /**
     * 获取对战数据
     */
    public static void getPvpArchiveT(final String rank_type, final String callbackName) {

        printLog("getPvpArchiveT", callbackName);


        new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getPvpArchive(rank_type);

                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();

    }

    /**
     * 获取pvp排行榜信息
     *
     * @param getOldRank   是否获取旧排行榜
     */
    public static void getPvpRankT(final String rank_type, final int start, final int end, final boolean getOldRank, final String callbackName) {

        // Numbers and the flag become strings through "" + value to fit printLog's String varargs;
        // start 0 and end 49 log as "0" and "49".
        printLog("getPvpRankT", rank_type, "" + start, "" + end, "" + getOldRank, callbackName);


        new Thread() {
            @Override
            public void run() {
                // No range check on start and end happens here; they and getOldRank go unchanged
                // to getPvpRank.
                String result = CommonRankBiz.getInstance().getPvpRank(rank_type, start, end, getOldRank);

                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();

    }


    public static void setPvpRankT(final String rank_type, final float scoreChange, final String callbackName) {


        printLog("addPvpScoreT", rank_type, "" + scoreChange, callbackName);

        new Thread() {
            @Override
            public void run() {
                // scoreChange is forwarded as given, so a negative change travels the same path as
                // a positive one.
                String result = CommonRankBiz.getInstance().setPvpRank(rank_type, scoreChange);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();

    }

    /**
     * 获取对手的对战信息
     */
    public static void getPvpRivalT(final String rank_type, final String fuid, final String callbackName) {

        printLog("getPvpRivalT", rank_type, fuid, callbackName);

        new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getPvpRival(rank_type, fuid);

                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();
    }

    /**
     * 获取相邻的玩家数据
     */
    public static void getPvpNearUsersT(final String rank_type, final float score, final String callbackName) {

        printLog("getPvpUserListT", rank_type, "" + score, callbackName);

        new Thread() {
            @Override
            public void run() {
                // score is forwarded unchanged; picking the neighbouring players is left entirely
                // to getPvpNearUsers.
                String result = CommonRankBiz.getInstance().getPvpNearUsers(rank_type, score);

                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();

    }

    /**
     * Form for callers without user info. It forwards to the six-argument overload with userInfo
     * set to an empty string, so both forms share one thread and callback path.
     */
    public static void setRanksT(final String rank_type, final float score, final float score_ext, final String black_ext_rules, final String callbackName) {
        setRanksT(rank_type, score, score_ext, "", black_ext_rules, callbackName);
    }

    /**
     * 设置当前评分到云端
     */
    public static void setRanksT(final String rank_type, final float score, final float score_ext, final String userInfo, final String black_ext_rules, final String callbackName) {

        // userInfo is not among the logged values; only the other five arguments appear in the
        // log.
        printLog("setRanksT", rank_type, "" + score, "" + score_ext, black_ext_rules, callbackName);

        new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().setRanks(rank_type, score, score_ext, userInfo, black_ext_rules);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();

    }

    /**
     * 获取排行榜
     */
    public static void getRanksT(final String rank_type, final int limit, final String black_ext_rules, final String callbackName) {

        printLog("setRanksT", rank_type, "" + limit, black_ext_rules, callbackName);

        new Thread() {
            @Override
            public void run() {
                // limit and black_ext_rules go straight to getRanks with no bound or parsing
                // applied here.
                String result = CommonRankBiz.getInstance().getRanks(rank_type, limit, black_ext_rules);

                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        }.start();

    }


    /**
     * Here callbackName names the Unity object and methodName the method on it. value is sent
     * exactly as returned, with no null test and no try/catch around the send.
     */
    public static void getR100(final String rank_type, final String callbackName, final String methodName) {

        printLog("getR100", rank_type, callbackName);

        new Thread() {
            @Override
            public void run() {
                String value = CommonRankBiz.getInstance().getR100(rank_type);
                UnityHelper.UnitySendMessage(callbackName, methodName, value);
            }
        }.start();

    }

    /**
     * Same direct delivery as getR100: objectName and methodName address Unity, and count is
     * forwarded unchanged.
     */
    public static void getNearRank(final String rank_type, final int count, final String objectName, final String methodName) {

        printLog("getNearRank", rank_type, count + "");

        new Thread() {
            @Override
            public void run() {
                String value = CommonRankBiz.getInstance().getNearRank(rank_type, count);
                UnityHelper.UnitySendMessage(objectName, methodName, value);
            }
        }.start();

    }

    /**
     * Returns getCommonData's result to Unity with the requesting action added under actionCode,
     * which lets one callback receive replies for several actions and tell them apart.
     */
    public static void getCommonDataT(final String action, final String param, final String callbackName) {

        printLog("getCommonDataT", callbackName);

        new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getCommonData(action, param);

                if (callbackName != null && result != null) {

                    // data starts empty and stays empty if result is not a JSON object. In that
                    // case the callback still receives an empty string rather than the raw result.
                    String data = "";
                    try {
                        JSONObject subData = new JSONObject(result);
                        // Example: result {"list":[]} with action "daily" is sent as an object
                        // holding both list and actionCode "daily". An actionCode key already in
                        // result is overwritten.
                        subData.put("actionCode", action);
                        data = subData.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    sendMessageToUnity(callbackName, data);
                }
            }
        }.start();

    }

    /**
     * The answer always goes to the method OnResult on the caller-named Unity object, and result
     * is sent even when it is null.
     */
    public static void checkCommonFilterT(final String type, final String param, final String callbackObjectName) {
        printLog("checkCommonFilterT", callbackObjectName);


        new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().checkCommonFilter(type, param);
                UnityHelper.UnitySendMessage(callbackObjectName, "OnResult", result);
            }
        }.start();

    }


}
