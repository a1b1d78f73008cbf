/*
 * Holds the guest login state for the process in a singleton that is created lazily. The guid, and
 * a bind flag kept for each guid, go to GPSharePreSaver under "guest_guid" and "guest_bind_" +
 * guid, so they outlive the process. The login flag, server id, nickname and registration time are
 * plain fields that start empty on each launch. The stored values are read and written through
 * GlobalHelper's current activity, so that activity must be set before the guid calls.
 */
package com.games.gp.sdks.game.theroad.guest;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * Process-wide holder for the guest login, kept like AccUserLoginData: the guid is stored, the
 * rest lives until the process ends.
 */
public class AccGuestLoginData {

    /**
     * Created by the first Instance call and then kept for the rest of the process.
     */
    private static AccGuestLoginData instance = null;
    private boolean mGuestLogin = false;
    private String mServerID = "";
    private String mnickname = "";
    private long mregtime = 0L;

    private AccGuestLoginData() {
    }

    public static AccGuestLoginData Instance() {
        if (null == instance) {
            instance = new AccGuestLoginData();
        }
        return instance;
    }

    public boolean getGuestLogin() {
        return mGuestLogin;
    }

    public void setGuestLogin(boolean guestLogin) {
        mGuestLogin = guestLogin;
    }

    public String getGuid() {
        // Returns "" when no guid has been stored yet.
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "guest_guid", "");
    }

    public void setGuid(String guid) {
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "guest_guid", guid);
    }

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String serverID) {
        mServerID = serverID;
    }

    public String getMnickname() {
        return mnickname;
    }

    public void setMnickname(String nickname) {
        mnickname = nickname;
    }

    public long getMregtime() {
        return mregtime;
    }

    public void setMregtime(long regtime) {
        mregtime = regtime;
    }

    /**
     * Records whether this guest guid has been bound to an account.
     */
    public void setisBdSuc(String guid, boolean isBound) {
        // Stored as the int 1 or 0 under a key for each guid; for example, guid "abc" goes under
        // "guest_bind_abc".
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "guest_bind_" + guid, isBound ? 1 : 0);
    }
}
