/*
 * Static helpers over one private SharedPreferences file, named by APP_INFO, for string, boolean
 * and int values. init must run before any other call. Every method reads the stored Context's
 * application context and throws a NullPointerException if none was set. Writes use commit, so
 * they block until the data is written and return whether it succeeded.
 */
package com.base.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	private static Context mContext;

	public static void init(Context contxt) {
		mContext = contxt;
	}

	private final static String APP_INFO = "app_params";

	/**
	 * Returns the empty default for a missing key. It returns null only if getString throws, for
	 * example when the key holds a non-string value.
	 */
	public static String getPreferences(String key) {
		SharedPreferences sharedPreferences = mContext.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		String info = null;
		try {

			info = sharedPreferences.getString(key, "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static boolean savePreferences(String key, String info) {
		SharedPreferences pref = mContext.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putString(key, info).commit();
	}

	/**
	 * A missing key yields false; unlike the string and int getters, a type mismatch here is not
	 * caught.
	 */
	public static Boolean getBooleanPreferences(String key) {
		SharedPreferences pref = mContext.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}

	/**
	 * info is auto-unboxed, so passing null throws a NullPointerException.
	 */
	public static boolean saveBooleanPreferences(String key, Boolean info) {
		SharedPreferences pref = mContext.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putBoolean(key, info).commit();
	}

	public static boolean saveIntPreferences(String key, int info) {
		SharedPreferences pref = mContext.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		return pref.edit().putInt(key, info).commit();
	}

	/**
	 * A missing key, or a stored value that is not an int (the exception is caught), yields 0.
	 */
	public static int getIntPreferences(String key) {
		SharedPreferences pref = mContext.getApplicationContext()
				.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
		Integer info = 0;
		try {
			info = pref.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}
