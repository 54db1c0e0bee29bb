/*
 * A lazily created singleton that wraps one xUtils BitmapUtils for loading images into ImageViews.
 * initView must be called with a Context before the first display or getBitmapUtils call.
 * BitmapUtils is built from whatever mContext holds at that moment and is then reused.
 */
package com.base.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BitmapTool {
	private BitmapUtils bitmapUtils;
	static BitmapTool TOOL;
	private Context mContext;

	private BitmapTool() {
	}

	public static BitmapTool getInstance() {
		// Creates the instance on the first call and returns that same instance afterward.
		TOOL = TOOL == null ? new BitmapTool() : TOOL;
		return TOOL;
	}

	/**
	 * Only stores the context, so a call made after BitmapUtils exists has no effect on it.
	 */
	public void initView(Context context) {
		mContext = context;
	}

	public BitmapUtils getBitmapUtils() {
		initBitmapUtils(mContext);
		return bitmapUtils;
	}

	/**
	 * Makes the view visible before loading, so a view hidden earlier shows while the image
	 * arrives.
	 */
	public void showLocalView(ImageView v, String url) {
		initBitmapUtils(mContext);
		v.setVisibility(View.VISIBLE);
		bitmapUtils.display(v, url);
		bitmapUtils.display(v, url);
	}

	/**
	 * Like the two-argument overload, but shows the given drawable if loading fails, using a new
	 * display config on each call.
	 */
	public void showLocalView(ImageView v, String url, Drawable drawable) {
		initBitmapUtils(mContext);
		v.setVisibility(View.VISIBLE);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(drawable);
		bitmapUtils.display(v, url, config);
	}

	/**
	 * Builds BitmapUtils only when absent, so it keeps the context seen on the first call.
	 */
	private void initBitmapUtils(Context context) {
		bitmapUtils = bitmapUtils == null ? new BitmapUtils(context)
				: bitmapUtils;
	}
}
