/*
 * Static wrappers over android.util.Log: the one-argument i, d and e write under the shared TAG,
 * while i(tag, msg) takes the caller's tag.
 */
package com.games.gp.sdks.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "GPSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
