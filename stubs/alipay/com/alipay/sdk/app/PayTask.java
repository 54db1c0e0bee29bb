// Stand-in for the Alipay SDK's PayTask: answers "user cancelled" (6001, unpaid) unless a test
// sets another resultStatus with setAnswerForTest; 9000 (paid) echoes the order in result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String answer = "6001";

	/**
	 * The activity is ignored here; the SDK shows its payment screen over it.
	 */
	public PayTask(Activity activity) {
	}

	// blocking in the SDK: call off the main thread
	public String pay(String orderInfo) {
		String status = answer;
		if ("9000".equals(status)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "")
				+ "};result={}";
	}

	public static void setAnswerForTest(String resultStatus) {
		answer = resultStatus;
	}
}
