package com.games.gp.sdks;

import com.games.gp.sdks.inf.IGoogle;

/**
 * Finds the channel modules that are built into the app.
 */
public class ChannelPlatManager {
    private static IGoogle google;

    /**
     * The google module's IGoogle, or null when the module is not in the app.
     */
    public static synchronized IGoogle getGoogle() {
        if (google == null) {
            try {
                google = (IGoogle) Class.forName("com.games.gp.sdks.google.GoogleImpl").newInstance();
            } catch (Throwable e) {
                return null;
            }
        }
        return google;
    }
}
