/*
 * Lets a WebView's JavaScript call into native code. A JSON string passed to setCoupon is
 * forwarded to the UpdateUi given at construction, and is dropped when that is null.
 */
package com.base.callback;

import android.webkit.JavascriptInterface;

public class JscallBack {
	private UpdateUi mUi;

	public JscallBack(UpdateUi ui) {
		mUi = ui;
	}

	public static final String JS_FUN_NAME = "lanverex";

	/**
	 * The annotation makes the method callable from JavaScript; such calls arrive on the WebView's
	 * bridge thread, not the main thread.
	 */
	@JavascriptInterface
	public void setCoupon(String webJsonValue) {
		if (mUi != null) {
			mUi.doUpdate(webJsonValue);
		}
	}

	public interface UpdateUi {
		void doUpdate(String webJsonValue);
	}
}
