// Stand-in for xUtils 2's BitmapDisplayConfig: only the drawable shown when a picture can't be loaded.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Lacks the library's loading drawable and size settings.
 */
public class BitmapDisplayConfig {
	private Drawable loadFailedDrawable;

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}
}
