// Stand-in for xUtils 2's BitmapUtils: loads a picture off the main thread (URL rewritten to
// server.url like HttpUtils) and shows it in the view on the main thread: an ImageView's source,
// other views' background; the config's load-failed drawable when it can't. Memory cache only.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	private final Context context;
	// used on the main thread only
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public BitmapUtils(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null");
		}
		this.context = context;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig config) {
		if (uri == null || uri.length() == 0) {
			showFailed(container, config);
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			show(container, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		// One new thread per load, where the library uses a shared thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					InputStream in = new URL(HttpUtils.toServer(uri)).openStream();
					loaded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = loaded;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							showFailed(container, config);
						} else {
							cache.put(uri, bitmap);
							show(container, bitmap);
						}
					}
				});
			}
		}).start();
	}

	private void show(View container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void showFailed(View container, BitmapDisplayConfig config) {
		Drawable failed = config == null ? null : config.getLoadFailedDrawable();
		if (failed == null) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(failed);
		} else {
			container.setBackground(failed);
		}
	}
}
