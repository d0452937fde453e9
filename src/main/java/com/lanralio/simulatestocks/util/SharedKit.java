/*
 * Stores the logged-in user's profile, message counts, capital figures and flags as typed
 * key-value pairs in one private SharedPreferences file. Each named getter or setter passes a
 * fixed key and default to a generic helper. The helper opens the file through getShared, and
 * every save commits at once. clearLogin resets the session keys on logout.
 */
package com.lanralio.simulatestocks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedKit {
	/**
	 * Name of the single preferences file that holds every key below; changing it makes all
	 * earlier values unreachable.
	 */
	private final static String SHARE_NAME = "simulate_stocks";

	/**
	 * Resets session keys to the same values their getters default to (false, "", 0 or -1), so
	 * after logout they read as on a fresh install. loginCode, isFirst, the four capital values,
	 * stockTime, sex, userAccount and iaId keep their stored values. Each save below commits on
	 * its own, twenty writes in sequence.
	 */
	public static void clearLogin(Context context) {
		saveLoginState(context, false);
		saveToken(context, "");
		saveUserName(context, "");
		saveUserIntro(context, "");
		savePhotoUrl(context, "");
		saveUserId(context, "");
		saveIdentify(context, "");
		saveMobile(context, "");

		saveTotalMessage(context, 0);
		saveSystemMessage(context, 0);
		saveCombMessage(context, 0);

		saveEvalAnswer(context, "");
		saveEvalScore(context, "");
		saveUserType(context, "");

		// -1 is also the getters' default for these two keys, so it stands for a value not yet
		// known.
		saveInterested(context, -1);
		saveIaStatus(context, -1);

		saveErrorIaMsg(context, "");

		saveUserBalance(context, "");

        saveAlipayBindStatus(context, false);
        saveWXBindStatus(context, false);
	}

    /**
     * Both bind flags default to false when never stored.
     */
    public static void saveAlipayBindStatus(Context context, boolean isBind){
        saveSharedBooleanValue(context, "alipay_bind_status", isBind);
    }

    public static boolean getAlipayBindStatus(Context context){
        return getSharedBooleanValue(context, "alipay_bind_status", false);
    }

    public static void saveWXBindStatus(Context context, boolean isBind){
        saveSharedBooleanValue(context, "wx_bind_status", isBind);
    }

    public static boolean getWXBindStatus(Context context){
        return getSharedBooleanValue(context, "wx_bind_status", false);
    }

	/**
	 * The balance is kept as text, so callers parse it themselves; logout resets it to "".
	 */
	public static void saveUserBalance(Context context, String userBalance) {
		saveSharedStr(context, "userBalance", userBalance);
	}

	public static String getUserBalance(Context context) {
		return getSharedStrValue(context, "userBalance", "");
	}

	public static void saveEvalAnswer(Context context, String evalAnswer) {
		saveSharedStr(context, "evalAnswer", evalAnswer);
	}

	public static String getEvalAnswer(Context context) {
		return getSharedStrValue(context, "evalAnswer", "");
	}

	public static void saveEvalScore(Context context, String evalScore) {
		saveSharedStr(context, "evalScore", evalScore);
	}

	public static String getEvalScore(Context context) {
		return getSharedStrValue(context, "evalScore", "");
	}

	public static void saveUserType(Context context, String userType) {
		saveSharedStr(context, "userType", userType);
	}

	public static String getUserType(Context context) {
		return getSharedStrValue(context, "userType", "");
	}

	/**
	 * The three message counters each have their own key and default to 0 when absent.
	 */
	public static void saveTotalMessage(Context context, int totalMessage) {
		saveSharedIntValue(context, "totalMessage", totalMessage);
	}

	public static int getTotalMessage(Context context) {
		return getSharedIntValue(context, "totalMessage", 0);
	}

	public static void saveSystemMessage(Context context, int totalMessage) {
		saveSharedIntValue(context, "systemMessage", totalMessage);
	}

	public static int getSystemMessage(Context context) {
		return getSharedIntValue(context, "systemMessage", 0);
	}

	public static void saveCombMessage(Context context, int totalMessage) {
		saveSharedIntValue(context, "combMessage", totalMessage);
	}

	public static int getCombMessage(Context context) {
		return getSharedIntValue(context, "combMessage", 0);
	}

	public static void saveIdentify(Context context, String identification) {
		saveSharedStr(context, "identification", identification);
	}

	public static String getIdentify(Context context) {
		return getSharedStrValue(context, "identification", "");
	}

	/**
	 * Capital values are floats that default to 0.00 and survive clearLogin.
	 */
	public static void saveInitCapital(Context context, float initCapital) {
		saveSharedFloatValue(context, "initCapital", initCapital);
	}

	public static float getInitCapital(Context context) {
		return getSharedFloatValue(context, "initCapital", (float) 0.00);
	}

	public static void saveYestCapital(Context context, float yestCapital) {
		saveSharedFloatValue(context, "yestCapital", yestCapital);
	}

	public static float getYestCapital(Context context) {
		return getSharedFloatValue(context, "yestCapital", (float) 0.00);
	}

	public static void saveFreezeCapital(Context context, float freezeCap) {
		saveSharedFloatValue(context, "freezeCapital", freezeCap);
	}

	public static float getFreezeCapital(Context context) {
		return getSharedFloatValue(context, "freezeCapital", (float) 0.00);
	}

	public static void saveUseableCapital(Context context, float useableCapital) {
		saveSharedFloatValue(context, "useableCapital", useableCapital);
	}

	public static float getUseableCapital(Context context) {
		return getSharedFloatValue(context, "useableCapital", (float) 0.00);
	}

	/**
	 * Stored as a long under "stockTime"; 0 is returned when it was never set.
	 */
	public static void setInitStockTime(Context context, long valuse) {
		saveSharedLongValue(context, "stockTime", valuse);
	}

	public static long getInitStockTime(Context context) {
		return getSharedLongValue(context, "stockTime", 0);
	}

	/**
	 * Stored under "loginCode"; clearLogin does not reset it, so it survives logout.
	 */
	public static void saveLoginCode(Context context, String userName) {
		saveSharedStr(context, "loginCode", userName);
	}

	public static String getLoginCode(Context context) {
		return getSharedStrValue(context, "loginCode", "");
	}

	public static void saveLoginState(Context context, boolean isLogin) {
		saveSharedBooleanValue(context, "isLogin", isLogin);
	}

	public static boolean isLogin(Context context) {
		return getSharedBooleanValue(context, "isLogin", false);
	}

	public static void saveToken(Context context, String sid) {
		saveSharedStr(context, "token", sid);
	}

	public static String getToken(Context context) {
		return getSharedStrValue(context, "token", "");
	}

	/**
	 * isFirstState defaults to true, so it reads true until saveFirstState(false) has been called
	 * once.
	 */
	public static void saveFirstState(Context context, boolean isFirst) {
		saveSharedBooleanValue(context, "isFirst", isFirst);
	}

	public static boolean isFirstState(Context context) {
		return getSharedBooleanValue(context, "isFirst", true);
	}

	public static void saveUserName(Context context, String userName) {
		saveSharedStr(context, "userName", userName);
	}

	public static String getUserName(Context context) {
		return getSharedStrValue(context, "userName", "");
	}

	public static void saveInterested(Context context, int isInterest) {
		saveSharedIntValue(context, "isInterest", isInterest);
	}

	public static int getInterested(Context context) {
		return getSharedIntValue(context, "isInterest", -1);
	}

	public static void saveIaStatus(Context context, int iaStatus) {
		saveSharedIntValue(context, "iaStatus", iaStatus);
	}

	public static int getIaStatus(Context context) {
		return getSharedIntValue(context, "iaStatus", -1);
	}

	public static void saveErrorIaMsg(Context context, String errorIaMsg) {
		saveSharedStr(context, "errorIaMsg", errorIaMsg);
	}

	public static String getErrorIaMsg(Context context) {
		return getSharedStrValue(context, "errorIaMsg", "");
	}

	public static void saveIaId(Context context, String iaId) {
		saveSharedStr(context, "iaId", iaId);
	}

	public static String getIaId(Context context) {
		return getSharedStrValue(context, "iaId", "");
	}

	/**
	 * The key "UserId" is capitalised; keys are case-sensitive, so the read below must use the
	 * same spelling.
	 */
	public static void saveUserId(Context context, String UserId) {
		saveSharedStr(context, "UserId", UserId);
	}

	public static String getUserId(Context context) {
		return getSharedStrValue(context, "UserId", "");
	}

	public static void saveMobile(Context context, String phoneNum) {
		saveSharedStr(context, "phoneNum", phoneNum);
	}

	public static String getMobile(Context context) {
		return getSharedStrValue(context, "phoneNum", "");
	}

	public static void savePhotoUrl(Context context, String photo) {
		saveSharedStr(context, "photo", photo);
	}

	public static String getPhotoUrl(Context context) {
		return getSharedStrValue(context, "photo", "");
	}

	public static void saveUserSex(Context context, String sex) {
		saveSharedStr(context, "sex", sex);
	}

	public static String getUserSex(Context context) {
		return getSharedStrValue(context, "sex", "");
	}

	public static void saveAccount(Context context, String userAccount) {
		saveSharedStr(context, "userAccount", userAccount);
	}

	public static String getAccount(Context context) {
		return getSharedStrValue(context, "userAccount", "");
	}

	public static void saveUserIntro(Context context, String userIntro) {
		saveSharedStr(context, "userIntro", userIntro);
	}

	public static String getUserIntro(Context context) {
		return getSharedStrValue(context, "userIntro", "");
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; every accessor in this class goes
	 * through here.
	 */
	public static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A fresh Editor per call; its changes take effect only when it is committed.
	 */
	public static Editor getEditor(Context context) {
		return getShared(context).edit();
	}

	/**
	 * 获取SharedPreferences string值
	 */
	public static String getSharedStrValue(Context context, String sharedKey,
			String defaultValue) {

		SharedPreferences shared = getShared(context);
		// Returns defaultValue when the key is absent; reading a key that was stored with another
		// type throws ClassCastException.
		String strValue = shared.getString(sharedKey, defaultValue);
		return strValue;
	}

	/**
	 * 保存SharedPreferences string值
	 */
	public static void saveSharedStr(Context context, String sharedKey,
			String sharedValue) {
		Editor editor = getEditor(context);
		editor.putString(sharedKey, sharedValue);
		// commit writes synchronously on the calling thread and reports success, which this method
		// ignores.
		editor.commit();
	}

	/**
	 * 获取SharedPreferences int值
	 */
	public static int getSharedIntValue(Context context, String sharedKey,
			int defaultValue) {
		SharedPreferences shared = getShared(context);
		// A key stored as another type, e.g. a String, makes getInt throw ClassCastException
		// instead of returning the default.
		int value = shared.getInt(sharedKey, defaultValue);
		return value;
	}

	/**
	 * 保存SharedPreferences int值
	 */
	public static void saveSharedIntValue(Context context, String sharedKey,
			int value) {
		Editor editor = getEditor(context);
		editor.putInt(sharedKey, value);
		editor.commit();
	}

	/**
	 * 获取SharedPreferences float值
	 */
	public static float getSharedIntValue(Context context, String sharedKey,
			float defaultValue) {
		// This overload is chosen whenever the default argument is a float; it reads with
		// getFloat, as getSharedFloatValue does.
		SharedPreferences shared = getShared(context);
		float value = shared.getFloat(sharedKey, defaultValue);
		return value;
	}

	/**
	 * 保存SharedPreferences float值
	 */
	public static void saveSharedFloatValue(Context context, String sharedKey,
			float value) {
		// Float keys must later be read with a float getter; an int read of the same key throws.
		Editor editor = getEditor(context);
		editor.putFloat(sharedKey, value);
		editor.commit();
	}

	/**
	 * 获取SharedPreferences long值
	 */
	public static long getSharedLongValue(Context context, String sharedKey,
			long defaultValue) {
		SharedPreferences shared = getShared(context);
		// Returns defaultValue when the key is absent, e.g. 0 for a stockTime that was never set.
		return shared.getLong(sharedKey, defaultValue);
	}

	/**
	 * 获取SharedPreferences float值
	 */
	public static float getSharedFloatValue(Context context, String sharedKey,
			float defaultValue) {
		SharedPreferences shared = getShared(context);
		// Used by the four capital getters, each passing 0.00 as the default.
		float value = shared.getFloat(sharedKey, defaultValue);
		return value;
	}

	/**
	 * 保存SharedPreferences long值
	 */
	public static void saveSharedLongValue(Context context, String sharedKey,
			long value) {
		Editor editor = getEditor(context);
		// Only setInitStockTime writes through here.
		editor.putLong(sharedKey, value);
		editor.commit();
	}

	/**
	 * 获取SharedPreferences boolean值
	 */
	public static boolean getSharedBooleanValue(Context context,
			String sharedKey, boolean defaultFlag) {
		SharedPreferences shared = getShared(context);
		// defaultFlag is returned only when the key is absent; isFirst passes true, the other
		// flags false.
		return shared.getBoolean(sharedKey, defaultFlag);
	}

	/**
	 * 保存SharedPreferences boolean值
	 */
	public static void saveSharedBooleanValue(Context context,
			String sharedKey, boolean flag) {
		Editor editor = getEditor(context);
		// Written for isLogin, isFirst and the two bind flags; each call commits immediately.
		editor.putBoolean(sharedKey, flag);
		editor.commit();
	}
}
