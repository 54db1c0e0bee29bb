/*
 * Feature introduction screen: sets its title and closes on any click, since onClick always
 * finishes.
 */
package com.lanverex;

import android.view.View;

/**
 * 功能介绍
 */
public class FunctionActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_function);
	}

	@Override
	public void findViewById() {
		iniTextView(R.id.tv_title, getString(R.string.function_title));
		iniClickView(R.id.iv_back);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
