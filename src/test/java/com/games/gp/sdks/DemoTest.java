/*
 * Drives the demo activity by clicking its buttons by label and checks the effects. These are log
 * lines, server requests, Unity messages, dialogs, started activities, permission requests and
 * notifications. Dialogs are answered by pressing their buttons. The camera permission is answered
 * by feeding a result back through onRequestPermissionsResult.
 */
package com.games.gp.sdks;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.analysis.firebase.NotifactionReceiver;
import com.games.gp.sdks.host.Host;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemoTest extends SdkTestBase {

    /**
     * The label doubles as the assertion message, so a failure names the button that was not
     * found.
     */
    private void click(String label) {
        assertTrue(label, Host.click(activity, label));
    }

    /**
     * True when any captured log line equals text exactly.
     */
    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(text));
    }

    /**
     * Settles queued work first so the newest dialog is the one just opened.
     */
    private AlertDialog dialog() {
        Host.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void commanderLoginAndTheLoginRecord() throws Exception {
        click("获取游戏登录状态");
        assertTrue(logged("fof = false"));
        // Resetting lastPlatLoginTime to -1 keeps the login from being dropped as a repeat within
        // a second.
        setStatic(com.obtalor.sdk.game.shooting.account.AccountAPI.class, "lastPlatLoginTime", -1L);
        click("指挥官登录");
        // The login posts gameVersion 1, and the reply sent to object "2222", method "3333" echoes
        // ext "1111".
        assertEquals(1, request("/api/u.al").getInt("gameVersion"));
        assertEquals("1111", echoed(message("2222", "3333")).getString("ext"));
        // A stored account_loginsuc of 1 is what the local success-record check reads.
        GPSharePreSaver.set(activity, "account_loginsuc", 1);
        assertTrue(GPSDK.CheckHasAccountSuccessRecordLocal());
    }

    @Test
    public void storePageH5PageAndTheEmptyTask() {
        // The store button opens the Play details page for the app's package.
        click("google商店");
        assertEquals("https://play.google.com/store/apps/details?id=com.jalritro.forgeshop",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // This button sends no request.
        click("获取更新配置参数");
        assertTrue(server.requests.isEmpty());
        click("H5小游戏界面");
        List<android.view.View> webs = new ArrayList<>();
        // Collects the WebView instances in the dialog's window. The first one loaded the h5 games
        // page with the query shown.
        Host.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, webs);
        assertTrue(shadowOf((WebView) webs.get(0)).getLastLoadedUrl().endsWith("h5/games?type=0&gid=2222&uid=2222211&ext=1111222"));
    }

    @Test
    public void assignTimeIsWhenTheServerLastSentTheAdConfig() {
        // Before any ad config load the time reads 0. After LoadServerAdConfig it is at least the
        // clock reading taken just before the call.
        click("获取服务器下发配置时间");
        assertTrue(logged("获取服务器下发配置时间:0"));
        long before = System.currentTimeMillis();
        com.games.gp.sdks.ads.net.ADNet.getInstance().LoadServerAdConfig();
        assertTrue(GPSDK.getAssignTime() >= before);
    }

    @Test
    public void theMailDialogTakesTheMails() throws Exception {
        // With two mails, the dialog message starts with the first title and content on separate
        // lines. The positive button takes both, posting ids "1,2", and the callback gets true.
        server.setReply("/mail/list", "{\"status\":1,\"data\":{\"mails\":[{\"id\":1,\"title\":\"Gift\",\"content\":\"50 gems\"},{\"id\":2,\"title\":\"News\"}]}}");
        List<Boolean> taken = new ArrayList<>();
        GPSDK.showMailDialog(taken::add);
        AlertDialog dialog = dialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Gift\n50 gems"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("1,2", request("/mail/receive").getString("ids"));
        assertEquals("[true]", taken.toString());
    }

    @Test
    public void theMailDialogWithNoMailsOnlyCloses() {
        List<Boolean> taken = new ArrayList<>();
        // With no mails, the message is the empty-list text and the positive button is hidden. The
        // negative button closes the dialog and answers false.
        click("打开邮件界面");
        GPSDK.showMailDialog(taken::add);
        AlertDialog dialog = dialog();
        assertEquals("暂无邮件", shadowOf(dialog).getMessage().toString());
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("[false]", taken.toString());
    }

    @Test
    public void mailListGoesToTheNamedCallback() throws Exception {
        // The button makes one request, and getAllMailListT sends its answer to the SDKLinkUI
        // object.
        click("获取邮件");
        assertEquals(1, server.requests.size());
        GPSDK.getAllMailListT("OnMails");
        assertEquals(1, new JSONObject(message("SDKLinkUI", "OnMails")).getInt("status"));
        // This mail button's reply goes to object and method "1111" and carries a guid.
        click("末日危机获取邮件");
        assertTrue(echoed(message("1111", "1111")).has("guid"));
    }

    @Test
    public void thePrivacyChoiceIsWhatWaitForPrivacyStatsReads() {
        // Read before any choice, the status is false. Agreeing in the dialog makes it true and
        // declining makes it false again, so the dialog's buttons write what waitForPrivacyStats
        // reads.
        List<Boolean> stats = new ArrayList<>();
        Utils.waitForPrivacyStats(stats::add);
        click("打开隐私界面");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Utils.waitForPrivacyStats(stats::add);
        click("打开隐私界面");
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        Utils.waitForPrivacyStats(stats::add);
        assertEquals("[false, true, false]", stats.toString());
    }

    @Test
    public void mailPushAndAccountRequestsReachTheServer() throws Exception {
        // Each button posts one request. Delete uses id 1, log-off sends the stored guid, and the
        // push buttons send fixed content and push id 2.
        click("删除邮件");
        assertEquals("1", request("/mail/delete").getString("ids"));
        GPSharePreSaver.set(activity, "account_guid", "u5");
        click("账号注销");
        assertEquals("u5", request("/account/logoff").getString("guid"));
        click("测试发送GPPUSH");
        JSONObject push = request("/push/send");
        assertEquals("1651220414", push.getString("push_time"));
        assertEquals("push内容", push.getString("content"));
        click("测试删除GPPUSH");
        assertEquals("2", request("/push/delete").getString("push_id"));
        // delPush echoes id 3 back to the named Unity callback.
        GPSDK.delPush("3", "Push", "OnDel");
        assertEquals("3", echoed(message("Push", "OnDel")).getString("push_id"));
    }

    /**
     * Takes the last permission request, checks that it asks for the camera, and answers it with
     * result.
     */
    private void answerPermission(int result) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void theCameraPermissionIsAskedAndTheAnswerReachesUnity() throws Exception {
        // A denial sends status 0 to WWW, and the status button logs 0.
        click("申请相机权限");
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(0, new JSONObject(message("WWW", "WWW")).getInt("status"));
        click("获取相机权限状态");
        assertTrue(logged("获取相机权限状态:0"));
        // Once the permission is granted and the request answered, WWW gets type 2 and status 1,
        // and the status button logs 1.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click("申请相机权限");
        answerPermission(PackageManager.PERMISSION_GRANTED);
        JSONObject answer = new JSONObject(message("WWW", "WWW"));
        assertEquals(2, answer.getInt("type"));
        assertEquals(1, answer.getInt("status"));
        click("获取相机权限状态");
        assertTrue(logged("获取相机权限状态:1"));
    }

    @Test
    public void aLocalPushOpensTheAppThroughTheReceiver() {
        // The local push posts a notification titled "1111" with a small icon, and its tap intent
        // targets NotifactionReceiver.
        click("发送本地push");
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("1111", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getSmallIcon());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifactionReceiver.class.getName(), opened.getComponent().getClassName());

        // An extra put on that intent must reach the MainActivity launch the receiver starts. The
        // receiver then finishes, starts nothing more and makes no request.
        opened.putExtra("mail", "m1");
        NotifactionReceiver receiver = Robolectric.buildActivity(NotifactionReceiver.class, opened).create().get();
        Intent launch = shadowOf(receiver).getNextStartedActivity();
        assertEquals("com.games.gp.sdks.demo.MainActivity", launch.getComponent().getClassName());
        assertEquals("m1", launch.getStringExtra("mail"));
        assertTrue(receiver.isFinishing());
        assertNull(shadowOf(receiver).getNextStartedActivity());
        assertFalse(server.requests.size() > 0);
    }
}
