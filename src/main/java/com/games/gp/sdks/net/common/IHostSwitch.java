package com.games.gp.sdks.net.common;

import com.games.gp.sdks.inf.Action;

/**
 * Chooses the server node ("us", "sg") that the SDK talks to.
 */
public interface IHostSwitch {
    /**
     * The callback gets the chosen node name, such as "us".
     */
    void switchHost(Action<String> callback);

    void activeType(String type);
}
