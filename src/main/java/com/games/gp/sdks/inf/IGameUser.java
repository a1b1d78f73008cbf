/*
 * The game's user, registered through GlobalHelper.setGameUser and read back from it.
 */
package com.games.gp.sdks.inf;

public interface IGameUser {
    String getUserId();

    String getNickName();

    String updateUserInfo(String phone, String nickname);

    long getRegTime();

    boolean isUseAccount();
}
