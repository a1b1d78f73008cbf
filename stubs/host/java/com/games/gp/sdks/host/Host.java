// Part of the host stand-in (what Unity's player does for a game): starts the server stand-in,
// points gp.server at it, launches the demo app under Robolectric and waits until the SDK's pool
// and the main looper are quiet.
package com.games.gp.sdks.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.games.gp.sdks.demo.MainActivity;
import com.games.gp.sdks.utils.ThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class Host {
    public static GameServer server;

    public static GameServer startServer() throws Exception {
        server = new GameServer();
        System.setProperty("gp.server", server.start());
        return server;
    }

    /** Launches the demo app on a device that has an Android ID. */
    public static MainActivity launch(Intent intent) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity activity = controller.setup().get();
        settle();
        return activity;
    }

    /** Whether a thread that the SDK started itself (new Thread(), as RankAPI does) still runs. */
    private static boolean ownThreadsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().startsWith("Thread-")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until it, the pool and the SDK's own threads have all been idle for a while (30 s at most). */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getThreadPool();
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !ownThreadsRunning();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Types text into the showing dialog's field and presses its positive button; false if none shows. */
    public static boolean type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return false;
        }
        List<View> fields = new java.util.ArrayList<>();
        views(dialog.getWindow().getDecorView(), EditText.class, fields);
        for (View field : fields) {
            ((EditText) field).setText(text);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return true;
    }

    /** Collects the views of this type under view. */
    public static void views(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i), type, found);
            }
        }
    }

    /** Clicks the button with this label in the activity's window and settles; false if none. */
    public static boolean click(MainActivity activity, String label) {
        List<View> found = new java.util.ArrayList<>();
        views(activity.getWindow().getDecorView(), Button.class, found);
        for (View button : found) {
            if (label.contentEquals(((Button) button).getText())) {
                button.performClick();
                settle();
                return true;
            }
        }
        return false;
    }
}
