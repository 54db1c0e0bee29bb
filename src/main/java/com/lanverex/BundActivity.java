/*
 * Screen that binds a phone number to the openid passed in by the caller. The user requests an SMS
 * code, which disables the send button and runs a one-second countdown on a Timer, then submits
 * the phone and the code. Both requests report back through onSuccess, where their UserAction
 * tells them apart. A successful bind stores the phone, registers it as a push alias and replaces
 * this screen with MainActivity.
 */
package com.lanverex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.ServiceAction;
import com.base.action.UserAction;
import com.base.common.ApiUtil;
import com.base.common.CheckCode;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lanverex.bean.ResponseCode;
import com.lidroid.xutils.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

public class BundActivity extends BaseActivity {
    private View item_back;
    private RelativeLayout root;
    private EditText et_phone, et_code;
    private Button bt_send;
    private TextView tv_login, tv_title;
    protected String phone;
    /**
     * Seconds left on the send button; reset to 60 each time a code is sent, then counted down by
     * the timer task.
     */
    private int time = 120;
    /**
     * One Timer serves the activity's whole lifetime; it is cancelled in onDestroy, and after that
     * it cannot schedule again.
     */
    private Timer timer = new Timer();
    public TimerTask task;
    private RelativeLayout rl_root, rl_login;
    private String openId;

    private void initView() {
        item_back = findViewById(R.id.iv_back);
        item_back.setOnClickListener(this);
        item_back.setVisibility(View.VISIBLE);

        root = (RelativeLayout) findViewById(R.id.root);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_send = (Button) findViewById(R.id.bt_send);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        tv_title.setText("验证手机号");
        root.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        rl_root.setOnClickListener(this);
        // The caller must put the openid under BaseActivity's class name as the key; without it,
        // openId is null.
        openId = getIntent().getStringExtra(BaseActivity.class.getName());
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bang);
    }

    @Override
    public void findViewById() {
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                ApiUtil.KeyBoardCancle(this);
                break;
            case R.id.rl_root:
                ApiUtil.KeyBoardCancle(this);
                break;
            case R.id.bt_send://验证码
                sendCode();
                break;
            case R.id.rl_login:
                login(v);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        // Trimmed input is checked the same way as in login: emptiness first, then the
        // mobile-number format.
        phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ShowToastUtil.showToast(this, getString(R.string.login_phone_empty));
        } else if (!CheckCode.isMobileNO(phone)) {
            ShowToastUtil.showToast(this, getString(R.string.login_phone_error));
        } else {
            bt_send.setText(getString(R.string.login_sending));
            sendData();
        }
    }

    /**
     * 请求短信验证码
     */
    protected void sendData() {
        showLoadingDialog();
        RequestParams parasm = ApiUtil.getSingParams("tel", phone, "smsType", "login");
        SendActtionTool.get("https://www.appserver.example/terminal/sendSms.html", ServiceAction.Action_User, UserAction.Action_Get_Code, this, parasm);
    }

    /**
     * 绑定手机号
     */
    protected void bangPhone(String openID, String code) {
        showLoadingDialog();
        // Uses the phone field that login has just set and validated.
        RequestParams parasm = ApiUtil.getSingParams("tel", phone, "openid", openID, "validateCode", code);
        SendActtionTool.get("https://www.appserver.example/terminal/3party/bandTel.html", ServiceAction.Action_User, UserAction.Action_login, this, parasm);
    }

    /**
     * 登录
     */
    private void login(View v) {
        phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ShowToastUtil.showToast(this, getString(R.string.login_phone_empty));
        } else if (!CheckCode.isMobileNO(phone)) {
            ShowToastUtil.showToast(this, getString(R.string.login_phone_error));
        } else if (et_code.getText().toString().equals("")) {
            ShowToastUtil.showToast(this, getString(R.string.login_code_empty));
        } else {
            ApiUtil.KeyBoardCancle(this);
            bangPhone(openId, et_code.getText().toString());
        }
    }

    @Override
    public void onSuccess(ServiceAction service, Object action, Object value) {
        switch ((UserAction) action) {
            case Action_login:
                // Saved before addPushAlish, which reads this key to get the alias.
                PreferencesUtils.savePreferences("lanverex_tel", phone);
                addPushAlish();
                Intent intent = new Intent(BundActivity.this, MainActivity.class);
                startActivity(intent);
                // finish keeps the bind screen out of the back stack behind MainActivity.
                finish();
                break;
            case Action_Get_Code:
                ResponseCode responseData = JSON.parseObject(value.toString(), ResponseCode.class);
                // A countdown still running from an earlier send stops before the new one starts.
                if (task != null) task.cancel();
                // A TimerTask runs on the Timer's own thread, so each tick switches to the UI
                // thread before touching the button.
                task = new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {         // UI thread
                            @Override
                            public void run() {
                                // Trace from time = 60: the first tick shows 60S and each later
                                // tick one second less; when time reaches 0 the button is
                                // re-enabled with its normal label and the task cancels itself,
                                // about sixty seconds in all.
                                if (time <= 0) {
                                    bt_send.setEnabled(true);
                                    bt_send.setText(BundActivity.this.getString(R.string.login_send));
                                    task.cancel();
                                } else {
                                    bt_send.setText(new StringBuilder().append(time).append("S").toString());
                                }
                                // This also runs on the final tick, leaving time at -1 until the
                                // next send resets it.
                                time--;
                            }
                        });
                    }
                };
                // Set before scheduling because the zero delay lets the first tick run at once,
                // and that tick reads this field.
                time = 60;
                bt_send.setEnabled(false);
                timer.schedule(task, 0, 1000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so runOnUiThread no longer updates the views of a finished screen.
        timer.cancel();
    }
}
