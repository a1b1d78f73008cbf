/*
 * Sets up the SDK in the order its calls need, then builds a scrolling column of buttons that the
 * test pages fill through createButton.
 */
package com.games.gp.sdks.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.games.gp.sdks.account.PermissionAPI;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.utils.GlobalHelper;
import com.obtalor.sdk.game.shooting.ShootingParam;
import com.obtalor.sdk.game.shooting.account.ShootingGameUser;

/**
 * The demo app's start: registers the game with the SDK, starts its logs (install tracking, a deep
 * link that opened the app) and lists the test pages' buttons.
 */
public class MainActivity extends Activity implements ICreateButton {
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because SDK code such as IDCreator, AppLogCache and PermissionAPI reaches its
        // context through GlobalHelper.getmCurrentActivity.
        GlobalHelper.setmCurrentActivity(this);
        GlobalHelper.setGameUser(new ShootingGameUser());
        AloneParams.setGameParam(new ShootingParam());
        AppLog.initLog(this);
        AppLog.installTracking();
        // getData is null when the app was not opened by a link.
        AppLog.onGotDeepLinkUri(getIntent().getData());

        ScrollView scroll = new ScrollView(this);
        // Must exist before the pages' createViews calls, since createButton adds to it.
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(buttons);
        setContentView(scroll);
        new GameTestHelper().createViews(this);
        new PaymentTestPage().createViews(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, PermissionAPI never answers Unity's reqPermission callers.
        PermissionAPI.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void createButton(String label, View.OnClickListener listener) {
        // Buttons appear in the order in which the pages create them.
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }
}
