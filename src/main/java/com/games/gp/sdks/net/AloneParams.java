/*
 * Builds the JSON body for SDK requests. withFields turns a flat key/value argument list into an
 * object. getBasicParams then layers the app and device fields, the registered game fields and
 * that object, and each later put overwrites an earlier one with the same key. The game fields
 * come from a static that setGameParam sets once and that is read on every build. Errors are
 * printed, and whatever was built up to that point is returned.
 */
package com.games.gp.sdks.net;

import android.content.Context;
import android.os.Build;

import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The fields every request to the SDK's servers carries.
 */
public class AloneParams {
    /**
     * Null until setGameParam is called; while it is null, no game fields are added.
     */
    private static IParam gameParam;

    /**
     * The game's own fields (ShootingParam), registered by the app's start.
     */
    public static void setGameParam(IParam param) {
        gameParam = param;
    }

    /**
     * The basic fields with the given key/value pairs, whose values win.
     */
    public static JSONObject withFields(Object... keyValues) {
        JSONObject fields = new JSONObject();
        try {
            // Reads the arguments in pairs, key then value. With an odd count, keyValues[i + 1]
            // throws, and the pairs already put are kept. For example, ("types", "a", "x") gives
            // {"types":"a"} plus the basic fields. A key that is not a String throws
            // ClassCastException the same way.
            for (int i = 0; i < keyValues.length; i += 2) {
                fields.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBasicParams(fields);
    }

    /**
     * The basic fields, then the game's, then params itself, whose values win.
     */
    public static JSONObject getBasicParams(JSONObject params) {
        JSONObject basic = new JSONObject();
        // A null current activity makes the first put throw NullPointerException, which is caught,
        // so the result is an empty object and params are not added.
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            basic.put("package", context.getPackageName());
            basic.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            basic.put("channel", Utils.getChannelId(context));
            basic.put("app_id", Utils.getAppId(context));
            String androidId = Sysgetter.getAndroidId(context);
            // A missing Android id is sent as "" rather than leaving the key out.
            basic.put("android_id", androidId == null ? "" : androidId);
            // Whole seconds; for example, 1700000000123 ms becomes 1700000000.
            basic.put("time", System.currentTimeMillis() / 1000);
            basic.put("os", "android");
            basic.put("os_version", Build.VERSION.RELEASE);
            basic.put("model", Build.MODEL);
            basic.put("lang", Locale.getDefault().getLanguage());
            // Game fields go after the basic ones so they can replace any of them, and before
            // params so the caller's values override both.
            if (gameParam != null) {
                gameParam.fillParam(basic);
            }
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    basic.put(key, params.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basic;
    }
}
