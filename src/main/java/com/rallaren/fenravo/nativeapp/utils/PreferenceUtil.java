/*
 * Static reads and writes of boolean, string and int values by key. Each takes a Context only to
 * pass it to PreferenceDB.init before the keyed call. release() is the one call that needs no
 * Context.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.content.Context;

import com.fenravo.common.db.PreferenceDB;

/**
 * The app's preference calls, over the same store as PreferenceDB. Each call opens the store
 * first (a no-op once open), so it works again after release().
 */
public class PreferenceUtil {

	public static boolean getBool(Context context, String key, boolean dValue) {
		// The init call runs before every keyed call, so a call made first or after release()
		// still finds the store open.
		PreferenceDB.init(context);
		// dValue goes to PreferenceDB unchanged, and getString and getInt follow the same pattern.
		return PreferenceDB.getBool(key, dValue);
	}

	public static String getString(Context context, String key, String dValue) {
		PreferenceDB.init(context);
		return PreferenceDB.getString(key, dValue);
	}

	public static int getInt(Context context, String key, int dValue) {
		PreferenceDB.init(context);
		return PreferenceDB.getInt(key, dValue);
	}

	public static void putBool(Context context, String key, boolean value) {
		PreferenceDB.init(context);
		PreferenceDB.putBool(key, value);
	}

	public static void putString(Context context, String key, String value) {
		PreferenceDB.init(context);
		PreferenceDB.putString(key, value);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceDB.init(context);
		PreferenceDB.putInt(key, value);
	}

	/**
	 * This does not reopen the store. The next get or put does that through init.
	 */
	public static void release() {
		PreferenceDB.release();
	}
}
