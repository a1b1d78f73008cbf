/*
 * Reads and writes the SDK's values in one private SharedPreferences file named "gp_sdk". Each get
 * falls back to def when the key is absent. set and del save with apply, which updates memory at
 * once and writes to disk in the background.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, one SharedPreferences file shared with DataCenter.
 */
public class GPSharePreSaver {
    static final String FILE = "gp_sdk";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static int get(Context context, String key, int def) {
        // A key that holds a string makes getInt throw ClassCastException, so each key must keep a
        // single type.
        return prefs(context).getInt(key, def);
    }

    public static void set(Context context, String key, String value) {
        // apply updates the in-memory copy immediately, so a get right after this call sees the
        // new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void del(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
