/*
 * Holds the logged-in account's details in one lazily created shared instance, which the login
 * flow writes and the parameter and game-user classes read. Most fields live only in memory. The
 * guid is also written to shared preferences under account_guid, through the current activity, and
 * read back from there.
 */
package com.obtalor.sdk.game.shooting.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {

	private static AccUserLoginData instance = null;
	private String mPlatPass = "";
	/**
	 * Unlike the other string fields, this starts as null rather than empty.
	 */
	private String mPlatType;
	private int mLoginPlatType;
	private String mPlatUserName = "";
	private String mPlatUserId = "";
	private String mServerID = "";
	private String mGuid = "";
	private String mnickname = "";
	private long mregtime = 0L;

	private AccUserLoginData() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AccUserLoginData Instance() {
		if (null == instance) {
			instance = new AccUserLoginData();
		}
		return instance;
	}

	public String getPlatUserName() {
		return mPlatUserName;
	}

	public void setPlatUserName(String strPlatUserName) {
		mPlatUserName = strPlatUserName;
	}

	public String getPlatUserId() {
		return mPlatUserId;
	}

	public void setPlatUserId(String strPlatUserId) {
		mPlatUserId = strPlatUserId;
	}

	public String getServerID() {
		return mServerID;
	}

	public void setServerID(String strServerID) {
		mServerID = strServerID;
	}

	// The guid is always read back from persistent storage
	public String getGuid() {
		// A guid saved by setGuid in an earlier run is therefore returned here, and a missing key
		// yields an empty string.
		mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_guid","");
		return mGuid;
	}

	public void setGuid(String strGuid) {
		mGuid = strGuid;
		// Persisting here is what makes the value survive, because getGuid overwrites mGuid from
		// storage on every read.
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_guid", mGuid);
	}

	public String getmPlatType() {
		return mPlatType;
	}

	public void setmPlatType(String mPlatType) {
		this.mPlatType = mPlatType;
	}

	public int getLoginPlatType() {
		return mLoginPlatType;
	}

	public void setLoginPlatType(int mLoginPlatType) {
		this.mLoginPlatType = mLoginPlatType;
	}

	public String getPlatPass() {
		return mPlatPass;
	}

	public void setPlatPass(String mPlatPass) {
		this.mPlatPass = mPlatPass;
	}

	public String getMnickname() {
		return mnickname;
	}

	public void setMnickname(String mnickname) {
		this.mnickname = mnickname;
	}

	public long getMregtime() {
		return mregtime;
	}

	public void setMregtime(long mregtime) {
		this.mregtime = mregtime;
	}
}
