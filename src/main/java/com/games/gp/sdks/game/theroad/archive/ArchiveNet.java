package com.games.gp.sdks.game.theroad.archive;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

/**
 * Archive requests to the game's server; each returns the raw reply, "" on failure.
 */
public class ArchiveNet {
    public static final String HOST = "https://theroad.api.example/";

    /**
     * Posts the key/value pairs with the basic fields to HOST + route.
     */
    public static String post(String route, Object... keyValues) {
        // keyValues alternate key and value. AloneParams.withFields puts them over the basic
        // fields, so a pair named like a basic field, such as "time", replaces it.
        return GPHttp.postL(HOST + route, AloneParams.withFields(keyValues));
    }

    public static String updateArchive(String data) {
        // The whole archive goes as one "data" string field.
        return post("api/archive.update", "data", data);
    }

    public static String getMyArchive(String types) {
        return post("api/archive.get", "types", types);
    }

    public static String getRivalArchive(String rivalId, String types) {
        return post("api/archive.rival", "rival_id", rivalId, "types", types);
    }
}
