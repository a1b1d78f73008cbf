package com.games.gp.sdks.login.api;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * The SDK's own login dialog. Call it on the UI thread.
 */
public class LoginAPI {

    /**
     * Answers once: SUCCESS with the typed account as platID, FAIL for an empty account, CANCEL
     * for the cancel button or back.
     */
    public static void show(final Action<LoginResultMsg> callback) {
        // Both the field and the dialog are built on the current activity, so it must be set.
        final EditText account = new EditText(GlobalHelper.getmCurrentActivity());
        account.setHint("账号");
        account.setSingleLine(true);
        new AlertDialog.Builder(GlobalHelper.getmCurrentActivity())
                .setTitle("登录")
                .setView(account)
                .setPositiveButton("登录", (dialog, which) -> {
                    // The text is trimmed, so an account of only spaces counts as empty and
                    // answers FAIL.
                    String platID = account.getText().toString().trim();
                    callback.onResult(TextUtils.isEmpty(platID)
                            ? new LoginResultMsg(LoginStatus.FAIL, "")
                            : new LoginResultMsg(LoginStatus.SUCCESS, platID));
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> callback.onResult(new LoginResultMsg(LoginStatus.CANCEL, "")))
                .show();
    }

    /**
     * Signs the player out on this device.
     */
    public static void QuitLogin() {
        // Only the two stored login keys go. The guest guid and its bind records stay.
        Funs.clearLoginRecord();
    }
}
