/*
 * Simulates the Ads call set without bidding through BaseBid, answering Unity with callbacks sent
 * to AdHelper.UNITY_OBJECT_NAME. ShowAd settles each request by showing a local banner, a toast,
 * or a dialog in which the user picks the playback result. LoadAd reports items as loaded at once,
 * and getAdConfig returns a generated test configuration. hasAdType always answers true, banner
 * queries go to BannerManagerLocal, and sendLTLog still reports through ADNet as Ads does.
 */
package com.games.gp.sdks.ads;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

class AdsLocal {

    public static boolean hasAdType(String plat, int adType) {
        log("hasAdType>> " + plat + " ||> " + adType);
        return true;
    }

    public static void ShowAd(final int position, final String adJson) {
        log("ShowAd>> " + position + " ||> " + adJson);

        // Builds the reply Unity receives: code 1, an empty msg and the request's revert object
        // echoed back. If adJson is not valid JSON, an empty object is sent instead.
        final Action<Boolean> callback = new Action<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                JSONObject retJson = new JSONObject();
                try {
                    JSONObject json = new JSONObject(adJson);
                    retJson.put("code", 1);
                    retJson.put("msg", "");
                    JSONObject revertJson = json.optJSONObject("revert");
                    retJson.put("revert", revertJson);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Sends onPlaySuccess or onPlayFail depending on data, then onClose in every case,
                // so each settled show produces two messages.
                if (data) {
                    UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlaySuccess", retJson.toString());
                } else {
                    UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlayFail", retJson.toString());
                }
                UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onClose", retJson.toString());
            }
        };
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject json = new JSONObject(adJson);
                    PushType type = PushType.Parse(json.optInt("type"));
                    boolean bottom = json.optBoolean("bottom");
                    // A missing type field reads as 0 through optInt. A banner request shows the
                    // banner using the bottom flag, reports success and returns before the branch
                    // below.
                    if (type == PushType.Banner) {
                        BannerManagerLocal.showBanner(bottom);
                        callback.onResult(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached for every non-banner request and for unparsable JSON. A position of 0 or
                // more counts as an interstitial and succeeds at once with a toast. A negative
                // one, such as -1, opens a video dialog on the current activity whose two buttons
                // decide the result passed to callback.
                if (position >= 0) {
                    GlobalHelper.showToast("在位置: " + position + " 显示插屏广告成功");
                    callback.onResult(true);
                } else {
                    Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "在位置: " + position + " 显示视频广告", "选择播放结果", "播放成功", "播放失败", new Action<Boolean>() {
                        @Override
                        public void onResult(Boolean data) {
                            callback.onResult(data);
                        }
                    });
                }
            }
        });


    }


    /**
     * Builds a fixed config: status 1, a coverParam array and one data entry for each pool type 0,
     * 1 and 2, each listing five pipe-delimited detail strings. Any JSON exception is swallowed,
     * and whatever was built so far is returned.
     */
    public static String getTestConfig() {
        JSONObject adsData = new JSONObject();
        try {
            adsData.put("status", 1);
            JSONArray coverParam = new JSONArray();
            // i runs from 0 to 99 inclusive, giving 100 entries with site 1 through 100 (i = 0
            // gives site 1, i = 99 gives site 100), each with rate 100 and limit 99.
            for (int i = 0; i <= 99; i++) {
                JSONObject tempObj = new JSONObject();
                tempObj.put("site", i + 1);
                tempObj.put("rate", 100);
                tempObj.put("limit", 99);
                coverParam.put(tempObj);
            }
            adsData.put("coverParam", coverParam);

            JSONArray data = new JSONArray();
            { //广告池
                JSONObject adPoolJson = new JSONObject();
                adPoolJson.put("pool_type", 0);
                JSONArray detailArray = new JSONArray();
                detailArray.put("facebook|1||110|0|99|10");
                detailArray.put("facebook|1||120|0|99|9");
                detailArray.put("facebook|1||130|0|99|8");
                detailArray.put("facebook|1||140|0|99|7");
                detailArray.put("facebook|1||150|0|99|6");
                adPoolJson.put("ad_detail", detailArray);
                data.put(adPoolJson);
            }

            { //视频池
                JSONObject adPoolJson = new JSONObject();
                adPoolJson.put("pool_type", 1);
                JSONArray detailArray = new JSONArray();
                detailArray.put("facebook|1||111|1|99|10");
                detailArray.put("facebook|1||121|1|99|9");
                detailArray.put("facebook|1||131|1|99|8");
                detailArray.put("facebook|1||141|1|99|7");
                detailArray.put("facebook|1||151|1|99|6");
                adPoolJson.put("ad_detail", detailArray);
                data.put(adPoolJson);
            }

            { //横幅池
                JSONObject adPoolJson = new JSONObject();
                adPoolJson.put("pool_type", 2);
                JSONArray detailArray = new JSONArray();
                detailArray.put("facebook|1||112|2|99|10");
                detailArray.put("facebook|1||122|2|99|9");
                detailArray.put("facebook|1||132|2|99|8");
                detailArray.put("facebook|1||142|2|99|7");
                detailArray.put("facebook|1||152|2|99|6");
                adPoolJson.put("ad_detail", detailArray);
                data.put(adPoolJson);
            }
            adsData.put("data", data);
        } catch (Exception e) {

        }
        return adsData.toString();
    }


    public static void getAdConfig(final String callbackObjName, final String callbackObjMethod) {
        log("getAdConfig>> " + callbackObjName + " ||> " + callbackObjMethod);

        // The config is built on ThreadPool and sent to the caller's object and method, not to
        // UNITY_OBJECT_NAME.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String adsStr = getTestConfig();
                UnityHelper.UnitySendMessage(callbackObjName, callbackObjMethod, adsStr);
            }
        });
    }


    public static String getDefaultAdConfig() {
        return "";
    }


    public static void LoadAd(int adPoolType, String adJsonArray) {
        log("LoadAd>> " + adPoolType + " ||> " + adJsonArray);
        try {
            // Nothing is loaded; each element gets onLoadSuccess with code 1, an empty msg and its
            // own revert object. An element that is not a JSON object makes getJSONObject throw
            // and ends the loop. Example: with three elements where the second is a number, only
            // the first gets a reply.
            JSONArray jsonArray = new JSONArray(adJsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("code", 1);
                    retJson.put("msg", "");
                    JSONObject revertJson = itemJson.optJSONObject("revert");
                    retJson.put("revert", revertJson);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadSuccess", retJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendLTLog(final String channel, final int type, final int pos, final String msg, final String unit) {
        // Reports the same way as Ads.sendLTLog: no_advance is skipped, and unit must be non-null.
        if (unit.equals("no_advance")) {
            return;
        }

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(channel, PushType.Parse(type), pos, msg == null ? "null" : msg, unit);
            }
        });

    }


    public static void log(String data) {
        Logger.i("LUnitySDK_LOG", "||>" + data);
    }


    public static int getBannerHeight() {
        // Returns 50 dp converted to pixels for the current activity, whether or not a banner is
        // shown.
        return Utils.dip2px(GlobalHelper.getmCurrentActivity(), 50.0F);
    }

    public static boolean isBannerShown() {
        return BannerManagerLocal.isBannerShown();
    }

    public static void hideBanner() {
        BannerManagerLocal.hideBanner();
    }


}
