/*
 * Checks AppLog's reporting to the log server. This covers game, SDK and system logs posted to
 * /log/game, the stored switches that hold them back, and the retry of refused logs at the next
 * launch. It also covers install tracking to /log/tracking and the deep-link report for a
 * signed-in player. AppLog keeps its sending flag and retry counter in private static fields, so
 * each test resets them by reflection first. Host.launch starts the activity with an intent, and
 * that is when the start-time sends happen.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.net.Uri;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.host.Host;
import com.games.gp.sdks.utils.GPSharePreSaver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AppLogTest extends SdkTestBase {

    /**
     * The fields hold an AtomicBoolean and an AtomicInteger, so they are reset in place rather
     * than replaced.
     */
    @Before
    public void resetTracking() throws Exception {
        ((AtomicBoolean) get("isSending")).set(false);
        ((AtomicInteger) get("retryTime")).set(0);
    }

    /**
     * setAccessible lifts the private check, and get(null) works because the field is static.
     */
    private static Object get(String name) throws Exception {
        java.lang.reflect.Field field = AppLog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Settles first so queued posts are counted, then counts requests whose path slot r[0] equals
     * path.
     */
    private int count(String path) {
        Host.settle();
        return (int) server.requests.stream().filter(r -> r[0].equals(path)).count();
    }

    @Test
    public void gameSdkAndSystemLogsReachTheLogServer() throws Exception {
        // All three kinds share /log/game, with the tag in log_tag and the text in log_text.
        AppLog.reportGameLog("level", "3");
        assertEquals("level", request("/log/game").getString("log_tag"));
        AppLog.reportSDKEvents("sdk", "ok");
        assertEquals("ok", request("/log/game").getString("log_text"));
        AppLog.reportSysLog("sys", "boot");
        assertEquals("sys", request("/log/game").getString("log_tag"));
        // Each call makes its own request, three in all.
        assertEquals(3, count("/log/game"));
    }

    @Test
    public void switchesAndTheChannelRuleKeepLogsBack() throws Exception {
        // sys_events_send 0 stops SDK events, and game_events_send_level 0 stops only game logs
        // tagged level. Channel id 1 stops system logs. So of four calls, only the shop log gets
        // through.
        GPSharePreSaver.set(activity, "sys_events_send", 0);
        AppLog.reportSDKEvents("sdk", "ok");
        GPSharePreSaver.set(activity, "game_events_send_level", 0);
        AppLog.reportGameLog("level", "3");
        AppLog.reportGameLog("shop", "1");
        setMetaData("channel_id", "1");
        AppLog.reportSysLog("sys", "boot");
        assertEquals(1, count("/log/game"));
        assertEquals("shop", request("/log/game").getString("log_tag"));
    }

    @Test
    public void aRefusedLogIsKeptAndSentAgainInOneBatchAtTheNextStart() throws Exception {
        // Both logs are refused with status 0, one request each. Once the reply turns to status 1,
        // the next launch sends both together under datas.
        server.setReply("/log/game", "{\"status\":0}");
        AppLog.reportGameLog("a", "1");
        AppLog.reportGameLog("b", "2");
        assertEquals(2, count("/log/game"));
        server.setReply("/log/game", "{\"status\":1}");
        Host.launch(new Intent(Intent.ACTION_MAIN));
        JSONArray batch = request("/log/game").getJSONArray("datas");
        assertEquals(2, batch.length());
        java.util.Set<String> tags = new java.util.TreeSet<>();
        for (int i = 0; i < batch.length(); i++) {
            tags.add(batch.getJSONObject(i).getString("log_tag"));
        }
        assertEquals("[a, b]", tags.toString());
        // Each kept entry carries a non-null lt field.
        assertFalse(batch.getJSONObject(0).isNull("lt"));
        // The second launch sends nothing more: two first tries plus one batch make three, so the
        // kept logs were cleared once accepted.
        Host.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(3, count("/log/game"));
    }

    @Test
    public void installTrackingIsSentOnceAtStartAndMarkedDone() throws Exception {
        // With retryTimes removed, install tracking is due at the next launch.
        GPSharePreSaver.del(activity, "retryTimes");
        Host.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(1, count("/log/tracking"));
        assertEquals(1, request("/log/tracking").getInt("online"));
        // After success, retryTimes is set to 6, and the later installTracking call sends nothing.
        assertEquals(6, GPSharePreSaver.get(activity, "retryTimes", 0));
        AppLog.installTracking();
        assertEquals(1, count("/log/tracking"));
    }

    @Test
    public void installTrackingRetriesAnEmptyReplyUpToTheStoredCap() {
        // Starting from 4, empty replies make two requests before the counter reaches 6 and stops.
        GPSharePreSaver.set(activity, "retryTimes", 4);
        server.setReply("/log/tracking", "");
        AppLog.installTracking();
        assertEquals(2, count("/log/tracking"));
        assertEquals(6, GPSharePreSaver.get(activity, "retryTimes", 0));
    }

    @Test
    public void aDeepLinkIsReportedOnceForASignedInPlayer() throws Exception {
        // A stored account_guid marks the player signed in. With three path segments, the second
        // and third become gid and pid, and the full URI is kept.
        GPSharePreSaver.set(activity, "account_guid", "u1");
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/x/g7/p9")));
        JSONObject link = new JSONObject(request("/log/game").getString("log_text"));
        assertEquals("g7", link.getString("gid"));
        assertEquals("p9", link.getString("pid"));
        assertEquals("https://link.example/x/g7/p9", link.getString("uri"));
        // The same link at a later launch is not reported again, so one request in all.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/x/g7/p9")));
        assertEquals(1, count("/log/game"));
    }

    @Test
    public void aShortDeepLinkReportsOnlyTheUri() throws Exception {
        // Without an account_guid nothing is reported; once one is set, a two-segment path sends
        // only the uri.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/g7/p9")));
        assertEquals(0, count("/log/game"));
        GPSharePreSaver.set(activity, "account_guid", "u1");
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/g7/p9")));
        JSONObject link = new JSONObject(request("/log/game").getString("log_text"));
        assertFalse(link.has("gid"));
        assertEquals("https://link.example/g7/p9", link.getString("uri"));
        // Nothing is posted to /log/other.
        assertNull(server.last("/log/other"));
    }
}
