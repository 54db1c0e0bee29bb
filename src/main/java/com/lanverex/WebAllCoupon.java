/*
 * Shows a web coupon list for the stored phone number and lets the user send a typed code for the
 * car id from the launching intent. findViewById reads the intent and preferences, builds the
 * signed page URL and passes it to initWebView. The exchange button calls getDuihuan, which sends
 * the request with this activity as the callback, and onSuccess shows the server's message.
 */
package com.lanverex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.callback.JscallBack;
import com.base.common.ApiUtil;
import com.base.common.ConfigParams;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠劵(所有)
 */
public class WebAllCoupon extends BaseActivity {

	private WebView webView;
	private TextView tetTitle,tetRight;
	private EditText edtDuihuan;
	/**
	 * Car id from the intent extra "id". It stays null when the extra is missing, and then
	 * getDuihuan refuses to send.
	 */
	private String currentId;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void findViewById() {
		currentId = getIntent().getStringExtra("id");
		View ivBack = getView(R.id.iv_back);
		getView(R.id.bottom).setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);

		tetTitle = (TextView)getView(R.id.tv_title);
		tetTitle.setText("兑换码&红包");
		getView(R.id.iv_right).setOnClickListener(this);
		
		edtDuihuan = (EditText) getView(R.id.coupon_all_edt);
		getView(R.id.coupon_all_duihuan).setOnClickListener(this);

		webView = (WebView)getView(R.id.webView);
		String tel = PreferencesUtils.getPreferences("lanverex_tel");//手机号
		// The page gets a sign computed by ApiUtil.getString over the same tel key and value that
		// the query carries.
		String sing = ApiUtil.getString( "tel",tel);//签名

		String url = "https://www.coupon-host.example/redpacket/weixin/list.html?"
						+ "tel="+tel
						+ "&sign="+sing;
		initWebView(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			this.finish();
			break;
		case R.id.iv_right://跳转到兑换券历史
			startActivity(new Intent(getApplicationContext(), WebCouponDisActivity.class));
			break;
		case R.id.coupon_all_duihuan://兑换
			getDuihuan();
			break;
		}
	}


	/**
	 * @param url
	 * @return void
	 * @des WebView相关属性设定
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(String url) {

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Loading an empty document first clears whatever the view showed before the real URL is
		// requested at the end of this method.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(false); 
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().supportMultipleWindows();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
		webView.getSettings().setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
		webView.getSettings().setBuiltInZoomControls(true);//设置是否支持缩放
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
		webView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
		
		// The page calls back into the app through JscallBack under the name
		// JscallBack.JS_FUN_NAME. This screen only shows the received string as a toast.
		webView.addJavascriptInterface(new JscallBack(new JscallBack.UpdateUi() {
		
			@Override
			public void doUpdate(final String webJsonValue) {// 收到网页跳转过来的 json ，根据应用实际情况对控件内容进行更新
				ShowToastUtil.showToast(getApplicationContext(), webJsonValue);
			}
		}), JscallBack.JS_FUN_NAME);

		//绑定WebViewClient
		webView.setWebViewClient(new WebViewClient());

		//加载页面
		webView.loadUrl(url);
	}


	/**
	 * Checks the car id, then the code, and sends only when both are present. Example: currentId
	 * "7" with an empty field shows the empty-code toast and sends nothing.
	 */
	private void getDuihuan() {
		if(null==currentId){//判断车辆ID是否存在
			ShowToastUtil.showToast(getApplicationContext(), "数据异常不能兑换");
		}else{
			String code = edtDuihuan.getText().toString();
			if(!TextUtils.isEmpty(code)){
				// The flat array alternates keys and values: code, then userCarId.
				RequestParams params = ApiUtil.getSingParams(new String[]{"code",code,"userCarId",currentId});
				showLoadingDialog();//dialog
				// The request is tagged CommonAction.Action_CANCLE so onSuccess can recognise its
				// reply, and this activity is passed as the callback.
				SendActtionTool.get("https://www.coupon-host.example/redpacket/offline/gift/exchange.html", 
						ServiceAction.Action_Comment,CommonAction.Action_CANCLE, this, params);
			}else{
				ShowToastUtil.showToast(getApplicationContext(), "兑换码不能为空");
			}
		}
	}

	@Override
	public void onSuccess(ServiceAction serviceAction, Object type, Object content) {
		JSONObject jsonobject = (JSONObject) content;
		switch ((CommonAction) type) {
		case Action_CANCLE://兑换结果
			try {
				// If the reply has no MESSAGE field, getString throws, the trace is printed and no
				// toast appears.
				ShowToastUtil.showToast(getApplicationContext(), jsonobject.getString(ConfigParams.MESSAGE));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
