/*
 * Sends rank and PvP requests through one instance that is created lazily. Each public method
 * names a route and passes its arguments as key/value pairs to post, which adds AloneParams' basic
 * fields and calls GPHttp.postString. Unlike GPHttp.postL, a failure comes back as null rather
 * than "", so callers can tell an empty reply from a failed request. Numbers go into the JSON as
 * numbers, and getOldRank goes in as 1 or 0.
 */
package com.games.gp.sdks.user.rank.net;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

/**
 * Rank and PvP requests to the SDK's server. Each returns the raw reply, or null when the request
 * failed.
 */
public class CommonRankBiz {
    /**
     * Routes are appended directly; for example, getRanks posts to HOST + "getRanks".
     */
    private static final String HOST = "https://api.gameapi.example/rank/";
    private static CommonRankBiz instance;

    /**
     * Synchronized, so callers on different threads always get the same instance.
     */
    public static synchronized CommonRankBiz getInstance() {
        if (instance == null) {
            instance = new CommonRankBiz();
        }
        return instance;
    }

    /**
     * Posts the key/value pairs with the basic fields to HOST + route.
     */
    private String post(String route, Object... keyValues) {
        try {
            // postString throws on a network error or on any status other than 200, and both
            // become null here.
            return GPHttp.postString(HOST + route, "", AloneParams.withFields(keyValues));
        } catch (Exception e) {
            Logger.e("rank " + route + " failed: " + e);
            return null;
        }
    }

    public String setPvpArchive(String json) {
        return post("setPvpArchive", "data", json);
    }

    public String getPvpArchive(String rank_type) {
        return post("getPvpArchive", "rank_type", rank_type);
    }

    public String getPvpRank(String rank_type, int start, int end, boolean getOldRank) {
        // For example, ("week", 0, 99, true) sends {"rank_type":"week","start":0,"end":99,"old":1}
        // plus the basic fields.
        return post("getPvpRank", "rank_type", rank_type, "start", start, "end", end, "old", getOldRank ? 1 : 0);
    }

    public String setPvpRank(String rank_type, float scoreChange) {
        // scoreChange is boxed and sent as a JSON number; for example, -2.5 stays -2.5.
        return post("setPvpRank", "rank_type", rank_type, "score_change", scoreChange);
    }

    public String getPvpRival(String rank_type, String fuid) {
        return post("getPvpRival", "rank_type", rank_type, "fuid", fuid);
    }

    public String getPvpNearUsers(String rank_type, float score) {
        return post("getPvpNearUsers", "rank_type", rank_type, "score", score);
    }

    public String setRanks(String rank_type, float score, float score_ext, String userInfo, String black_ext_rules) {
        // A null userInfo or black_ext_rules drops that key, because JSONObject.put with a null
        // value removes it.
        return post("setRanks", "rank_type", rank_type, "score", score, "score_ext", score_ext,
                "user_info", userInfo, "black_ext_rules", black_ext_rules);
    }

    public String getRanks(String rank_type, int limit, String black_ext_rules) {
        return post("getRanks", "rank_type", rank_type, "limit", limit, "black_ext_rules", black_ext_rules);
    }

    public String getR100(String rank_type) {
        return post("getR100", "rank_type", rank_type);
    }

    public String getNearRank(String rank_type, int count) {
        return post("getNearRank", "rank_type", rank_type, "count", count);
    }

    public String getCommonData(String action, String param) {
        return post("getCommonData", "action", action, "param", param);
    }

    public String checkCommonFilter(String type, String param) {
        return post("checkCommonFilter", "type", type, "param", param);
    }
}
