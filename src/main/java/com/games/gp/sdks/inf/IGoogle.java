package com.games.gp.sdks.inf;

/**
 * The google module: Play Games sign-in and Play Integrity; each answers "" when it has nothing.
 */
public interface IGoogle {
    /**
     * ServicesHelper answers "" itself when no google module exists.
     */
    void loginPlayGames(Action<String> callback);

    void fetchGoogleIntegrityToken(Action<String> callback);
}
