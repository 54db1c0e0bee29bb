/*
 * Shows toasts through one shared Toast and cancels the previous one first, so rapid calls replace
 * the visible message instead of queueing.
 */
package com.base.common;

import android.content.Context;
import android.widget.Toast;

public class ShowToastUtil {
	private static Toast mToast;

	public static void showToast(Context mContext, String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, 1000);
		mToast.show();
	}

	/**
	 * This overload treats text as a string resource id, not as a number to display.
	 */
	public static void showToast(Context mContext, int text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, 1000);
		mToast.show();
	}
}
