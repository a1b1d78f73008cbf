package com.games.gp.sdks.applog;

import com.games.gp.sdks.utils.DataCenter;

/**
 * Per-tag switches for uploading game events, read from stored ints.
 */
public class GameEventsSwichManager {
    /**
     * A stored 0 for the tag switches its game events off; a missing value counts as on.
     */
    public static boolean checkCanUpload(String tag) {
        return DataCenter.GetIntFromSp("game_events_send_" + tag, 1) != 0;
    }
}
