/*
 * Presents the stored account to the SDK as its game user. The ID is the persisted guid; the
 * nickname and registration time come from the last successful server login.
 */
package com.obtalor.sdk.game.shooting.account;

import com.games.gp.sdks.inf.IGameUser;

public class ShootingGameUser implements IGameUser {

	@Override
	public String getUserId() {
		return AccUserLoginData.Instance().getGuid();
	}

	@Override
	public String getNickName() {
		return AccUserLoginData.Instance().getMnickname();
	}

	@Override
	public String updateUserInfo(String phone, String nickname) {
		// Returns an empty string for any input and changes no stored data.
		return "";
	}

	@Override
	public long getRegTime() {
		return AccUserLoginData.Instance().getMregtime();
	}

	@Override
	public boolean isUseAccount() {
		return true;
	}

}
