/*
 * Serves as the public ad entry point for the Unity side; every method except setEventObjName
 * forwards straight to the package-private Ads class. Two static fields hold the last position
 * given to ShowAd and the Unity object name that AdsLocal addresses.
 */
package com.games.gp.sdks.ads;

public class AdHelper {

    /**
     * AdsLocal reads this as the target object for onPlaySuccess, onPlayFail, onClose and
     * onLoadSuccess. It stays an empty name until setEventObjName runs.
     */
    public static String UNITY_OBJECT_NAME = "";
    public static int mposition = 0;


    public static boolean hasAdType(String plat, int adType) {
        return Ads.hasAdType(plat, adType);
    }


    public static void ShowAd(int position, String adJson) {
        mposition = position;
        Ads.ShowAd(position, adJson);
    }


    public static void getAdConfig(final String callbackObjName, final String callbackObjMethod) {
        Ads.getAdConfig(callbackObjName, callbackObjMethod);
    }

    public static String getDefaultAdConfig() {
        return Ads.getDefaultAdConfig();
    }


    public static void LoadAd(int adPoolType, String adJsonArray) {
        Ads.LoadAd(adPoolType, adJsonArray);
    }


    public static void SendADLog(final String channel, final int type, final int pos, final String msg, final String unit) {
        Ads.sendLTLog(channel, type, pos, msg, unit);
    }

    public static void setEventObjName(String objName) {

        UNITY_OBJECT_NAME = objName;
    }


    public static int getBannerHeight() {
        return Ads.getBannerHeight();
    }

    public static boolean isBannerShown() {
        return Ads.isBannerShown();
    }

    public static void hideBanner() {
        Ads.hideBanner();
    }


}
