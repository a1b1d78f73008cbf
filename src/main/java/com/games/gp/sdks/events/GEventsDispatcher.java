/*
 * Keeps listeners by event name and, when sendEvent fires a name, calls each listener registered
 * under it; register, remove and the list copy take the class lock.
 */
package com.games.gp.sdks.events;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GEventsDispatcher {
    private static final HashMap<String, List<GEvents>> events = new HashMap<>();

    public static synchronized void registerEvents(String name, GEvents event) {
        List<GEvents> list = events.get(name);
        if (list == null) {
            list = new ArrayList<>();
            events.put(name, list);
        }
        // Duplicates are kept: a listener added twice is called twice.
        list.add(event);
    }

    public static synchronized void removeEvents(String name, GEvents event) {
        List<GEvents> list = events.get(name);
        if (list != null) {
            // List.remove drops only the first matching entry.
            list.remove(event);
        }
    }

    /**
     * Listeners may remove themselves in onEvent, so a copy of the list is walked.
     */
    public static void sendEvent(String name, JSONObject data) {
        List<GEvents> copy;
        synchronized (GEventsDispatcher.class) {
            List<GEvents> list = events.get(name);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        // Listeners run on the caller's thread, outside the lock.
        for (GEvents event : copy) {
            event.onEvent(name, data);
        }
    }
}
