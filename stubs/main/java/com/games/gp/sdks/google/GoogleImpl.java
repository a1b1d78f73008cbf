// Stand-in for the google module (Play Games sign-in and Play Integrity), which can't be had here:
// answers "" (not signed in, no token) unless a test's own call sets a player id or a token.
package com.games.gp.sdks.google;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IGoogle;

public class GoogleImpl implements IGoogle {
    public static String playerId = "";
    public static String integrityToken = "";

    @Override
    public void loginPlayGames(Action<String> callback) {
        callback.onResult(playerId);
    }

    @Override
    public void fetchGoogleIntegrityToken(Action<String> callback) {
        callback.onResult(integrityToken);
    }
}
