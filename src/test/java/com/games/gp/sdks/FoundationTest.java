/*
 * Calls the per-game archive, mail, monitor and generic post APIs directly. It checks that each
 * request reaches the server and each reply reaches the named Unity object and method. echoed
 * reads back the fields the request carried. A stopped server and params that are not JSON show
 * the failure cases, where Unity gets an empty string. The last test checks two library helpers.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.dreamfarm.monitor.MonitorAPI;
import com.games.gp.sdks.game.theroad.ArchiveAPI;
import com.games.gp.sdks.game.theroad.MailAPI;
import com.obtalor.sdk.game.shooting.account.AccUserLoginData;
import com.obtalor.sdk.game.shooting.account.GamesAPI;
import com.reyun.plugin.oaid.HwUtil;
import com.reyun.solar.engine.utils.store.DomainNameUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FoundationTest extends SdkTestBase {

    @Test
    public void dreamfarmArchiveMailAndMonitorReachTheServerAndUnity() throws Exception {
        // Each dreamfarm call posts its argument under a fixed key (data, keys, ids, userdata),
        // and the list calls add package and channel.
        com.games.gp.sdks.dreamfarm.archive.ArchiveAPI.uploadArchive("{\"lv\":3}", "Farm", "Up");
        assertEquals("{\"lv\":3}", echoed(message("Farm", "Up")).getString("data"));
        com.games.gp.sdks.dreamfarm.archive.ArchiveAPI.getArchies("k1,k2", "Farm", "Get");
        assertEquals("k1,k2", echoed(message("Farm", "Get")).getString("keys"));
        com.games.gp.sdks.dreamfarm.archive.ArchiveAPI.getAllArchives("Farm", "All");
        assertEquals("com.jalritro.forgeshop", echoed(message("Farm", "All")).getString("package"));
        com.games.gp.sdks.dreamfarm.mail.MailAPI.getMails("Farm", "Mails");
        assertEquals("9000000", echoed(message("Farm", "Mails")).getString("channel"));
        com.games.gp.sdks.dreamfarm.mail.MailAPI.receiveMails("7", "Farm", "Take");
        assertEquals("7", echoed(message("Farm", "Take")).getString("ids"));
        MonitorAPI.check("u1", "Farm", "Check");
        assertEquals("u1", echoed(message("Farm", "Check")).getString("userdata"));
        // Six calls make six requests, none batched or dropped.
        assertEquals(6, server.requests.size());
    }

    @Test
    public void theRoadArchiveAndMailReachTheServerAndUnity() throws Exception {
        // The road APIs follow the same pattern, and getRivalArchive carries both rival_id and
        // types.
        ArchiveAPI.uploadArchive("save", "Road", "Up");
        assertEquals("save", echoed(message("Road", "Up")).getString("data"));
        ArchiveAPI.getMyArchive("1,2", "Road", "Mine");
        assertEquals("1,2", echoed(message("Road", "Mine")).getString("types"));
        ArchiveAPI.getRivalArchive("r9", "3", "Road", "Rival");
        JSONObject rival = echoed(message("Road", "Rival"));
        assertEquals("r9", rival.getString("rival_id"));
        assertEquals("3", rival.getString("types"));
        MailAPI.getMailList("Road", "Mails");
        // The mail list adds android_id.
        assertTrue(echoed(message("Road", "Mails")).has("android_id"));
        MailAPI.receiveMails("4,5", "Road", "Take");
        assertEquals("4,5", echoed(message("Road", "Take")).getString("ids"));
    }

    @Test
    public void aFailedRequestReachesUnityAsAnEmptyReply() {
        // With the server stopped, the failure still answers Unity, with an empty string.
        server.stop();
        ArchiveAPI.getMyArchive("1", "Road", "Mine");
        assertEquals("", message("Road", "Mine"));
    }

    @Test
    public void gamesPostCarriesTheShootingFieldsOnlyOnceTheyAreKnown() throws Exception {
        // An empty user name counts as unknown, so username is left out. server_id and guid are
        // still added to the caller's fields.
        AccUserLoginData.Instance().setPlatUserName("");
        AccUserLoginData.Instance().setServerID("s2");
        GamesAPI.Post("api/g.x", "{\"n\":1}", "Shoot", "Back");
        JSONObject sent = echoed(message("Shoot", "Back"));
        assertEquals(1, sent.getInt("n"));
        assertEquals("s2", sent.getString("server_id"));
        assertTrue(sent.has("guid"));
        assertFalse(sent.has("username"));

        // Once the name is set, it goes out as both username and aid.
        AccUserLoginData.Instance().setPlatUserName("ace");
        GamesAPI.Post("api/g.x", "{}", "Shoot", "Back");
        sent = request("/api/g.x");
        assertEquals("ace", sent.getString("username"));
        assertEquals("ace", sent.getString("aid"));
    }

    @Test
    public void gamesPostWithParamsThatAreNotJsonSendsNothing() {
        // Params that do not parse as JSON stop the post before any request, and Unity gets an
        // empty string.
        GamesAPI.Post("api/g.x", "not json", "Shoot", "Back");
        assertEquals("", message("Shoot", "Back"));
        assertEquals(0, server.requests.size());
    }

    @Test
    public void libraryChecks() {
        // Spaces around the manufacturer name do not stop the match.
        ShadowBuild.setManufacturer(" HUAWEI ");
        assertTrue(HwUtil.isManufacturerHuawei());
        ShadowBuild.setManufacturer("Xiaomi");
        assertFalse(HwUtil.isManufacturerHuawei());
        // A trailing slash makes the address fail the private-domain check; without it, the check
        // passes.
        assertFalse(DomainNameUtil.isPrivateDomainName("https://stable.collector.example/"));
        assertTrue(DomainNameUtil.isPrivateDomainName("https://stable.collector.example"));
    }
}
