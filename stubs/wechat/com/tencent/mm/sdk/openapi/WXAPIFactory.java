// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat that supports pay and answers a PayReq,
// as WeChat would, by starting <app package>.wxapi.WXPayEntryActivity with its answer. The answer
// is -2 (cancelled, unpaid) unless a test sets another with setPayAnswerForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wxapi_pay_errcode";
	private static volatile int payAnswer = -2;

	// may run before the context is attached (field initializer): keep it only
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Always true, without contacting WeChat as the SDK does.
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				// A fixed value whatever is installed, where the SDK asks the WeChat app.
				return 0x22000001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests are answered; the SDK hands any request to WeChat.
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, payAnswer);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				handler.onResp(resp);
				return true;
			}
		};
	}

	public static void setPayAnswerForTest(int errCode) {
		payAnswer = errCode;
	}
}
