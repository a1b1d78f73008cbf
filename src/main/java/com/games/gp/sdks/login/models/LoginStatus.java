package com.games.gp.sdks.login.models;

/**
 * SUCCESS always carries a non-empty, trimmed platID.
 */
public enum LoginStatus {
    SUCCESS,
    /** The dialog was confirmed with an empty account. */
    FAIL,
    CANCEL
}
