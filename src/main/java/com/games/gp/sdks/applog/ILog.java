package com.games.gp.sdks.applog;

import org.json.JSONObject;

/**
 * One log entry to send to a log server.
 */
public interface ILog {
    long getLogId();

    /** A new object on each call: the cache's batch send adds to it. */
    JSONObject getSendData();

    String getUrl();

    /**
     * Milliseconds when the log was made, kept through the cache.
     */
    long getLocalTime();
}
