package com.games.gp.sdks.inf;

/**
 * A remote config platform (Firebase Remote Config).
 */
public interface IRemoteConfig {
    /** Answers once the config has been fetched, with whether that succeeded. */
    void waitReady(Action<Boolean> callback);

    /**
     * def is the answer for a key the config does not hold.
     */
    String getString(String key, String def);
}
