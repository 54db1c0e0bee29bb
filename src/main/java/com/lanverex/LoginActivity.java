/*
 * Reuses BundActivity's phone and code form but logs in instead of binding. findViewById is the
 * branch point: a stored phone number skips straight to MainActivity. Otherwise it closes every
 * other open screen and builds the form. sendData and bangPhone override BundActivity's steps, so
 * the same form asks for a login code and posts to the login endpoint.
 */
package com.lanverex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.base.action.ServiceAction;
import com.base.action.UserAction;
import com.base.common.ApiUtil;
import com.base.common.DavikActivityManager;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lanverex.send.UserSend;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.UMSocial;

import java.util.Map;

/**
 * 登录：手机号+短信验证码（校验、倒计时和登录成功后的处理同BundActivity），或微信登录（再到BundActivity绑定手机号）
 */
public class LoginActivity extends BundActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void findViewById() {
		// 已登录直接进入首页
		if (!TextUtils.isEmpty(PreferencesUtils.getPreferences("lanverex_tel"))) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returns before super.findViewById, so the form is never set up on this path.
			return;
		}
		// 退出登录后回到这里：关掉其它已打开的页面
		DavikActivityManager.getScreenManager().exitApp(LoginActivity.class);
		super.findViewById();
		iniTextView(R.id.tv_title, getString(R.string.login_title));
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.loginWeichat).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginWeichat:
				loginWeichat();
				break;
			case R.id.xieyi://用户协议
				startActivity(new Intent(this, XieyiActivity.class));
				break;
			// All other clicks go to BundActivity's handling.
			default:
				super.onClick(v);
		}
	}

	/**
	 * 请求短信验证码
	 */
	@Override
	protected void sendData() {
		showLoadingDialog();
		UserSend.getCode(this, "tel", phone, "smsType", "login");
	}

	/**
	 * 登录
	 */
	@Override
	protected void bangPhone(String openID, String code) {
		showLoadingDialog();
		RequestParams params = ApiUtil.getSingParams("tel", phone, "validateCode", code);
		SendActtionTool.get("https://www.appserver.example/terminal/login.html", ServiceAction.Action_User, UserAction.Action_login, this, params);
	}

	/**
	 * 微信登录，拿到openid后去绑定手机号
	 */
	private void loginWeichat() {
		UMSocial.get(this).login(this, UMSocial.Platform.WEIXIN, new UMSocial.Listener() {
			@Override
			public void onComplete(UMSocial.Platform platform, Map<String, String> data) {
				Intent intent = new Intent(LoginActivity.this, BundActivity.class);
				// The openid is stored under BaseActivity's class name as the extra key, so
				// BundActivity has to read it with that same key.
				intent.putExtra(BaseActivity.class.getName(), data.get("openid"));
				startActivity(intent);
			}

			@Override
			public void onError(UMSocial.Platform platform, String message) {
				ShowToastUtil.showToast(LoginActivity.this, message);
			}
		});
	}
}
