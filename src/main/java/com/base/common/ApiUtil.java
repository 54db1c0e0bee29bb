/*
 * Builds the signed query parameters the app's HTTP calls send, and holds two small screen
 * helpers. getSingParams fills the pairs through getParams and then adds the value getString
 * computes from the same array. Both walk the pairs in the same order, so the sign always matches
 * what was added.
 */
package com.base.common;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.http.RequestParams;

public class ApiUtil {
	/**
	 * Query params from key/value pairs plus their "sign"; a null array gives only the sign.
	 */
	public static RequestParams getSingParams(String... kv) {
		RequestParams params = getParams(kv);
		params.addQueryStringParameter("sign", getString(kv));
		return params;
	}

	/**
	 * Query params from key/value pairs (k1, v1, k2, v2...); a null array gives no params.
	 */
	public static RequestParams getParams(String... kv) {
		RequestParams params = new RequestParams();
		if (kv != null) {
			// Steps by two and stops when a key has no value after it, so a trailing odd key is
			// dropped: ("tel", "1", "x") adds only tel=1.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				params.addQueryStringParameter(kv[i], kv[i + 1]);
			}
		}
		return params;
	}

	/**
	 * The sign of the pairs, for hand-built URLs (the one getSingParams adds): MD5 of
	 * "k1=v1&k2=v2..." in the order given, followed by the secret; a null value is sent empty.
	 */
	public static String getString(String... kv) {
		StringBuilder sb = new StringBuilder();
		if (kv != null) {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(kv[i]).append('=').append(kv[i + 1] == null ? "" : kv[i + 1]);
			}
		}
		sb.append(ConfigParams.SOURCE_SECRET);
		return MD5Util.getMD5(sb.toString());
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 11dp at density 1.5 is 16.5, plus 0.5
		// gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void KeyBoardCancle(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), 0);
	}
}
