/*
 * Carries out the ad calls behind AdHelper by resolving each request to the BaseBid for its
 * channel and delegating to it. JSON from Unity is parsed into BiddingItem objects. Showing runs
 * on the UI thread, while reporting and config loading run on ThreadPool. getAdConfig races two
 * config sources and answers Unity once, and the banner queries read BannerManager state.
 */
package com.games.gp.sdks.ads;

import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.ads.newad.BannerManager;
import com.games.gp.sdks.ads.newad.BaseBid;
import com.games.gp.sdks.ads.newad.BiddingItem;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

class Ads {

    public static boolean hasAdType(String plat, int adType) {
        log("hasAdType>> " + plat + " ||> " + adType);

        ChannelType t = ChannelType.parseType(plat);
        PushType pt = PushType.Parse(adType);

        // An unknown platform string or ad type code maps to Null and answers false before any bid
        // lookup. A channel without a bid also answers false.
        if (t == ChannelType.Null || pt == PushType.Null) {
            return false;
        }

        BaseBid bid = BaseBid.getBid(t);

        if (bid == null) {
            return false;
        }

        return bid.hasType(pt);
    }

    public static void ShowAd(final int position, String adJson) {
        log("ShowAd>> " + position + " ||> " + adJson);

        final BiddingItem detail = BiddingItem.parse(adJson);

        // A platform with no bid drops the request silently, and this method sends no failure
        // callback.
        final BaseBid bid = BaseBid.getBid(detail.plat);
        if (bid == null) {
            return;
        }

        // Only showAd moves to the UI thread; parsing and bid lookup stay on the caller's thread.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bid.showAd(detail);
            }
        });
    }


    public static void getAdConfig(final String callbackObjName, final String callbackObjMethod) {
        log("getAdConfig>> " + callbackObjName + " ||> " + callbackObjMethod);

        // flag marks that Unity has been answered. counter starts at 2, one for each config source
        // still pending.
        final AtomicBoolean flag = new AtomicBoolean(false);
        final AtomicInteger counter = new AtomicInteger(2);

        // Delivery first waits on Utils.waitForPrivacyStats, then sends data whatever Boolean that
        // wait reports.
        final Action<String> action = new Action<String>() {
            @Override
            public void onResult(final String data) {
                Utils.waitForPrivacyStats(new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean privacyAgreed) {
                        UnityHelper.UnitySendMessage(callbackObjName, callbackObjMethod, data);
                    }
                });
            }
        };

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (flag.get()) {
                    return;
                }
                String config = ADNet.getInstance().LoadServerAdConfig();
                int count = counter.decrementAndGet();
                // A source with an empty config stays silent while the other is still pending
                // (count above 0), and the last source to finish answers even with an empty value.
                // Example: server empty first gives count 1 and returns; the remote config then
                // gives count 0 and sends its value.
                if (TextUtils.isEmpty(config) && count > 0) {
                    return;
                }
                // compareAndSet lets only one thread deliver. If the server answers first with
                // data, the later remote result fails this test and is dropped.
                if (!flag.compareAndSet(false, true)) {
                    return;
                }
                action.onResult(config);
            }
        });

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // This skips the wait when the server source has already answered; the counter is
                // then left alone, which no longer matters once flag is set.
                if (flag.get()) {
                    return;
                }
                ChannelPlatManager.waitRemoteConfig(new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        // Reads the lt_bidding_ads string from the firebase remote config,
                        // defaulting to empty, once waitRemoteConfig calls back.
                        String config = ChannelPlatManager.getRemoteStringParam("lt_bidding_ads", "", "firebase");
                        int count = counter.decrementAndGet();
                        if (TextUtils.isEmpty(config) && count > 0) {
                            return;
                        }
                        if (!flag.compareAndSet(false, true)) {
                            return;
                        }
                        action.onResult(config);
                    }
                }, "firebase");
            }
        });


    }


    public static String getDefaultAdConfig() {
        return "";
    }


    public static void LoadAd(int adPoolType, String adJsonArray) {
        log("LoadAd>> " + adPoolType + " ||> " + adJsonArray);
        try {
            // A parse error in the array or in an item ends the loop through the catch below;
            // items before it have already been passed to load.
            JSONArray jsonArray = new JSONArray(adJsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                BiddingItem detail = BiddingItem.parse(itemJson.toString());
                BaseBid bid = BaseBid.getBid(detail.plat);
                // An item of an unknown platform is skipped; the later items still load.
                if (bid == null) {
                    continue;
                }
                bid.load(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendLTLog(final String channel, final int type, final int pos, final String msg, final String unit) {
        // unit must not be null, since equals is called on it. The value no_advance suppresses the
        // report entirely.
        if (unit.equals("no_advance")) {
            return;
        }

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null msg is reported as the text "null", and the int type is mapped to a
                // PushType before sending.
                ADNet.getInstance().SendAdResult(channel, PushType.Parse(type), pos, msg == null ? "null" : msg, unit);
            }
        });

    }


    public static void log(String data) {
        Logger.i("LUnitySDK_LOG", "||>" + data);
    }


    public static int getBannerHeight() {
        Logger.e("getBannerHeight: " + BannerManager.isBannerShown + ", " + BannerManager.bannerHeight);
        // A hidden banner reports height 0, whatever bannerHeight holds.
        if (!BannerManager.isBannerShown) {
            return 0;
        }
        return BannerManager.bannerHeight;
    }

    public static boolean isBannerShown() {
        return BannerManager.isBannerShown();
    }

    public static void hideBanner() {
        BannerManager.hideBanner();
    }


}
