/*
 * Opens the coupon history page in WebActivity. The title and a URL carrying the stored phone and
 * its getString sign are put into this activity's Intent before super.findViewById reads them.
 */
package com.lanverex;

import com.base.common.ApiUtil;
import com.base.common.PreferencesUtils;

/**
 * 历史红包（已使用、已过期）：WebActivity打开签名后的历史页
 */
public class WebCouponDisActivity extends WebActivity {

	@Override
	public void findViewById() {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");//手机号
		String sing = ApiUtil.getString("tel", tel);//签名
		getIntent().putExtra("title", "历史红包").putExtra("url",
				"https://www.coupon-host.example/redpacket/weixin/history.html?tel=" + tel + "&sign=" + sing);
		super.findViewById();
	}
}
