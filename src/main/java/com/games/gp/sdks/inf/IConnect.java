package com.games.gp.sdks.inf;

/**
 * Told of each account login and registration result.
 */
public interface IConnect {
    /**
     * GlobalHelper's implementation sends "loginfinish" only on success.
     */
    void onLoginResult(boolean isSuccess);

    void onRegResult(boolean isSuccess);
}
