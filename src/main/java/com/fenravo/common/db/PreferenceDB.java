/*
 * Holds the app's default SharedPreferences in one static field so any code can read and write
 * typed values by key without a Context. init must run before use. Until then, and after release,
 * every getter returns the caller's default and every put or remove does nothing.
 */
package com.fenravo.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceDB {

	private static SharedPreferences sInstance;

	public static void init(Context context) {

		if (sInstance == null) {
			// A later init call keeps the first instance, so the Context passed to it is ignored.
			sInstance = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	public static boolean getBool(String key, boolean dValue) {

		return sInstance != null ? sInstance.getBoolean(key, dValue) : dValue;
	}

	public static String getString(String key, String dValue) {

		return sInstance != null ? sInstance.getString(key, dValue) : dValue;
	}

	public static long getLong(String key, long dValue) {

		return sInstance != null ? sInstance.getLong(key, dValue) : dValue;
	}

	public static int getInt(String key, int dValue) {

		return sInstance != null ? sInstance.getInt(key, dValue) : dValue;
	}

	public static void putBool(String key, boolean value) {

		if (sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putBoolean(key, value);
			// commit writes synchronously, so the value is stored before the method returns; the
			// other put methods work the same way.
			editor.commit();
		}
	}

	public static void putString(String key, String value) {

		if (sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static void putLong(String key, long value) {

		if (sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public static void putInt(String key, int value) {

		if (sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static void remove(String key) {

		// The contains check skips opening an editor when the key is absent.
		if (sInstance != null && sInstance.contains(key)) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	public static void release() {

		// After this, init can load the preferences again.
		sInstance = null;
	}
}
