/*
 * Supplies a debug page of buttons whose listeners call SDK entry points with fixed test
 * arguments, logging a result where the call returns one. createViews registers every button
 * through the ICreateButton passed in, and the class keeps no fields, so each tap stands alone.
 * The last button goes through the private sendNotification instead of the SDK: it builds a local
 * notification whose tap fires a PendingIntent aimed at NotifactionReceiver and posts it through
 * the system NotificationManager.
 */
package com.games.gp.sdks.demo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.PermissionAPI;
import com.games.gp.sdks.analysis.firebase.NotifactionReceiver;
import com.games.gp.sdks.game.theroad.MailAPI;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.obtalor.sdk.game.shooting.account.AccountAPI;

import java.util.Map;

public class GameTestHelper implements ITestPage {
    /**
     * Registers the buttons in the order written, each with its own anonymous listener; listeners
     * that get a value back pass it to Logger.i, and the rest ignore any result.
     */
    @Override
    public void createViews(ICreateButton creator) {
        creator.createButton("指挥官登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountAPI.accountLogin(1,"1111","2222","3333");
            }
        });

        creator.createButton("获取游戏登录状态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean fof = GPSDK.CheckHasAccountSuccessRecordLocal();
                Logger.i("fof = "+fof);
            }
        });

        creator.createButton("google商店", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSDK.jumpToGP();
            }
        });


        creator.createButton("获取更新配置参数", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        creator.createButton("H5小游戏界面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GPSDK.showH5Games(0, "2222", "2222211", "1111222");
            }
        });

        creator.createButton("获取服务器下发配置时间",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Logger.i("获取服务器下发配置时间:"+GPSDK.getAssignTime());
                }
        });

        creator.createButton("打开邮件界面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSDK.showMailDialog(new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {

                    }
                });
            }
        });

        creator.createButton("获取邮件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSDK.getAllMailListT("");

            }
        });


        creator.createButton("打开隐私界面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GPSDK.openPrivacyPage();
            }
        });

        creator.createButton("删除邮件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GPSDK.delMails("1","","");
            }
        });

        creator.createButton("账号注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GPSDK.AccountLogout("","");
            }
        });

        creator.createButton("测试发送GPPUSH", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GPSDK.sendPush("1651220414","测试push","push内容","","");
            }
        });

        creator.createButton("测试删除GPPUSH", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GPSDK.delPush("2","","");
            }
        });

        creator.createButton("获取相机权限状态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same permission code 2 as the request button below, so tapping this
                // before and after that request shows whether the status changed.
                Logger.i("获取相机权限状态:"+ PermissionAPI.getPermissionStatus(2));
            }
        });

        creator.createButton("申请相机权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PermissionAPI.reqPermission(2,"WWW","WWW");
            }
        });

        creator.createButton("末日危机获取邮件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MailAPI.getMailList("1111","1111");
            }
        });

        creator.createButton("发送本地push", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null data, so sendNotification adds no extras to the intent and only the
                // title and body appear.
                sendNotification("123","1111",null);
            }
        });

    }

    private void sendNotification(String messageBody,String title, Map<String, String> data)
    {
        // The current activity serves as the Context for the intent, the PendingIntent and the
        // system service lookup below.
        Context context = GlobalHelper.getmCurrentActivity();
        Intent intent = new Intent(context, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each map entry becomes a string extra on the intent; a null map skips the loop entirely,
        // as the test button's call does.
        if (data != null){
            for (String key : data.keySet()) {

                intent.putExtra(key,data.get(key));
            }
        }
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so that branch passes
        // FLAG_IMMUTABLE; older versions use FLAG_ONE_SHOT, which lets the intent be sent only
        // once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
        {
            // Casting the millisecond clock to int keeps only its low 32 bits, which may be
            // negative; it still gives each call a different request code, so the new
            // PendingIntent does not match one made by an earlier tap.
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // The same string is used both as the channel id and, below, as the channel's visible
        // name.
        String channelId ="google_fcm";

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder builder = new Notification.Builder(context);
        // The channel exists only on Android 8+; older versions build the notification without it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			// Calling createNotificationChannel with an id that already exists does not change
			// that channel's importance, so later taps reuse the channel made by the first one.
			NotificationChannel channel = new NotificationChannel(channelId,"google_fcm", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
			builder.setChannelId(channelId);
        }
        // Auto-cancel removes the notification from the shade when the user taps it, which also
        // sends pendingIntent.
        Notification notification =
					builder
							.setSmallIcon(android.R.drawable.ic_dialog_info)
							.setContentTitle(title)
							.setContentText(messageBody)
							.setAutoCancel(true)
							.setSound(defaultSoundUri)
							.setContentIntent(pendingIntent).build();
        // Taking the id from the clock, like the request code above, gives each post its own id,
        // so a new notification appears beside earlier ones instead of replacing one with the same
        // id.
        int id = (int) System.currentTimeMillis();
        notificationManager.notify(id, notification);

    }

}
