/*
 * About screen: sets the title, shows the installed version as "v" plus the name BaseApplication
 * cached, and closes on any click, since onClick always finishes.
 */
package com.lanverex;

import android.view.View;

import com.galvitia.istv.manager.BaseApplication;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void findViewById() {
		iniTextView(R.id.tv_title, getString(R.string.about_title));
		iniTextView(R.id.tv_version, "v" + BaseApplication.mVersionName);
		iniClickView(R.id.iv_back);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
