/*
 * Opens a web page of coupons valid for an order amount and returns the one the user picks to the
 * calling activity. findViewById reads the amount from the intent, signs it together with the
 * stored phone number and loads the page through initWebView. When the page reports a choice
 * through the JavaScript bridge, the handler turns the JSON into a CouponBean, sets the result and
 * closes the screen.
 */
package com.lanverex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.callback.JscallBack;
import com.base.common.ApiUtil;
import com.base.common.CheckCode;
import com.base.common.PreferencesUtils;
import com.lanverex.bean.CouponBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用优惠券 --(进入时需要带入订单金额)
 */
public class WebCouponCanUseActivity extends BaseActivity {

	private WebView webView;
	private TextView tetTitle;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void findViewById() {
		View ivBack = getView(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);

		tetTitle = (TextView)getView(R.id.tv_title);
		tetTitle.setText("优惠券&红包");

		getView(R.id.iv_right).setOnClickListener(this);
		
		//订单总金额
		String nonDiscountMoney = getIntent().getStringExtra(WebCouponCanUseActivity.class.getName());

		webView = (WebView)getView(R.id.webView);
		String tel = PreferencesUtils.getPreferences("lanverex_tel");//手机号
		// Both tel and orderAmount are included in the sign, in that order, and the same two
		// values go into the query. The amount extra is keyed by this class's full name, so
		// callers must use that key.
		String sing = ApiUtil.getString( "tel",tel,"orderAmount",nonDiscountMoney);//签名

		String url = "https://www.coupon-host.example/redpacket/weixin/getValidRedpacketList.html?"
						+ "tel="+tel 
						+ "&sign="+sing
						+ "&orderAmount="+nonDiscountMoney;
		initWebView(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			this.finish();
			break;
		case R.id.iv_right://使用记录
			startActivity(new Intent(getApplicationContext(), WebCouponDisActivity.class));
			break;
		}
	}

	/**
	 * WebView相关属性设定
	 * @param url
	 * @return void
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(String url) {

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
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
		
		webView.addJavascriptInterface(new JscallBack(new JscallBack.UpdateUi() {
			
			@Override
			public void doUpdate(final String webJsonValue) {// 收到网页跳转过来的 json ，根据应用实际情况对控件内容进行更新
				try {
					CouponBean couponBean = null;
					
					// Parsing, and every getInt or getString below, throws JSONException on a
					// missing or mistyped field. The catch then skips setResult and finish, so the
					// page stays open.
					JSONObject jsonobject = new JSONObject(webJsonValue);
					int id = jsonobject.getInt("redpacketId");
					// A redpacketId of 0 means no coupon: the bean stays null and the caller
					// receives an empty Intent. Example: {"redpacketId":0} gives an Intent with no
					// extra and result 0, and then the screen finishes.
					if(id != 0){
						couponBean = new CouponBean();
						
						String name = jsonobject.getString("name");
						int money = jsonobject.getInt("money");
						int enough = jsonobject.getInt("enough");
						String createTimeStr = jsonobject.getString("createTimeStr");
						String endTimeStr = jsonobject.getString("endTimeStr");
						
						couponBean.setId(id);
						couponBean.setEnough(enough);
						couponBean.setMoney(money);
						couponBean.setCreateTime(CheckCode.getFormTime(createTimeStr));
						couponBean.setEndTime(CheckCode.getFormTime(endTimeStr));
						couponBean.setName(name);
					}
					
					Intent data = new Intent();
					// Either branch sets result code 0, which equals Activity.RESULT_CANCELED. The
					// caller can tell a choice apart only by the CouponBean extra keyed by
					// CouponBean's class name.
					if(couponBean != null && couponBean.getId() != 0){
						data.putExtra(CouponBean.class.getName(), couponBean);
						setResult(0,data);
					}else{
						setResult(0,data);
					}
					
					finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}), JscallBack.JS_FUN_NAME);

		//绑定WebViewClient
		webView.setWebViewClient(new WebViewClient());

		//加载页面
		webView.loadUrl(url);
	}
}
