package com.games.gp.sdks.service;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IGoogle;

public class ServicesHelper {
    /**
     * Play Games sign-in through the google module; "" when the module is absent.
     */
    public static void loginGames(Action<String> callback) {
        IGoogle google = ChannelPlatManager.getGoogle();
        // Without the google module the callback still answers, with "", on the caller's thread.
        if (google == null) {
            callback.onResult("");
        } else {
            google.loginPlayGames(callback);
        }
    }
}
