package com.games.gp.sdks;

import android.content.Intent;

import com.games.gp.sdks.demo.MainActivity;
import com.games.gp.sdks.host.GameServer;
import com.games.gp.sdks.host.Host;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in and the demo app as the host runner does; the SDK's own statics
 * outlive a test, so Unity's messages are cleared before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = Host.startServer();
        activity = Host.launch(new Intent(Intent.ACTION_MAIN));
        // Cleared after the launch, so whatever starting the app sent is not taken for what a test
        // did.
        UnityPlayer.messages.clear();
        server.requests.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets an application meta-data value, such as the channel_id the login path depends on. */
    protected void setMetaData(String key, String value) throws Exception {
        // Changes the launched app's package meta-data, so only reads after this call see the
        // value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Sets a private static field of the SDK, such as a repeat guard's last call time. */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The last message Unity got for obj.method after the SDK settled, or null. */
    protected static String message(String obj, String method) {
        // Settles first, so replies that arrive later are counted.
        Host.settle();
        String msg = null;
        // The loop keeps the last match, so a later reply to the same method replaces an earlier
        // one.
        for (String[] m : UnityPlayer.messages) {
            if (m[0].equals(obj) && m[1].equals(method)) {
                msg = m[2];
            }
        }
        return msg;
    }

    /** The fields the server stand-in echoed back in a reply. */
    protected static JSONObject echoed(String reply) throws Exception {
        assertNotNull(reply);
        // The echoed fields sit under data in the reply.
        return new JSONObject(reply).getJSONObject("data");
    }

    /** The last request the server got at path. */
    protected JSONObject request(String path) throws Exception {
        // Settles first, so a request sent in the background is counted.
        Host.settle();
        String body = server.last(path);
        assertNotNull("no request to " + path, body);
        return new JSONObject(body);
    }
}
