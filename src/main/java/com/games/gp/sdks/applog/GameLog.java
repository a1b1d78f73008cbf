/*
 * A log entry built from a tag and a text, sent to the game-log url; its id comes from IDCreator
 * and its time is the moment it was created.
 */
package com.games.gp.sdks.applog;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.configs.LogUrlConfig;

import org.json.JSONObject;

/**
 * A game, SDK or system event for the game-log server.
 */
public class GameLog implements ILog {
    /**
     * Both are fixed at construction, so a cached or resent log keeps its first id and time.
     */
    private final long logId = IDCreator.createId();
    private final long localTime = System.currentTimeMillis();
    private final String tag;
    private final String text;

    public GameLog(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    @Override
    public long getLogId() {
        return logId;
    }

    @Override
    public JSONObject getSendData() {
        // A new object on each call, holding log_tag and log_text before it goes through
        // AloneParams.getBasicParams.
        JSONObject params = new JSONObject();
        try {
            params.put("log_tag", tag);
            params.put("log_text", text);
        } catch (Exception e) {
        }
        return AloneParams.getBasicParams(params);
    }

    @Override
    public String getUrl() {
        return LogUrlConfig.URL_GAME_LOG;
    }

    @Override
    public long getLocalTime() {
        return localTime;
    }
}
