package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.games.gp.sdks.inf.Action;

import org.json.JSONObject;

public class Utils {

    /**
     * The application meta-data value under key, as text; aapt stores a number as an int.
     */
    private static String getMetaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all.
            Object value = data == null ? null : data.get(key);
            // A missing key and any failure both give "", never null, so callers can compare or
            // parse without a null check.
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "9000000" is the Google Play channel.
     */
    public static String getChannelId(Context context) {
        return getMetaData(context, "channel_id");
    }

    public static int getAppId(Context context) {
        try {
            // An absent app_id arrives as "", so parseInt throws and the result is 0; a
            // non-numeric value also gives 0.
            return Integer.parseInt(getMetaData(context, "app_id"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getFirstInstallTime() {
        // Reads the current activity, not a passed context. If none is set, the dereference inside
        // the try throws and the result is 0.
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInstall(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that maps to false.
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds what the device knows of the install: the installer package and, with withTime, the
     * first install time.
     */
    public static void fillInstallReferParams(JSONObject params, boolean withTime) {
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The installer name is null when unknown. It is stored as "" so the key is still
            // present.
            params.put("installer", installer == null ? "" : installer);
            if (withTime) {
                params.put("install_ts", getFirstInstallTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers with the player's stored privacy choice: true once the policy was agreed to.
     */
    public static void waitForPrivacyStats(Action<Boolean> callback) {
        // Any stored value other than 1 counts as not agreed, including the default 0 when nothing
        // was stored. The callback runs at once on the calling thread.
        callback.onResult(DataCenter.GetIntFromSp("privacy_agree", 0) == 1);
    }
}
