package com.lanverex;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.common.ApiUtil;
import com.base.common.PreferencesUtils;

/**
 * 历史红包（已使用、已过期）
 */
public class WebCouponDisActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void findViewById() {
		iniTextView(R.id.tv_title, "历史红包");
		iniClickView(R.id.iv_back);

		String tel = PreferencesUtils.getPreferences("lanverex_tel");//手机号
		String sing = ApiUtil.getString("tel", tel);//签名
		String url = "https://www.coupon-host.example/redpacket/weixin/history.html?"
						+ "tel=" + tel
						+ "&sign=" + sing;
		initWebView((WebView) getView(R.id.webView), url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			this.finish();
			break;
		}
	}

	/**
	 * WebView相关属性设定
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(WebView webView, String url) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		//绑定WebViewClient
		webView.setWebViewClient(new WebViewClient());
		//加载页面
		webView.loadUrl(url);
	}
}
