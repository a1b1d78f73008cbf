/*
 * Adds the current account's guid and server ID to an outgoing JSON parameter object; when a
 * platform user name is set, it adds that name under both the username and aid keys.
 */
package com.obtalor.sdk.game.shooting;

import android.text.TextUtils;

import com.games.gp.sdks.inf.IParam;
import com.obtalor.sdk.game.shooting.account.AccUserLoginData;

import org.json.JSONObject;

public class ShootingParam implements IParam
{
	public ShootingParam() {
	}

	@Override
	public void fillParam(JSONObject params) {
		// A JSON error is printed, and the keys already put stay in params.
		try {
			params.put("guid", AccUserLoginData.Instance().getGuid());
			params.put("server_id", AccUserLoginData.Instance().getServerID());

			if(!TextUtils.isEmpty(AccUserLoginData.Instance().getPlatUserName()))
			{
				params.put("username",AccUserLoginData.Instance().getPlatUserName());
				params.put("aid",AccUserLoginData.Instance().getPlatUserName());
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
