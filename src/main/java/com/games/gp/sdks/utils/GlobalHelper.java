/*
 * Holds process-wide statics that the SDK reads: the current activity, used for storage, toasts
 * and request fields, and the game's user, both set from outside. Its fixed listener turns a
 * successful login or registration into a "loginfinish" or "regfinish" game event sent through
 * GEventsDispatcher and ignores failures. runOnUIThread and showToast post their work to the main
 * looper, so callers on any thread can use them.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IUser;

import org.json.JSONObject;

/**
 * What the app's start registers (the activity, the game's user) and the SDK's own listeners.
 */
public class GlobalHelper {
    /**
     * Null until setmCurrentActivity is called; GPSharePreSaver callers and AloneParams read it on
     * every use.
     */
    private static Activity mCurrentActivity;
    private static IGameUser gameUser;

    /**
     * Failed login or registration results send no event.
     */
    private static final IConnect connectImpl = new IConnect() {
        @Override
        public void onLoginResult(boolean isSuccess) {
            if (isSuccess) {
                sendGameEvent("loginfinish");
            }
        }

        @Override
        public void onRegResult(boolean isSuccess) {
            if (isSuccess) {
                sendGameEvent("regfinish");
            }
        }
    };

    private static final IUser userImpl = new IUser() {
        @Override
        public String getOrderUrl() {
            return "https://api.gameapi.example/pay/order";
        }
    };

    private static void sendGameEvent(String name) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);
        } catch (Exception e) {
        }
        GEventsDispatcher.sendEvent("GGameActivity_EVENT", data);
    }

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setmCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static IGameUser getGameUser() {
        return gameUser;
    }

    public static void setGameUser(IGameUser user) {
        gameUser = user;
    }

    public static IConnect getConnectImpl() {
        return connectImpl;
    }

    public static IUser getUserImpl() {
        return userImpl;
    }

    public static void runOnUIThread(Runnable runnable) {
        // Always posts to the main looper, even from the main thread, so the runnable runs later
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void showToast(final String msg) {
        // The activity is read when the toast runs, not when showToast is called.
        runOnUIThread(() -> Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show());
    }
}
