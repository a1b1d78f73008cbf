/*
 * Exercises the ad layer through AdHelper's static entry points. Each test drives a load, show,
 * banner, config or log call, then reads what reached Unity or what the server received. Before
 * each test the event object is named "Ads", so callbacks are addressed there. After each test the
 * remote-config map is emptied, so one test's remote parameter cannot feed the next.
 */
package com.games.gp.sdks;

import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.analysis.firebase.RemoteConfigImpl;
import com.games.gp.sdks.host.Host;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends SdkTestBase {

    /**
     * AdHelper addresses its ad callbacks to this object name, and message("Ads", ...) looks them
     * up under it.
     */
    @Before
    public void setEventObject() {
        AdHelper.setEventObjName("Ads");
    }

    @After
    public void clearRemoteConfig() {
        RemoteConfigImpl.values.clear();
    }

    /**
     * Settles first so pending callbacks are included, then counts recorded Unity messages whose
     * method slot m[1] equals method.
     */
    private long count(String method) {
        Host.settle();
        return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).count();
    }

    @Test
    public void hasAdTypeKnowsTheNetworksAndTypes() {
        // Network matching ignores case ("Facebook" passes), and types 0 and 2 are accepted for
        // it. Type 3 and the admob network are not.
        assertTrue(AdHelper.hasAdType("facebook", 0));
        assertTrue(AdHelper.hasAdType("Facebook", 2));
        assertFalse(AdHelper.hasAdType("facebook", 3));
        assertFalse(AdHelper.hasAdType("admob", 1));
    }

    @Test
    public void loadAnswersEachItemAndSkipsAnUnknownNetwork() throws Exception {
        // Of three items, the admob one has no handler and is skipped, so only the two facebook
        // items answer. message returns the last of these, whose revert id is 3, and code equals
        // the 1 passed in.
        AdHelper.LoadAd(1, "[{\"plat\":\"facebook\",\"type\":1,\"unit\":\"v1\",\"revert\":{\"id\":1}},"
                + "{\"plat\":\"admob\",\"type\":1},{\"plat\":\"facebook\",\"type\":1,\"revert\":{\"id\":3}}]");
        JSONObject loaded = new JSONObject(message("Ads", "onLoadSuccess"));
        assertEquals(1, loaded.getInt("code"));
        assertEquals(3, loaded.getJSONObject("revert").getInt("id"));
        assertEquals(2, count("onLoadSuccess"));
    }

    @Test
    public void interstitialAndVideoPlayAndClose() throws Exception {
        // Type 0 at position 2 reports onPlaySuccess and hands the item's revert object back.
        AdHelper.ShowAd(2, "{\"plat\":\"facebook\",\"type\":0,\"revert\":{\"id\":5}}");
        assertEquals(5, new JSONObject(message("Ads", "onPlaySuccess")).getJSONObject("revert").getInt("id"));
        // A type 1 show at position -1 ends with onClose, and the position is kept in mposition.
        AdHelper.ShowAd(-1, "{\"plat\":\"facebook\",\"type\":1,\"revert\":{\"id\":6}}");
        assertEquals(6, new JSONObject(message("Ads", "onClose")).getJSONObject("revert").getInt("id"));
        assertEquals(-1, AdHelper.mposition);
        // After the three shows, exactly two onClose messages exist and no banner is up.
        AdHelper.ShowAd(3, "{\"plat\":\"admob\",\"type\":0}");
        assertEquals(2, count("onClose"));
        assertFalse(AdHelper.isBannerShown());
    }

    @Test
    public void aBannerShowsUntilHiddenAndHasNoHeightWhenHidden() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Type 2 is a banner. Settling lets the queued add run before the checks.
        AdHelper.ShowAd(0, "{\"plat\":\"facebook\",\"type\":2,\"bottom\":true}");
        Host.settle();
        assertTrue(AdHelper.isBannerShown());
        assertEquals(50, AdHelper.getBannerHeight());
        // The banner is expected as the last child of the content view, laid out 50 high.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(50, banner.getLayoutParams().height);
        // Hiding detaches the view, and getBannerHeight falls to 0.
        AdHelper.hideBanner();
        Host.settle();
        assertFalse(AdHelper.isBannerShown());
        assertEquals(0, AdHelper.getBannerHeight());
        assertNull(banner.getParent());
    }

    @Test
    public void adConfigComesOnceFromTheServer() throws Exception {
        // The data object of a status 1 reply is handed to Unity as text, exactly once, and the
        // default config stays empty.
        server.setReply("/ad/config", "{\"status\":1,\"data\":{\"pools\":[1]}}");
        AdHelper.getAdConfig("Cfg", "OnCfg");
        assertEquals("{\"pools\":[1]}", message("Cfg", "OnCfg"));
        assertEquals(1, count("OnCfg"));
        assertEquals("", AdHelper.getDefaultAdConfig());
    }

    @Test
    public void adConfigComesFromTheRemoteParameterWhenTheServerHasNone() {
        // Status 0 means the server has no config, so the lt_bidding_ads remote value is used
        // instead, still with one callback.
        server.setReply("/ad/config", "{\"status\":0}");
        RemoteConfigImpl.values.put("lt_bidding_ads", "{\"remote\":1}");
        AdHelper.getAdConfig("Cfg", "OnCfg");
        assertEquals("{\"remote\":1}", message("Cfg", "OnCfg"));
        assertEquals(1, count("OnCfg"));
    }

    @Test
    public void adConfigIsEmptyOnlyWhenBothSourcesHaveNone() {
        // With neither source, the callback still fires once, with an empty string.
        server.setReply("/ad/config", "{\"status\":0}");
        AdHelper.getAdConfig("Cfg", "OnCfg");
        assertEquals("", message("Cfg", "OnCfg"));
        assertEquals(1, count("OnCfg"));
    }

    @Test
    public void adLogsReachTheServerExceptNoAdvance() throws Exception {
        // A null msg is posted as the text "null", and pos carries the 4.
        AdHelper.SendADLog("facebook", 1, 4, null, "v1");
        JSONObject sent = request("/ad/log");
        assertEquals("facebook", sent.getString("ad_channel"));
        assertEquals("null", sent.getString("msg"));
        assertEquals(4, sent.getInt("pos"));
        // A unit id of no_advance is not posted: after settling, the request count is still one.
        AdHelper.SendADLog("facebook", 1, 4, "x", "no_advance");
        Host.settle();
        assertEquals(1, server.requests.size());
    }
}
