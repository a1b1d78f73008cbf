package com.games.gp.sdks.login.models;

/**
 * Result of LoginAPI.show; platID is never null there.
 */
public class LoginResultMsg {
    public LoginStatus status;
    /** The account the player typed; empty unless status is SUCCESS. */
    public String platID;

    public LoginResultMsg(LoginStatus status, String platID) {
        this.status = status;
        this.platID = platID;
    }
}
