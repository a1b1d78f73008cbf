package com.games.gp.sdks.net.configs;

/**
 * These go through GPHttp, so gp.server redirects them too.
 */
public class LogUrlConfig {
    public static final String URL_TRACKING = "https://log.gameapi.example/log/tracking";
    public static final String URL_GAME_LOG = "https://log.gameapi.example/log/game";
}
