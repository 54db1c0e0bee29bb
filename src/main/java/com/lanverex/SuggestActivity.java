/*
 * Feedback form: a counter under the text box shows the characters left out of 140 after each
 * edit. Submitting sends the saved phone number and the text, and any reply shows the server's
 * message as a toast and closes the screen.
 */
package com.lanverex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.ConfigParams;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {

	public static final String TAG = SuggestActivity.class.getName();
	private TextView tv_title,tetLeave;
	private ImageView iv_back;
	private RelativeLayout rl_commit;
	private EditText et_content;


	/**
	 * 初始化界面元素
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tetLeave = (TextView) findViewById(R.id.leave);
		tv_title.setText(getString(R.string.suggest_title));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_commit = (RelativeLayout) findViewById(R.id.rl_commit);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		rl_commit.setOnClickListener(this);
		et_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter is 140 minus the current length, e.g. 25 characters gives
				// "你还可以输入115字"; nothing here clamps it, so 150 characters gives -10.
				int remaining =  140 -s.toString().length();
				tetLeave.setText("你还可以输入"+remaining+"字");
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_commit:
			commit();
			break;
		default:
			break;
		}
	}
	/**
	 *提交咨询
	 * 
	 */
	private void commit(){
		String content = et_content.getText().toString();
		// Only a completely empty text is rejected; text of spaces only is still sent.
		if (content.equals("")) {
			ShowToastUtil.showToast(this, "内容不能为空");
		}
		else {
			String tel = PreferencesUtils.getPreferences("lanverex_tel");
			// Parameters are passed as alternating key and value pairs: tel, then content.
			RequestParams params = ApiUtil.getSingParams("tel", tel,"content",content);
			SendActtionTool.get("https://www.carwash.example/terminal/feedback/add.html", ServiceAction.Action_Comment,
					CommonAction.Action_SEND, this, params);
		}
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		JSONObject obj = (JSONObject) value;
		
		try {
			// The toast text is the server's message field; if that key is missing, the exception
			// is printed and no toast appears.
			ShowToastUtil.showToast(getApplicationContext(), obj.getString(ConfigParams.MESSAGE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The screen closes on every reply, whether or not a message was shown.
		finish();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_suggest);
	}

	@Override
	public void findViewById() {
		initView();
	}

	
	


}
