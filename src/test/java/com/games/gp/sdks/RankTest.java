package com.games.gp.sdks;

import com.games.gp.sdks.account.rank.RankAPI;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RankTest extends SdkTestBase {

    /** The reply Unity got names the route's argument as sent. */
    private void assertSent(String obj, String method, String key, Object expected) throws Exception {
        // Both sides are compared as strings, so a float argument such as 2.5f matches the JSON
        // number 2.5, and 30f is expected to be echoed as 30.
        assertEquals(expected.toString(), echoed(message(obj, method)).get(key).toString());
    }

    @Test
    public void pvpArchiveAndRank() throws Exception {
        RankAPI.setPvpArchiveT("{\"hp\":9}", "OnSetArchive");
        assertSent("SDKLinkUI", "OnSetArchive", "data", "{\"hp\":9}");
        RankAPI.getPvpArchiveT("pvp", "OnGetArchive");
        assertSent("SDKLinkUI", "OnGetArchive", "rank_type", "pvp");
        RankAPI.getPvpRankT("pvp", 1, 20, true, "OnRank");
        assertSent("SDKLinkUI", "OnRank", "end", 20);
        assertSent("SDKLinkUI", "OnRank", "old", 1);
        RankAPI.setPvpRankT("pvp", 2.5f, "OnScore");
        assertSent("SDKLinkUI", "OnScore", "score_change", 2.5);
        RankAPI.getPvpRivalT("pvp", "f1", "OnRival");
        assertSent("SDKLinkUI", "OnRival", "fuid", "f1");
        RankAPI.getPvpNearUsersT("pvp", 30f, "OnNear");
        assertSent("SDKLinkUI", "OnNear", "score", 30);
    }

    @Test
    public void ranks() throws Exception {
        RankAPI.setRanksT("week", 10f, 1f, "rule", "OnSet");
        // The overload without user info sends an empty user_info.
        assertSent("SDKLinkUI", "OnSet", "user_info", "");
        RankAPI.setRanksT("week", 10f, 1f, "{\"n\":\"a\"}", "rule", "OnSet2");
        assertSent("SDKLinkUI", "OnSet2", "black_ext_rules", "rule");
        assertSent("SDKLinkUI", "OnSet2", "user_info", "{\"n\":\"a\"}");
        RankAPI.getRanksT("week", 50, "", "OnRanks");
        assertSent("SDKLinkUI", "OnRanks", "limit", 50);
        RankAPI.getR100("week", "Board", "OnR100");
        assertSent("Board", "OnR100", "rank_type", "week");
        RankAPI.getNearRank("week", 5, "Board", "OnNearRank");
        assertSent("Board", "OnNearRank", "count", 5);
    }

    @Test
    public void commonDataGainsTheActionAndFilterAnswersOnResult() throws Exception {
        // getCommonDataT adds actionCode to the reply, beside the echoed data.
        RankAPI.getCommonDataT("shop", "p1", "OnCommon");
        JSONObject reply = new JSONObject(message("SDKLinkUI", "OnCommon"));
        assertEquals("shop", reply.getString("actionCode"));
        assertEquals("p1", reply.getJSONObject("data").getString("param"));
        RankAPI.checkCommonFilterT("name", "bad word", "Filter");
        assertSent("Filter", "OnResult", "param", "bad word");

        server.setReply("/rank/getCommonData", "not json");
        RankAPI.getCommonDataT("shop", "p1", "OnCommon");
        // A reply that is not JSON still answers the callback, with an empty string.
        assertEquals("", message("SDKLinkUI", "OnCommon"));
    }

    @Test
    public void aFailedRequestOrAnEmptyCallbackSendsNothing() {
        RankAPI.getPvpArchiveT("pvp", "");
        message("SDKLinkUI", "");
        // The request with an empty callback name was still sent, yet nothing answered it.
        assertEquals(1, server.requests.size());
        // With the server stopped, both calls fail and Unity gets no message, not even an empty
        // one.
        server.stop();
        RankAPI.getRanksT("week", 5, "", "OnRanks");
        RankAPI.getPvpRankT("pvp", 1, 2, false, "OnRank");
        message("SDKLinkUI", "OnRank");
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
