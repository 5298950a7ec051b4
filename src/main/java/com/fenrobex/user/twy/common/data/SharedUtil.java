/*
 * Routes every read and write through one private SharedPreferences file opened from the
 * application context. Each setter edits one key and calls apply, and removeData drops a key so
 * that later getters return their default.
 */
package com.fenrobex.user.twy.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrobex.user.twy.base.application.MyApplication;

/**
 * The app's key/value store: one SharedPreferences file reached through the application context.
 */
public class SharedUtil {

	private static final String PREFS_NAME = "twy_config";

	/**
	 * Android caches SharedPreferences by name, so looking the file up on every call still reaches
	 * the same store.
	 */
	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read straight
		// after sees the new value.
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		// Reading a key stored with another type throws ClassCastException, so each key must keep
		// one type.
		return prefs().getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void setLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static float getFloat(String key, float defValue) {
		return prefs().getFloat(key, defValue);
	}

	public static void setFloat(String key, float value) {
		prefs().edit().putFloat(key, value).apply();
	}

	public static void removeData(String key) {
		prefs().edit().remove(key).apply();
	}
}
