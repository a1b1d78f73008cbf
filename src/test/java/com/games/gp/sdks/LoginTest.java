/*
 * Covers the login flows of five account APIs. The common and forgeshop APIs sign in with the Play
 * Games player id or fall back to the Android id. The simfarm and road APIs take a typed account
 * name, and the road and shooting APIs add a server login. Each API keeps its last call time in a
 * static field and drops a second call within a second, so the @Before resets those fields to -1.
 * It also clears the Google player and token, the guest flag and the stored user name. A listener
 * on GGameActivity_EVENT records event names, so tests can check which events were dispatched and
 * in what order.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.commonlogin.account.AccountAPI;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.google.GoogleImpl;
import com.games.gp.sdks.host.Host;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.obtalor.sdk.game.shooting.account.AccUserLoginData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTestBase {
    /**
     * The id the test device reports, expected as the username when no Play Games player is signed
     * in.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /**
     * Event names in the order they were dispatched.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void resetLogin() throws Exception {
        // Empty strings mean no signed-in Play Games player and no integrity token.
        GoogleImpl.playerId = "";
        GoogleImpl.integrityToken = "";
        for (Class<?> api : new Class<?>[]{AccountAPI.class, com.games.gp.sdks.forgeshop.account.AccountAPI.class,
                com.games.gp.sdks.simfarm.account.AccountAPI.class, com.games.gp.sdks.game.theroad.AccountAPI.class,
                com.obtalor.sdk.game.shooting.account.AccountAPI.class}) {
            setStatic(api, "lastPlatLoginTime", -1L);
        }
        // The road API also guards its server login. check_google_token 0 keeps the shooting
        // server login from sending a token unless an account reply asks for one.
        setStatic(com.games.gp.sdks.game.theroad.AccountAPI.class, "lastServerLoginTime", -1L);
        setStatic(com.obtalor.sdk.game.shooting.account.AccountAPI.class, "check_google_token", 0);
        AccGuestLoginData.Instance().setGuestLogin(false);
        AccUserLoginData.Instance().setPlatUserName("");
        // Records the name field of each dispatched event's data.
        GEventsDispatcher.registerEvents("GGameActivity_EVENT", (name, data) -> events.add(data.optString("name")));
    }

    /**
     * The stored string, or null when the key is absent.
     */
    private String stored(String key) {
        return GPSharePreSaver.get(activity, key, null);
    }

    @Test
    public void commonLoginSignsInWithThePlayGamesIdAndTellsTheSdk() throws Exception {
        // The Play Games id becomes both the posted username and the stored account_id, and the
        // reply uid becomes the guid. account_loginsuc turns 1 and loginfinish is dispatched.
        // logoff_status 1 raises a toast naming the uid.
        GoogleImpl.playerId = "g42";
        server.setReply("/account/login", "{\"status\":1,\"uid\":\"u7\",\"username\":\"ace\",\"logoff_status\":1}");
        AccountAPI.accountLogin("e1", "Acc", "OnLogin");
        assertEquals(1, new JSONObject(message("Acc", "OnLogin")).getInt("status"));
        assertEquals("g42", request("/account/login").getString("username"));
        assertEquals("e1", request("/account/login").getString("ext"));
        assertEquals("g42", stored("account_id"));
        assertEquals("u7", AccUserLoginData.Instance().getGuid());
        assertEquals(1, GPSharePreSaver.get(activity, "account_loginsuc", 0));
        assertEquals("[loginfinish]", events.toString());
        assertEquals("账号 u7 正在注销中", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Quitting removes account_id and sets the success flag back to 0.
        AccountAPI.quitGameLogin();
        assertNull(stored("account_id"));
        assertEquals(0, GPSharePreSaver.get(activity, "account_loginsuc", 0));
    }

    @Test
    public void aCallWithinOneSecondIsDropped() {
        // The bind comes within a second of the login in the same API, so it is dropped. That
        // leaves one request and no OnBind message.
        AccountAPI.accountLogin("", "Acc", "OnLogin");
        AccountAPI.bindPlayGames("", "Acc", "OnBind");
        message("Acc", "OnLogin");
        assertEquals(1, server.requests.size());
        assertNull(message("Acc", "OnBind"));
    }

    @Test
    public void notSignedInFallsBackToTheAndroidIdButCannotBind() throws Exception {
        // With no player id, the username is the Android id and is_play_games_account is 0.
        com.games.gp.sdks.forgeshop.account.AccountAPI.accountLogin("", "Acc", "OnLogin");
        JSONObject reply = new JSONObject(message("Acc", "OnLogin"));
        assertEquals(0, reply.getInt("is_play_games_account"));
        assertEquals(ANDROID_ID, reply.getJSONObject("data").getString("username"));

        // Binding needs a Play Games player, so both bind calls fail with -40001 before any
        // request. Only the earlier login reached the server.
        setStatic(com.games.gp.sdks.forgeshop.account.AccountAPI.class, "lastPlatLoginTime", -1L);
        com.games.gp.sdks.forgeshop.account.AccountAPI.bindPlayGames("", "Acc", "OnBind");
        assertEquals(-40001, new JSONObject(message("Acc", "OnBind")).getInt("status"));
        AccountAPI.bindPlayGames("", "Acc", "OnBind2");
        assertEquals(-40001, new JSONObject(message("Acc", "OnBind2")).getInt("status"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void bindPlayGamesLogsInWithThePlayer() throws Exception {
        // With a player id, the bind logs in with it and marks the reply as a Play Games account.
        // The common API's bind then echoes the same username.
        GoogleImpl.playerId = "g9";
        com.games.gp.sdks.forgeshop.account.AccountAPI.bindPlayGames("", "Acc", "OnBind");
        JSONObject reply = new JSONObject(message("Acc", "OnBind"));
        assertEquals(1, reply.getInt("is_play_games_account"));
        assertEquals("g9", request("/account/login").getString("username"));
        AccountAPI.bindPlayGames("", "Acc", "OnBind2");
        assertEquals("g9", echoed(message("Acc", "OnBind2")).getString("username"));
    }

    @Test
    public void otherChannelsLogInThroughTheDialog() throws Exception {
        // Channel id 1 is not the Play channel, so login goes through a name dialog. The typed
        // name is posted and stored as account_id.
        setMetaData("channel_id", "1");
        com.games.gp.sdks.forgeshop.account.AccountAPI.accountLogin("", "Acc", "OnLogin");
        Host.settle();
        assertTrue(Host.type("bob"));
        assertEquals("bob", echoed(message("Acc", "OnLogin")).getString("username"));
        assertEquals("bob", stored("account_id"));
    }

    @Test
    public void bindTransAccountPostsBothUids() throws Exception {
        // Both uids are posted as uid_source and uid_target, and a transfer also dispatches
        // loginfinish. The forgeshop form takes ext first, so "s2" and "t2" are its uids.
        AccountAPI.bindTransAccount("s1", "t1", "e", "Acc", "OnTrans");
        JSONObject sent = echoed(message("Acc", "OnTrans"));
        assertEquals("s1", sent.getString("uid_source"));
        assertEquals("t1", sent.getString("uid_target"));
        assertEquals("[loginfinish]", events.toString());
        com.games.gp.sdks.forgeshop.account.AccountAPI.bindTransAccount("e", "s2", "t2", "Acc", "OnTrans2");
        assertEquals("s2", echoed(message("Acc", "OnTrans2")).getString("uid_source"));
    }

    @Test
    public void aRefusedLoginStoresNothingAndARegistrationIsReportedFirst() throws Exception {
        // A status 0 reply stores nothing, dispatches no event and shows no toast.
        server.setReply("/account/login", "{\"status\":0}");
        AccountAPI.accountLogin("", "Acc", "OnLogin");
        message("Acc", "OnLogin");
        assertNull(stored("account_loginsuc"));
        assertTrue(events.isEmpty());
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A reply with _real_reg_ 1 dispatches regfinish before loginfinish.
        setStatic(AccountAPI.class, "lastPlatLoginTime", -1L);
        server.setReply("/account/login", "{\"status\":1,\"_real_reg_\":1}");
        AccountAPI.accountLogin("", "Acc", "OnLogin");
        message("Acc", "OnLogin");
        assertEquals("[regfinish, loginfinish]", events.toString());
    }

    @Test
    public void simfarmGuestThenAccountLoginBindsTheGuest() throws Exception {
        // A guest login posts no username and keeps the reply uid as the guest guid.
        server.setReply("/api/u.al", "{\"status\":1,\"data\":{\"user\":{\"uid\":\"guest1\"}}}");
        com.games.gp.sdks.simfarm.account.AccountAPI.accountLogin(true, "Farm", "OnLogin");
        message("Farm", "OnLogin");
        assertFalse(request("/api/u.al").has("username"));
        assertEquals("guest1", AccGuestLoginData.Instance().getGuid());
        // The server id set on the guest here is expected to carry over to the user once the guest
        // is bound.
        AccGuestLoginData.Instance().setServerID("s5");

        // A reply with guest_bind 1 moves the guest's guid and server id into the user data and
        // empties the guest guid. It also records guest_bind_guest1 as 1.
        setStatic(com.games.gp.sdks.simfarm.account.AccountAPI.class, "lastPlatLoginTime", -1L);
        server.setReply("/api/u.al", "{\"status\":1,\"data\":{\"user\":{\"uid\":\"u2\",\"guest_bind\":1},\"account\":{\"username\":\"farmer\"}}}");
        com.games.gp.sdks.simfarm.account.AccountAPI.accountLogin(false, "Farm", "OnLogin");
        Host.settle();
        Host.type("farmer");
        message("Farm", "OnLogin");
        assertEquals("farmer", request("/api/u.al").getString("username"));
        assertEquals("guest1", AccUserLoginData.Instance().getGuid());
        assertEquals("s5", AccUserLoginData.Instance().getServerID());
        assertEquals("", AccGuestLoginData.Instance().getGuid());
        assertEquals(1, GPSharePreSaver.get(activity, "guest_bind_guest1", 0));

        // Quitting returns to guest login and removes account_id.
        com.games.gp.sdks.simfarm.account.AccountAPI.heartBeat("Farm", "OnHeart");
        assertEquals(1, new JSONObject(message("Farm", "OnHeart")).getInt("status"));
        com.games.gp.sdks.simfarm.account.AccountAPI.quitGameLogin();
        assertTrue(AccGuestLoginData.Instance().getGuestLogin());
        assertNull(stored("account_id"));
    }

    @Test
    public void anEmptyAccountOrCancelFailsWithoutARequest() throws Exception {
        // Blank input of only spaces, and a cancelled dialog, both answer status 0 without any
        // request.
        com.games.gp.sdks.simfarm.account.AccountAPI.accountLogin(false, "Farm", "OnLogin");
        Host.settle();
        Host.type("  ");
        assertEquals(0, new JSONObject(message("Farm", "OnLogin")).getInt("status"));

        com.games.gp.sdks.game.theroad.AccountAPI.accountLogin(false, "Road", "OnLogin");
        Host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        assertEquals(0, new JSONObject(message("Road", "OnLogin")).getInt("status"));
        assertEquals(0, server.requests.size());
    }

    @Test
    public void theRoadLogsInToAccountAndServerAndKeepsUp() throws Exception {
        // The name typed in the dialog is echoed, then used as the username of the server login,
        // which sends server_id as the text "3". The reply's uid and nickname fill the user data.
        com.games.gp.sdks.game.theroad.AccountAPI.accountLogin(false, "Road", "OnLogin");
        Host.settle();
        Host.type("rider");
        assertEquals("rider", echoed(message("Road", "OnLogin")).getString("username"));

        server.setReply("/api/u.lg", "{\"status\":1,\"data\":{\"uid\":\"r1\",\"nickname\":\"Rid\"}}");
        com.games.gp.sdks.game.theroad.AccountAPI.serverLogin(3, "node", "Road", "OnServer");
        message("Road", "OnServer");
        assertEquals("rider", request("/api/u.lg").getString("username"));
        assertEquals("3", request("/api/u.lg").getString("server_id"));
        assertEquals("r1", AccUserLoginData.Instance().getGuid());
        assertEquals("Rid", AccUserLoginData.Instance().getMnickname());

        // The heartbeat sends the guid from the server login, and the nickname update sends the
        // new name.
        com.games.gp.sdks.game.theroad.AccountAPI.gameHeart("Road", "OnHeart");
        assertEquals("r1", echoed(message("Road", "OnHeart")).getString("guid"));
        com.games.gp.sdks.game.theroad.AccountAPI.updateNickName("Neo", "Road", "OnNick");
        assertEquals("Neo", echoed(message("Road", "OnNick")).getString("nickname"));
    }

    @Test
    public void theRoadGuestServerLoginKeepsTheGuest() throws Exception {
        // After a guest account login, the server login fills the guest data instead: server id
        // "8" and guid gst.
        com.games.gp.sdks.game.theroad.AccountAPI.accountLogin(true, "Road", "OnLogin");
        message("Road", "OnLogin");
        server.setReply("/api/u.lg", "{\"status\":1,\"data\":{\"uid\":\"gst\"}}");
        com.games.gp.sdks.game.theroad.AccountAPI.serverLogin(8, "", "Road", "OnServer");
        message("Road", "OnServer");
        assertEquals("8", AccGuestLoginData.Instance().getServerID());
        assertEquals("gst", AccGuestLoginData.Instance().getGuid());
    }

    @Test
    public void shootingLogsInAndSendsTheIntegrityTokenWhenAsked() throws Exception {
        // check_google_token 1 in the account reply makes the next server login carry the
        // integrity token. Both posts send the player id as username, with version and server id
        // as numbers.
        GoogleImpl.playerId = "sp1";
        GoogleImpl.integrityToken = "tok";
        server.setReply("/api/u.al", "{\"status\":1,\"data\":{\"check_google_token\":1}}");
        com.obtalor.sdk.game.shooting.account.AccountAPI.accountLogin(5, "x", "Shoot", "OnLogin");
        message("Shoot", "OnLogin");
        assertEquals("sp1", request("/api/u.al").getString("username"));
        assertEquals(5, request("/api/u.al").getInt("gameVersion"));

        // The reply's uid and username fill the user data.
        server.setReply("/api/u.lg", "{\"status\":1,\"data\":{\"uid\":\"s9\",\"username\":\"sniper\"}}");
        com.obtalor.sdk.game.shooting.account.AccountAPI.serverLogin(5, 12, "x", "Shoot", "OnServer");
        message("Shoot", "OnServer");
        JSONObject sent = request("/api/u.lg");
        assertEquals("tok", sent.getString("google_token"));
        assertEquals(12, sent.getInt("server_id"));
        assertEquals("sp1", sent.getString("username"));
        assertEquals("s9", AccUserLoginData.Instance().getGuid());
        assertEquals("sniper", AccUserLoginData.Instance().getPlatUserName());
    }
}
