package com.games.gp.sdks.game.theroad.archive;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

/**
 * Archive requests to the game's server; each returns the raw reply, "" on failure.
 */
public class ArchiveNet {
    public static final String HOST = "https://theroad.api.example/";

    /**
     * Posts the given fields (a null key is left out) with the basic ones to HOST + route.
     */
    public static String post(String route, String key, String value, String key2, String value2) {
        JSONObject params = new JSONObject();
        try {
            if (key != null) {
                params.put(key, value);
            }
            if (key2 != null) {
                params.put(key2, value2);
            }
            return GPHttp.postL(HOST + route, AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String updateArchive(String data) {
        return post("api/archive.update", "data", data, null, null);
    }

    public static String getMyArchive(String types) {
        return post("api/archive.get", "types", types, null, null);
    }

    public static String getRivalArchive(String rivalId, String types) {
        return post("api/archive.rival", "rival_id", rivalId, "types", types);
    }
}
