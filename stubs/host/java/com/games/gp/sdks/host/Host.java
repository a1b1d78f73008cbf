// Part of the host stand-in (what Unity's player does for a game): starts the server stand-in,
// points gp.server at it, launches the demo app under Robolectric and waits until the SDK's pool
// and the main looper are quiet.
package com.games.gp.sdks.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.games.gp.sdks.demo.MainActivity;
import com.games.gp.sdks.utils.ThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class Host {
    public static GameServer server;

    public static GameServer startServer() throws Exception {
        server = new GameServer();
        System.setProperty("gp.server", server.start());
        return server;
    }

    public static MainActivity launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity activity = controller.setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until it and the pool have both been idle for a while (30 s at most). */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getThreadPool();
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                buttons(group.getChildAt(i), found);
            }
        }
    }

    /** Clicks the button with this label in the activity's window and settles; false if none. */
    public static boolean click(MainActivity activity, String label) {
        List<Button> found = new java.util.ArrayList<>();
        buttons(activity.getWindow().getDecorView(), found);
        for (Button button : found) {
            if (label.contentEquals(button.getText())) {
                button.performClick();
                settle();
                return true;
            }
        }
        return false;
    }
}
