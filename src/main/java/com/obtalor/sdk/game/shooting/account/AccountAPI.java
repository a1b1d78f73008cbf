/*
 * Drives the Unity-facing login. accountLogin obtains a platform player ID, from Google Play Games
 * on two channel IDs and otherwise from the SDK login dialog, falling back to the Android ID, and
 * posts it to the account-login endpoint. serverLogin then reuses that stored ID to log into a
 * chosen server. Each network call runs on the thread pool, and its reply passes through
 * onLoginResult, which reports the outcome to the connect implementation and records whether later
 * server logins need a Google integrity token. State lives in static fields, so accountLogin must
 * run before serverLogin for the player ID to be set. Replies reach Unity via UnitySendMessage.
 */
package com.obtalor.sdk.game.shooting.account;

import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IGoogle;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountAPI {

	/**
	 * Time of the last accepted accountLogin call in milliseconds; -1 lets the first call through.
	 */
	private static long lastPlatLoginTime = -1;
	/**
	 * Player ID chosen by doAccountLoginLogic and sent again by serverLogin; it stays empty until
	 * an account login has run.
	 */
	private static String m_Username = "";
	/**
	 * Copied from data.check_google_token of each successful login reply; when it is 1, server
	 * logins first fetch an integrity token.
	 */
	private static int check_google_token = 0;

	//平台登陆
	public static void accountLogin(final int gameVersion,final String ext, final String callbackObjectName, final String callbackmethodName) {
		Logger.i("accountLogin " + gameVersion + "," + ext + "," + callbackObjectName + "," + callbackmethodName);
		//防止1秒内重复调用
		long curTime = System.currentTimeMillis();
		// For example, calls at 5000 ms and 5800 ms are 800 ≤ 1000 apart, so the second returns
		// without any reply to Unity; only accepted calls move the timestamp.
		if (curTime - lastPlatLoginTime <= 1000) {
			Logger.i("doGameLogin接口连续调用");
			return;
		}
		lastPlatLoginTime = curTime;

		Logger.i("走GPServices登录");
		//渠道
		String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
		Logger.i("channelID =" + channelID);

		if ("9000000".equals(channelID) || "9000008".equals(channelID)) {
			Logger.i("走GPServices登录");
			Logger.i("channelID =" + channelID);
			IGoogle google = ChannelPlatManager.getGoogle();
			// Without a Google implementation, no reply is sent to Unity.
			if (google != null) {
				google.loginPlayGames(id -> doAccountLoginLogic(gameVersion, ext, id, value -> UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value)));
			}
		} else {
			Logger.i("走通用登录");
			doAccountLogin(new Action<String>() {
				@Override
				public void onResult(String value) {
					doAccountLoginLogic(gameVersion, ext, value, new Action<String>() {
						@Override
						public void onResult(String value) {
							UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
						}
					});
				}
			});
		}
	}

	//带服务器ID的登陆接口
	public static void serverLogin(final int gameVersion, final int server_id,final String ext, final String callbackObjectName, final String callbackmethodName) {
		Logger.i("serverLogin " + gameVersion + "," + server_id + "," + ext + "," + callbackObjectName + "," + callbackmethodName);
		doServerLoginLogic(gameVersion,server_id,ext, new Action<String>() {
			@Override
			public void onResult(String value) {
				UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
			}
		});
	}

	private static void doServerLoginLogic(int gameVersion, int server_id, String ext, Action<String> callback) {
		Logger.i("账号登录");
		String playerId = m_Username;
		Logger.i("账号登录返回唯一platID：" + playerId);
		// The server ID is stored as a string before the request is sent.
		AccUserLoginData.Instance().setServerID(""+server_id);
		doGameServerPlatLogin(gameVersion, server_id, ext, playerId, ret -> {

			String backInfo = ret;
			try {
				// A reply that is not JSON or has no data object falls into the catch, skips the
				// account updates and logoff handling, and is passed on raw.
				JSONObject json = new JSONObject(ret);
				JSONObject datajson = json.getJSONObject("data");
				int status = json.optInt("status", 0);
				// Only status 1 updates the stored user. An empty username keeps the previous one,
				// while uid, nickname and regTime are always overwritten, taking defaults when
				// missing.
				if (status == 1) {
					String username = datajson.optString("username", "");
					if (!TextUtils.isEmpty(username)) {
						AccUserLoginData.Instance().setPlatUserName(username);
					}
					GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_loginsuc",1);
					String uid = datajson.optString("uid", "");
					AccUserLoginData.Instance().setGuid(uid);

					String nickname = datajson.optString("nickname", "");
					AccUserLoginData.Instance().setMnickname(nickname);
					long regTime = datajson.optLong("regTime",0L);
					AccUserLoginData.Instance().setMregtime(regTime);
				}

				// The guid is read back from storage, so it sees the uid just saved on success.
				LogOffAPI.handleLogoffInfo(ret,AccUserLoginData.Instance().getGuid());

				backInfo = json.toString();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			callback.onResult(backInfo);
		});
	}

	private static void doAccountLoginLogic(int gameVersion,String ext,String playerId,Action<String> callback)
	{
		Logger.i("账号登录");
		Logger.i("账号登录返回唯一platID：" + playerId);
		// A failed or cancelled SDK login yields an empty ID, so the device's Android ID is used
		// instead.
		if(TextUtils.isEmpty(playerId)) {
			playerId = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
		}
		m_Username = playerId;
		// Also persisted under account_id in preferences.
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_id",playerId);
		// The reply is re-serialized if it parses as JSON, otherwise it is forwarded unchanged.
		doGamePlatLogin(gameVersion,ext, playerId, ret -> {
			String backInfo = ret;
			try {
				JSONObject json = new JSONObject(ret);
				backInfo = json.toString();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			callback.onResult(backInfo);
		});
	}


	private static void doAccountLogin(final Action<String> callback)
	{
		Logger.i("doAccountLogin");

		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				LoginAPI.show(new Action<LoginResultMsg>() {
					@Override
					public void onResult(LoginResultMsg value) {
						// Any status other than SUCCESS reports an empty ID, which
						// doAccountLoginLogic then replaces.
						if(value.status == LoginStatus.SUCCESS)
						{
							callback.onResult(value.platID);
						}
						else
						{
							callback.onResult("");
						}
					}
				});
			}
		});


	}


	private static void doGamePlatLogin(final int gameVersion, final String ext, final String username, final Action<String> callback) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			public void run() {
				// The request blocks, hence the worker thread. onLoginResult runs before the
				// callback so the connect implementation and check_google_token are updated first.
				String ret = AccountNet.doLogin(gameVersion, ext, username);

				AccountAPI.onLoginResult(ret);

				if (callback != null) {
					callback.onResult(ret);
				}
			}
		});
	}

	private static void doGameServerPlatLogin(final int gameVersion, int server_id,final String ext, final String username, final Action<String> callback) {
		Action<String> callbackWrapper = new Action<String>() {
			@Override
			public void onResult(String value) {
				ThreadPool.getThreadPool().execute(new Runnable() {
					public void run() {
						String  ret = AccountNet.doServerLogin(gameVersion, server_id, ext, username, value);
						AccountAPI.onLoginResult(ret);
						if(callback != null)
						{
							callback.onResult(ret);
						}
					}
				});
			}
		};

		// When the last login reply did not ask for a token, or no Google implementation exists,
		// the request goes out with an empty token.
		if(check_google_token  == 1)
		{
			IGoogle google = ChannelPlatManager.getGoogle();
			if(google != null)
			{
				google.fetchGoogleIntegrityToken(callbackWrapper);
			}
			else
			{
				callbackWrapper.onResult("");
			}

		}
		else
		{
			callbackWrapper.onResult("");
		}

	}

	private static void onLoginResult(String data)
	{
		try {
			// Unparseable data, or status 1 without a data object, ends here without reporting any
			// result.
			JSONObject json = new JSONObject(data);

			int status = json.optInt("status",0);
			if(status != 1)
			{
				GlobalHelper.getConnectImpl().onLoginResult(false);
				return;
			}

			// Reached only with status 1; each later successful reply overwrites the flag.
			check_google_token = json.getJSONObject("data").optInt("check_google_token",0);

			int isReg = json.getJSONObject("data").optInt("_real_reg_",0);
			// A fresh registration reports onRegResult(true) before onLoginResult(true).
			if(isReg == 1)
			{
				Logger.i("注册 1111");
				GlobalHelper.getConnectImpl().onRegResult(true);
			}

			Logger.i("登录 1111");
			GlobalHelper.getConnectImpl().onLoginResult(true);
		}catch (Exception e)
		{

		}
	}



	/**
	 * Builds a JSON string with status and msg; it returns an empty string if that fails.
	 */
	private static String sendJson(int status, String msg) {
		String backinfo = "";
		try {
			JSONObject mjson = new JSONObject();
			mjson.put("status", status);
			mjson.put("msg", msg);
			backinfo = mjson.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return backinfo;
	}

}
