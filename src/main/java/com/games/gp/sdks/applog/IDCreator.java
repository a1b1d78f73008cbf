package com.games.gp.sdks.applog;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * Hands out log ids that stay unique across restarts: the last one is stored.
 */
public class IDCreator {
    private static long lastId = 0;

    public static synchronized void initCreator() {
        // max keeps ids made before init from being reused. For example, 5 in memory and 3 stored
        // keeps 5.
        lastId = Math.max(lastId, Long.parseLong(DataCenter.GetStringFromSp("log_last_id", "0")));
    }

    public static synchronized long createId() {
        lastId++;
        // Stored on every id, so a restart carries on after the last id handed out.
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "log_last_id", String.valueOf(lastId));
        return lastId;
    }
}
