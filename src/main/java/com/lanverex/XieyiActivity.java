/*
 * Shows the agreement layout with a title and a back button; any click handled here closes the
 * screen after the base handling runs.
 */
package com.lanverex;

import android.view.View;

public class XieyiActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_xiyi);
	}

	@Override
	public void findViewById() {
		iniTextView(R.id.tv_title, "快先生用户协议");
		iniClickView(R.id.iv_back);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		this.finish();
	}

}
