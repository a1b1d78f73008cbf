package com.games.gp.sdks.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's own account, mail, push and page calls.
 */
public class GPSDK {
    public static final String HOST = "https://api.gameapi.example/";

    /**
     * Posts the key/value pairs with the basic fields to HOST + route; the raw reply, "" on failure.
     */
    public static String post(String route, Object... keyValues) {
        return GPHttp.postL(HOST + route, AloneParams.withFields(keyValues));
    }

    /**
     * Posts the key/value pairs on the pool and hands the reply to Unity's obj.method.
     */
    private static void postToUnity(final String route, final String obj, final String method, final Object... keyValues) {
        // Both the post and the Unity message run on a pool thread. The reply goes to Unity as it
        // came, "" on failure.
        ThreadPool.getThreadPool().execute(() -> UnityHelper.UnitySendMessage(obj, method, post(route, keyValues)));
    }

    /**
     * Whether an account login has succeeded on this device and not been signed out since.
     */
    public static boolean CheckHasAccountSuccessRecordLocal() {
        // A missing value reads as 0, so a device that never logged in has no record.
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 0) == 1;
    }

    /**
     * Opens the app's page in the store.
     */
    public static void jumpToGP() {
        // The address is built from the current activity's package name, so a current activity
        // must be set.
        String address = "https://play.google.com/store/apps/details?id=" + GlobalHelper.getmCurrentActivity().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalHelper.getmCurrentActivity().startActivity(intent);
    }

    /**
     * Shows a page in a full-screen dialog; back closes it.
     */
    private static Dialog showPage(String address) {
        // This creates a WebView and a Dialog, so it must run on the UI thread; showH5Games posts
        // it there.
        WebView web = new WebView(GlobalHelper.getmCurrentActivity());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(address);
        // The NoActionBar theme makes the dialog fill the screen without a title bar.
        Dialog dialog = new Dialog(GlobalHelper.getmCurrentActivity(), android.R.style.Theme_DeviceDefault_NoActionBar);
        dialog.setContentView(web);
        dialog.show();
        return dialog;
    }

    /**
     * The H5 games page, with the four values in its address.
     */
    public static void showH5Games(final int type, final String gameId, final String userId, final String ext) {
        // The three strings are encoded so that an & or = in them cannot split the query. For
        // example, gameId "a b&c" goes in as "a%20b%26c". type is a number and goes in as is.
        final String address = HOST + "h5/games?type=" + type + "&gid=" + Uri.encode(gameId)
                + "&uid=" + Uri.encode(userId) + "&ext=" + Uri.encode(ext);
        Logger.i("showH5Games " + address);
        GlobalHelper.runOnUIThread(() -> showPage(address));
    }

    /**
     * When the server last sent the ad config (ms), 0 if never.
     */
    public static long getAssignTime() {
        return ADNet.getInstance().getAssignTime();
    }

    /**
     * The player's mails from the SDK's server: [{"id","title","content"}], empty on failure.
     */
    private static JSONArray getMails() {
        try {
            // A failed post, a reply that is not JSON, or a missing data or mails gives an empty
            // list, and the dialog then shows its empty-list message.
            return new JSONObject(post("mail/list")).getJSONObject("data").getJSONArray("mails");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Lists the player's mails with a button to take them all and one to close; the callback
     * says whether mails were taken.
     */
    public static void showMailDialog(final Action<Boolean> callback) {
        // The fetch runs on the pool, and the dialog is built back on the UI thread.
        ThreadPool.getThreadPool().execute(() -> {
            final JSONArray mails = getMails();
            GlobalHelper.runOnUIThread(() -> {
                StringBuilder text = new StringBuilder();
                final StringBuilder ids = new StringBuilder();
                for (int i = 0; i < mails.length(); i++) {
                    JSONObject mail = mails.optJSONObject(i);
                    text.append(mail.optString("title")).append("\n").append(mail.optString("content")).append("\n\n");
                    // This gives a comma list such as "3,7,9", which the take button sends as the
                    // ids field.
                    ids.append(ids.length() > 0 ? "," : "").append(mail.optString("id"));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity())
                        .setTitle("邮件")
                        .setMessage(mails.length() == 0 ? "暂无邮件" : text.toString().trim())
                        .setNegativeButton("关闭", (dialog, which) -> dialog.cancel())
                        .setOnCancelListener(dialog -> callback.onResult(false));
                // With no mails there is no take button, and the only answer is false.
                if (mails.length() > 0) {
                    // The receive request runs on the pool, so the callback comes from a pool
                    // thread. Only status 1 means the mails were taken.
                    builder.setPositiveButton("领取", (dialog, which) -> ThreadPool.getThreadPool().execute(() -> {
                        try {
                            JSONObject reply = new JSONObject(post("mail/receive", "ids", ids.toString()));
                            callback.onResult(reply.optInt("status", 0) == 1);
                        } catch (Exception e) {
                            callback.onResult(false);
                        }
                    }));
                }
                builder.show();
            });
        });
    }

    /**
     * The mail list reply to SDKLinkUI's method callbackName (nothing for an empty name).
     */
    public static void getAllMailListT(final String callbackName) {
        ThreadPool.getThreadPool().execute(() -> {
            String reply = post("mail/list");
            Logger.i("getAllMailListT " + reply);
            // The request is still made with an empty name, and only the reply is dropped.
            if (!TextUtils.isEmpty(callbackName)) {
                UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, reply);
            }
        });
    }

    /**
     * The privacy policy with agree and refuse; the choice is stored for Utils.waitForPrivacyStats.
     */
    public static void openPrivacyPage() {
        GlobalHelper.runOnUIThread(() -> {
            WebView web = new WebView(GlobalHelper.getmCurrentActivity());
            web.loadUrl(HOST + "privacy.html");
            // The dialog cannot be cancelled, so it closes only through a button. Agree stores 1
            // and refuse stores 0.
            new AlertDialog.Builder(GlobalHelper.getmCurrentActivity())
                    .setTitle("隐私政策")
                    .setView(web)
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, which) -> DataCenter.SetIntToSp("privacy_agree", 1))
                    .setNegativeButton("拒绝", (dialog, which) -> DataCenter.SetIntToSp("privacy_agree", 0))
                    .show();
        });
    }

    /**
     * Deletes the mails with these ids. The server's reply goes to Unity's obj.method.
     */
    public static void delMails(String ids, String obj, String method) {
        postToUnity("mail/delete", obj, method, "ids", ids);
    }

    /**
     * Asks for the signed-in account to be deleted.
     */
    public static void AccountLogout(final String obj, final String method) {
        ThreadPool.getThreadPool().execute(() -> UnityHelper.UnitySendMessage(obj, method,
                LogOffAPI.requestLogoff(GlobalHelper.getGameUser().getUserId())));
    }

    /**
     * Has the server push a notification to this player at time (seconds).
     */
    public static void sendPush(String time, String title, String content, String obj, String method) {
        // time is passed on as the string it came in.
        postToUnity("push/send", obj, method, "push_time", time, "title", title, "content", content);
    }

    /**
     * Removes a push by its id. The server's reply goes to Unity's obj.method.
     */
    public static void delPush(String id, String obj, String method) {
        postToUnity("push/delete", obj, method, "push_id", id);
    }
}
