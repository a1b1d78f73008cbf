package com.games.gp.sdks.dreamfarm.monitor;

import com.games.gp.sdks.dreamfarm.archive.ArchiveNet;

/**
 * The monitor check request; returns the raw reply, "" on failure.
 */
public class MonitoeNet {
    public static String check(String userdata) {
        // userdata is sent unchanged as the only field.
        return ArchiveNet.post("api/monitor.check", "userdata", userdata);
    }
}
