package com.lanverex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.action.ServiceAction;
import com.base.action.UserAction;
import com.base.common.ApiUtil;
import com.base.common.CheckCode;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lanverex.send.UserSend;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.UMSocial;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录：手机号+短信验证码，或微信登录（再到BundActivity绑定手机号）
 */
public class LoginActivity extends BaseActivity {
	private EditText et_phone, et_code;
	private Button bt_send;
	private String phone;
	private int time = 60;
	private Timer timer = new Timer();
	public TimerTask task;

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
			return;
		}
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.login_title));
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		findViewById(R.id.rl_login).setOnClickListener(this);
		findViewById(R.id.loginWeichat).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_send://验证码
				sendCode();
				break;
			case R.id.rl_login:
				login();
				break;
			case R.id.loginWeichat:
				loginWeichat();
				break;
			case R.id.xieyi://用户协议
				startActivity(new Intent(this, XieyiActivity.class));
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void sendCode() {
		phone = et_phone.getText().toString().trim();
		if (phone.equals("")) {
			ShowToastUtil.showToast(this, getString(R.string.login_phone_empty));
		} else if (!CheckCode.isMobileNO(phone)) {
			ShowToastUtil.showToast(this, getString(R.string.login_phone_error));
		} else {
			bt_send.setText(getString(R.string.login_sending));
			showLoginDialog();
			UserSend.getCode(this, "tel", phone, "smsType", "login");
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		phone = et_phone.getText().toString().trim();
		if (phone.equals("")) {
			ShowToastUtil.showToast(this, getString(R.string.login_phone_empty));
		} else if (!CheckCode.isMobileNO(phone)) {
			ShowToastUtil.showToast(this, getString(R.string.login_phone_error));
		} else if (et_code.getText().toString().equals("")) {
			ShowToastUtil.showToast(this, getString(R.string.login_code_empty));
		} else {
			ApiUtil.KeyBoardCancle(this);
			showLoginDialog();
			RequestParams params = ApiUtil.getSingParams("tel", phone, "validateCode", et_code.getText().toString());
			SendActtionTool.get("https://www.appserver.example/terminal/login.html", ServiceAction.Action_User, UserAction.Action_login, this, params);
		}
	}

	/**
	 * 微信登录，拿到openid后去绑定手机号
	 */
	private void loginWeichat() {
		UMSocial.get(this).login(this, UMSocial.Platform.WEIXIN, new UMSocial.Listener() {
			@Override
			public void onComplete(UMSocial.Platform platform, Map<String, String> data) {
				Intent intent = new Intent(LoginActivity.this, BundActivity.class);
				intent.putExtra(BaseActivity.class.getName(), data.get("openid"));
				startActivity(intent);
			}

			@Override
			public void onError(UMSocial.Platform platform, String message) {
				ShowToastUtil.showToast(LoginActivity.this, message);
			}
		});
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		switch ((UserAction) action) {
			case Action_login:
				PreferencesUtils.savePreferences("lanverex_tel", phone);
				addPushAlish();
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			case Action_Get_Code:
				// 60秒倒计时，期间按钮不可用
				task = new TimerTask() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (time <= 0) {
									bt_send.setEnabled(true);
									bt_send.setText(getString(R.string.login_send));
									task.cancel();
								} else {
									bt_send.setText(time + "S");
								}
								time--;
							}
						});
					}
				};
				time = 60;
				bt_send.setEnabled(false);
				timer.schedule(task, 0, 1000);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
