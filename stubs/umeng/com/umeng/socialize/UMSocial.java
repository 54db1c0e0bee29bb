// Stand-in for Umeng social's share and WeChat sign-in: sign-in answers an openid made once per
// install (kept in SharedPreferences); a share is recorded (shares()) and reported done. Both
// answer on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMSocial {
	public enum Platform {
		WEIXIN, WEIXIN_CIRCLE
	}

	public interface Listener {
		void onComplete(Platform platform, Map<String, String> data);

		void onError(Platform platform, String message);
	}

	// rows of {platform, title, content, url, picture}
	private static final List<String[]> SHARES = new ArrayList<String[]>();
	private final Context context;

	private UMSocial(Context context) {
		this.context = context;
	}

	public static UMSocial get(Context context) {
		return new UMSocial(context);
	}

	public static List<String[]> shares() {
		return SHARES;
	}

	public void login(Activity activity, Platform platform, Listener listener) {
		SharedPreferences sp = context.getSharedPreferences("umeng_social", Context.MODE_PRIVATE);
		String openid = sp.getString("openid", null);
		// The openid is a random UUID saved in this app's preferences, not one from WeChat, and
		// onError is never called.
		if (openid == null) {
			openid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("openid", openid).commit();
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("openid", openid);
		complete(platform, data, listener);
	}

	public void share(Activity activity, Platform platform, String title, String content,
			String url, String picture, Listener listener) {
		// Nothing goes to WeChat; the share is only recorded.
		SHARES.add(new String[] { platform.name(), title, content, url, picture });
		complete(platform, new HashMap<String, String>(), listener);
	}

	private void complete(final Platform platform, final Map<String, String> data,
			final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, data);
			}
		});
	}
}
