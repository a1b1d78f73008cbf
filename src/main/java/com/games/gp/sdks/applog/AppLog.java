/*
 * Gathers the SDK's reporting entry points. The report methods each check a gate (a stored server
 * switch, the channel id or a per-tag switch), then wrap the tag and text in a GameLog for
 * AppLogReport.sendLog. initLog flushes AppLogCache once and then again on a timer, so logs that
 * failed to send are retried. installTracking posts install details to the tracking URL and
 * retries after failures, up to a per-process count and a count kept in shared preferences.
 * onGotDeepLinkUri reports a deep link as an SDK event and then records that one was sent, so
 * later URIs are dropped.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AppLog {
    /**
     * Failures counted in this process only; installTracking starts no new attempt once this
     * reaches 3.
     */
    private static final AtomicInteger retryTime = new AtomicInteger(0);
    /**
     * Set while an attempt is pending so overlapping installTracking calls return at once.
     */
    private static final AtomicBoolean isSending = new AtomicBoolean(false);

    public static void initLog(Context context) {
        IDCreator.initCreator();
        AppLogCache.flushLog(context);

        // Both the delay and the period are 5 * 60 * 1000 = 300000 ms, so the first timed flush
        // comes five minutes after init. Each run uses whatever activity is current then, not the
        // context passed in.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
            }
        }, 5 * 60 * 1000, 5 * 60 * 1000);
    }


    public static void reportSDKEvents(String log_tag, String log_text) {
        // The switch defaults to 1, so events are sent unless a stored 0 turns them off.
        if (DataCenter.GetIntFromSp("sys_events_send", 1) == 0) {
            Logger.i("SDK事件(" + log_tag + "-" + log_text + ")不需要发送， 服务器未开启");
            return;
        }
        ILog log = new GameLog(log_tag, log_text);
        AppLogReport.sendLog(log);
    }

    public static void reportSysLog(String log_tag, String log_text) {
        String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
        // Logs are sent only on channel 9000000; any other channel drops them silently.
        if ("9000000".equals(channelID)) {
            ILog log = new GameLog(log_tag, log_text);
            AppLogReport.sendLog(log);
        }
    }

    public static void reportGameLog(String log_tag, String log_text) {
        // Unlike reportSDKEvents, the gate here is per tag, decided by GameEventsSwichManager.
        if (!GameEventsSwichManager.checkCanUpload(log_tag)) {
            Logger.i("事件(" + log_tag + ")不需要发送， 服务器未开启");
            return;
        }
        ILog log = new GameLog(log_tag, log_text);
        AppLogReport.sendLog(log);
    }


    public static void installTracking() {
        if (isSending.get()) {
            return;
        }
        isSending.set(true);

        // Two limits apply: retryTime caps attempts in this process at 3, and the stored
        // retryTimes below caps them across launches at 6.
        if (retryTime.get() >= 3) {
            return;
        }

        int retryTimes = DataCenter.GetIntFromSp("retryTimes", 0);
        if (retryTimes >= 6) {
            return;
        }

        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test")) {
            GlobalHelper.showToast("归因请求: " + GlobalHelper.getGameUser().isUseAccount());
        }

        // retryTimes is captured here, so a failure stores this read value plus one. For example,
        // a stored 2 becomes 3.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject params = new JSONObject();
                try {
                    params.put("install_ts", Utils.getFirstInstallTime());
                    params.put("os", "android");
                    params.put("os_version", Build.VERSION.RELEASE);
                    params.put("brand", Build.BRAND);
                    params.put("online", GlobalHelper.getGameUser().isUseAccount() ? 1 : 0);
                } catch (Exception e) {
                }

                // An empty reply counts as failure; any non-empty reply counts as success, and its
                // content is not checked.
                String result = GPHttp.postLog(LogUrlConfig.URL_TRACKING, AloneParams.getBasicParams(params));
                if (TextUtils.isEmpty(result)) {
                    DataCenter.SetIntToSp("retryTimes", retryTimes + 1);
                    retryTime.getAndIncrement();

                    try {
                        // The pause and the retry both run on this pool thread, so the next
                        // attempt is queued three seconds after the failure.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // release the guard so the retry is not rejected
                    isSending.set(false);
                    installTracking();
                } else {
                    // Storing 6 makes the stored-limit check return early on every later launch,
                    // so tracking succeeds at most once.
                    DataCenter.SetIntToSp("retryTimes", 6);
                    isSending.set(false);
                }
            }
        });
    }

    /**
     * Each early return below leaves the link unmarked, so a URI that arrives before a user id
     * exists can still be reported by a later call.
     */
    public static void onGotDeepLinkUri(Uri deepLinkUri) {
        if (deepLinkUri == null) {
            return;
        }
        if (DataCenter.isAlreadySendDeepLink()) {
            return;
        }
        if (GlobalHelper.getGameUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(GlobalHelper.getGameUser().getUserId())) {
            return;
        }

        List<String> list = deepLinkUri.getPathSegments();
        if (list == null) {
            return;
        }
        String gid = "";
        String pid = "";

        JSONObject json = new JSONObject();
        // The last two segments become gid and pid only when there are three or more. For example,
        // /a/b/c gives gid b and pid c, while /b/c sends only the uri.
        if (list.size() > 2) {
            gid = list.get(list.size() - 2);
            pid = list.get(list.size() - 1);
            try {
                json.put("gid", gid);
                json.put("pid", pid);
            } catch (Exception e) {
            }
        }

        try {
            json.put("uri", deepLinkUri.toString());
        } catch (Exception e) {
        }

        if (json.length() > 0) {
            reportSDKEvents("deeplink", json.toString());
        }

        // Recorded after the reportSDKEvents call even if that call sent nothing, for example when
        // sys_events_send is 0.
        DataCenter.setAlreadySendDeepLink();
    }
}
