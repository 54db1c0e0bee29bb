/*
 * Shows a web page whose title and address come from the "title" and "url" extras of the launching
 * intent, loaded by initWebView. The refresh button runs initWebView again with the same address,
 * and back finishes the activity.
 */
package com.lanverex;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.callback.JscallBack;
import com.base.common.ShowToastUtil;

public class WebActivity extends BaseActivity {

	private WebView webView;
	private String url;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void findViewById() {
		View view = getView(R.id.iv_back);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);

		TextView tetTitle = (TextView) getView(R.id.tv_title);
		String title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

		tetTitle.setText(title);
		// The right icon and the msg view are hidden, and the refresh button is shown instead.
		getView(R.id.iv_right).setVisibility(View.GONE);
		getView(R.id.msg).setVisibility(View.GONE);

		View titleRefresh = getView(R.id.title_btn_refresh);
		titleRefresh.setVisibility(View.VISIBLE);
		titleRefresh.setOnClickListener(this);

		webView = (WebView) getView(R.id.webView);
		initWebView(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.title_btn_refresh:
			initWebView(url);
			break;
		default:
			break;
		}
	}

	protected void initWebView(String value) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Loading empty data first clears the old page, so a refresh starts from a blank view.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// JavaScript is on so the page can call the JscallBack bridge registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().supportMultipleWindows();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setNeedInitialFocus(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// The bridge is exposed to page scripts under JscallBack.JS_FUN_NAME, and its doUpdate
		// shows the string passed from the page as a toast.
		webView.addJavascriptInterface(new JscallBack(new JscallBack.UpdateUi() {
			@Override
			public void doUpdate(String jsonValue) {
				ShowToastUtil.showToast(getApplicationContext(), jsonValue);
			}
		}), JscallBack.JS_FUN_NAME);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(value);
	}

}
