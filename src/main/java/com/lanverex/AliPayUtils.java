/*
 * Holds one order and its subject for a single payment. pay() builds the order string, runs the
 * payment off the main thread, and hands the parsed answer to the activity's UI thread. There,
 * either PayBack runs, or a toast shows the memo, or a fixed failure text when the memo is empty.
 */
package com.lanverex;

import java.util.Locale;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.common.ShowToastUtil;
import com.lanverex.bean.CommitCardOrder;

/**
 * Pays an order with Alipay. PayTask.pay blocks, so it runs on its own thread; the answer is
 * handled on the main thread, and only resultStatus 9000 (paid) calls back.
 */
public class AliPayUtils {

	private Activity mActivity;
	private CommitCardOrder mOrder;
	private String mSubject;

	public interface PayBack {
		void back();
	}

	public AliPayUtils(Activity activity, CommitCardOrder order, String subject) {
		mActivity = activity;
		mOrder = order;
		mSubject = subject;
	}

	public void pay(final PayBack cb) {
		final String orderInfo = "out_trade_no=\"" + mOrder.getId() + "\"&subject=\"" + mSubject
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", mOrder.getAmount()) + "\"";
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(orderInfo);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							cb.back();
						} else {
							ShowToastUtil.showToast(mActivity, TextUtils.isEmpty(memo) ? "支付失败" : memo);
						}
					}
				});
			}
		}.start();
	}

	// 从 resultStatus={9000};memo={...};result={...} 中取出 key 的值
	private static String getValue(String result, String key) {
		// Finds key={ and returns the text up to the next }. resultStatus={9000};memo={} gives
		// 9000 for the status and empty for the memo; a missing key gives empty.
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		return result.substring(start, result.indexOf("}", start));
	}
}
