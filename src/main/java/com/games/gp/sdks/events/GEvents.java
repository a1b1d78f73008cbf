/*
 * A listener that GEventsDispatcher calls with an event's name and data.
 */
package com.games.gp.sdks.events;

import org.json.JSONObject;

public interface GEvents {
    void onEvent(String name, JSONObject data);
}
