package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

/**
 * Archive requests to the game's server; each returns the raw reply, "" on failure.
 */
public class ArchiveNet {
    public static final String HOST = "https://dreamfarm.api.example/";

    /**
     * Posts the key/value pairs with the basic fields to HOST + route.
     */
    public static String post(String route, Object... keyValues) {
        // Same as GPSDK.post but against the game's host. MailNet and MonitoeNet also go through
        // here.
        return GPHttp.postL(HOST + route, AloneParams.withFields(keyValues));
    }

    public static String updateArchive(String data) {
        // The archive is sent as the data field, exactly as given.
        return post("api/archive.update", "data", data);
    }

    public static String getMyArchive(String keys) {
        return post("api/archive.get", "keys", keys);
    }

    public static String getAllArchives() {
        return post("api/archive.all");
    }
}
