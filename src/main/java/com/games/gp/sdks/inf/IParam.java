package com.games.gp.sdks.inf;

import org.json.JSONObject;

/**
 * A game's own request fields, added to every request that AloneParams builds.
 */
public interface IParam {
    /**
     * The game's fields override the basic ones, and a request's own pairs override both.
     */
    void fillParam(JSONObject params);
}
