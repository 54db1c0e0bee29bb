/*
 * Sets up preferences and image loading once per process before any activity runs, and caches the
 * installed version name. If the package info can't be read, the name becomes empty, so the About
 * screen shows just "v".
 */
package com.galvitia.istv.manager;

import android.app.Application;
import android.content.pm.PackageManager;

import com.base.common.BitmapTool;
import com.base.common.PreferencesUtils;

public class BaseApplication extends Application {
	/**
	 * versionName of the installed package, compared with the server's version.
	 */
	public static String mVersionName;

	@Override
	public void onCreate() {
		super.onCreate();
		PreferencesUtils.init(this);
		BitmapTool.getInstance().initView(this);
		try {
			mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			mVersionName = "";
		}
	}
}
