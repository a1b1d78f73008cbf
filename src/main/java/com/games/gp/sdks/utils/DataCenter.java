/*
 * Wraps GPSharePreSaver's int and string access through GlobalHelper's current activity, so every
 * call needs that activity set. It also keeps a one-time deep link flag, stored as int 1 under
 * "deeplink_sent".
 */
package com.games.gp.sdks.utils;

/**
 * GPSharePreSaver's values, read and written through the current activity.
 */
public class DataCenter {
    public static int GetIntFromSp(String key, int def) {
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), key, def);
    }

    public static void SetIntToSp(String key, int value) {
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), key, value);
    }

    public static String GetStringFromSp(String key, String def) {
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), key, def);
    }

    public static boolean isAlreadySendDeepLink() {
        // False until setAlreadySendDeepLink has stored 1; any other stored value also reads as
        // false.
        return GetIntFromSp("deeplink_sent", 0) == 1;
    }

    public static void setAlreadySendDeepLink() {
        SetIntToSp("deeplink_sent", 1);
    }
}
