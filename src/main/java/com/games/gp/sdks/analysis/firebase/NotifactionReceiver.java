package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a notification: starts the app with the notification's extras and closes.
 */
public class NotifactionReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Copies the notification intent's extras onto the launch intent, so the game sees the
        // payload.
        launch.putExtras(getIntent());
        startActivity(launch);
        // Closes at once, so this activity stays off the back stack.
        finish();
    }
}
