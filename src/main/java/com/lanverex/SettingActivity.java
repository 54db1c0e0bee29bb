/*
 * Settings screen that shows the app version and opens the function, about, feedback and share
 * screens from its rows. Logging out takes two steps. Tapping tv_loginout creates a confirmation
 * dialog with this activity as its click listener, so the dialog's btn_cancle and btn_sure clicks
 * come back into onClick. Confirming sends the logout request, and onSuccess with Action_SEND
 * clears the saved phone number and opens LoginActivity.
 */
package com.lanverex;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.lanverex.util.ApkUtil;
import com.lanverex.view.PopThreeShare;
import com.lidroid.xutils.http.RequestParams;

public class SettingActivity extends BaseActivity {
	/**
	 * Holds the logout confirmation so its buttons can dismiss it; it stays null until logout is
	 * tapped.
	 */
	private Dialog dialog;
	private TextView tv_title, tv_loginout, tv_version;
	private ImageView iv_back;
	private RelativeLayout rl_about, rl_function;

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_loginout = (TextView) findViewById(R.id.tv_loginout);
		tv_title.setText(getString(R.string.setting_title));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_function = (RelativeLayout) findViewById(R.id.rl_function);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_loginout.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_function.setOnClickListener(this);
		getView(R.id.rl_suggest).setOnClickListener(this);
		getView(R.id.rl_share).setOnClickListener(this);
		String packageName ="com.lanverex";
		PackageManager packageManager = getPackageManager();
		String versionName = null;

		try {
			// The version comes from the package named above; if the lookup throws, versionName
			// stays null and the label is left empty.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionName = "v" + packageInfo.versionName;
		} catch (Exception e) {
		}

		tv_version.setText(versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_function:
			Intent intent_function = new Intent(this, FunctionActivity.class);
			startActivity(intent_function);
			break;
		case R.id.rl_about:
			Intent intent_about = new Intent(this, AboutActivity.class);
			startActivity(intent_about);
			break;
		case R.id.rl_suggest://意见反馈
			startActivity(new Intent(getApplicationContext(),SuggestActivity.class));
			break;
		case R.id.rl_share://分享
			new PopThreeShare(this).showBototomPop();
			break;	
		case R.id.tv_loginout:
			// Because this activity is the listener, the dialog's buttons arrive back here as
			// btn_cancle and btn_sure.
			dialog = ApkUtil.createConsumeDialog(this, "取消", "确定", "退出登录?", "提示", this);
			break;
		case R.id.btn_cancle:
			if (dialog!=null) {
				dialog.dismiss();
			}
				break;
		case R.id.btn_sure:
			if (dialog!=null) {
				dialog.dismiss();
			}
			// The saved phone number is the only named parameter of the logout request.
			String tel = PreferencesUtils.getPreferences("lanverex_tel");
			RequestParams params = ApiUtil.getSingParams("tel", tel);
			SendActtionTool.get("https://www.carwash.example/terminal/logout.html", ServiceAction.Action_Comment,
					CommonAction.Action_SEND, this, params);
			// The loading dialog covers the time until the logout reply arrives.
			showLoadingDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void findViewById() {
		initView();
	}



	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		// The base class handles every reply first, before the logout-specific steps.
		super.onSuccess(service, action, value);
		switch ((CommonAction) action) {
		case Action_SEND:
			// 退出登录
			removePushAlish();
			// Empties the stored phone, which the feedback and card requests read as their tel
			// parameter.
			PreferencesUtils.savePreferences("lanverex_tel","");
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
