/*
 * Forms the account endpoint URLs by appending a relative path to one fixed host that ends in a
 * slash.
 */
package com.obtalor.sdk.game.shooting.account;

public class AccountUrlConfig {

    /**
     * These are public and not final, so the paths can be reassigned at runtime.
     */
    public static String URL_ACCOUNT_LOGIN = "api/u.al";
    public static String URL_SERVER_LOGIN = "api/u.lg";

    public static String getHost()
    {
        return "https://game.api.example/";
    }

    public static String getUrl_ServerLogin()
    {
        return getHost()+URL_SERVER_LOGIN;
    }

    public static String getUrl_AccLogin()
    {
        return getHost()+URL_ACCOUNT_LOGIN;
    }

}
