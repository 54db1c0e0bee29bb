/*
 * Debug logging helpers that write under one tag and are gated by IS_DEBUG. Show and ShowE prefix
 * each message with the class name and a counter shared by all calls. For example, a first
 * Show("A","x") logs "A_0", a newline and "x", and the next call logs with "_1".
 */
package com.base.common;

import android.util.Log;

public class LogUtil {
	static boolean IS_DEBUG = true;
	static String TAG = "Common";
	static int lineCount = 0;

	public static void Show(String className, String message) {
		if (IS_DEBUG) {
			Log.d(TAG, className + "_" + (lineCount++) + "\n" + message);
		}
	}

	/**
	 * Logs the bare message; className is ignored and the counter does not advance.
	 */
	public static void ShowParams(String className, String message) {
		if (IS_DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static void Show(String className, int num) {
		if (IS_DEBUG) {
			Log.d(TAG, className + "_" + (lineCount++) + "\n" + String.valueOf(num));
		}
	}

	/**
	 * Same format as Show, but logs at info level.
	 */
	public static void ShowE(String className, String message) {
		if (IS_DEBUG) {
			Log.i(TAG, className + "_" + (lineCount++) + "\n" + message);
		}
	}

	public static void ShowE(String className, int num) {
		if (IS_DEBUG) {
			Log.i(TAG, className + "_" + (lineCount++) + "\n" + String.valueOf(num));
		}
	}
}
