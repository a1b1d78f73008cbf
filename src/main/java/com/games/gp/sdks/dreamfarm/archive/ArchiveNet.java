package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

/**
 * Archive requests to the game's server; each returns the raw reply, "" on failure.
 */
public class ArchiveNet {
    public static final String HOST = "https://dreamfarm.api.example/";

    /**
     * Posts the field (none for a null key) with the basic ones to HOST + route.
     */
    public static String post(String route, String key, String value) {
        JSONObject params = new JSONObject();
        try {
            if (key != null) {
                params.put(key, value);
            }
            return GPHttp.postL(HOST + route, AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String updateArchive(String data) {
        return post("api/archive.update", "data", data);
    }

    public static String getMyArchive(String keys) {
        return post("api/archive.get", "keys", keys);
    }

    public static String getAllArchives() {
        return post("api/archive.all", null, null);
    }
}
