/*
 * Tests the base helpers the way the screens call them. The tests cover request signing against
 * the test server, mobile number checks, date conversion both ways, and exitApp on several started
 * activities. send() wraps SendActtionTool.get in a listener that records one answer. waitFor then
 * holds the test until that answer is set.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.base.action.ServiceAction;
import com.base.action.UserAction;
import com.base.common.ApiUtil;
import com.base.common.CheckCode;
import com.base.common.CommonListener;
import com.base.common.DavikActivityManager;
import com.base.common.SendActtionTool;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The rules of the base classes, through the calls the app makes. */
public class BaseRulesTest extends JobTest {
	private static final String SMS = "https://www.appserver.example/terminal/sendSms.html";

	@Test
	public void signIsOneRuleAndTheServerChecksIt() throws Exception {
		// Pulls the sign parameter out of the signed request and expects it to equal
		// ApiUtil.getString over the same name–value pairs. Signing and getString therefore have
		// to stay in step.
		RequestParams signed = ApiUtil.getSingParams("tel", TEL, "smsType", "login");
		String sign = null;
		for (NameValuePair pair : signed.getQueryStringParams())
			if (pair.getName().equals("sign")) sign = pair.getValue();
		assertEquals(ApiUtil.getString("tel", TEL, "smsType", "login"), sign);
		// A valid sign is accepted, and the server then holds a code for TEL.
		assertEquals("200", send(SMS, signed));
		assertTrue(server.lastCode(TEL) != null);

		// Reuses the sign made for TEL with a different number. The server must reject it with
		// "签名错误" and store no code for that number.
		RequestParams tampered = ApiUtil.getParams("tel", "13900000000", "smsType", "login");
		tampered.addQueryStringParameter("sign", sign);
		assertEquals("签名错误", send(SMS, tampered));
		assertNull(server.lastCode("13900000000"));

		// CityActivity signs a request without pairs
		assertEquals("200", send("https://www.appserver.example/terminal/carplate/list.json",
				ApiUtil.getSingParams(null)));
	}

	@Test
	public void mobileNumbers() {
		assertTrue(CheckCode.isMobileNO("13800000000"));
		assertTrue(CheckCode.isMobileNO("19912345678"));
		// Rejected inputs cover a second digit of 2, ten digits, twelve digits, a letter and the
		// empty string.
		for (String no : new String[] { "12345678901", "1380000000", "138000000001", "1380000000a", "" })
			assertFalse(no, CheckCode.isMobileNO(no));
	}

	@Test
	public void timeRoundTrip() {
		// A date string turned into a long and back gives the same string.
		assertEquals("2024-03-05", CheckCode.getFormTime(CheckCode.getFormTime("2024-03-05")));
		long now = System.currentTimeMillis();
		// Going long → string → long drops the time of day, so the result is at or before now and
		// less than 24 hours earlier.
		long day = CheckCode.getFormTime(CheckCode.getFormTime(now));
		assertTrue(day <= now && now - day < 24 * 3600 * 1000L);
	}

	@Test
	public void exitAppFinishesAllButTheGivenClass() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity xieyi = Robolectric.buildActivity(XieyiActivity.class).setup().get();
		Activity bund = Robolectric.buildActivity(BundActivity.class).setup().get();
		// Of three started activities, only the one of the class passed to exitApp keeps running.
		DavikActivityManager.getScreenManager().exitApp(XieyiActivity.class);
		assertTrue(login.isFinishing());
		assertFalse(xieyi.isFinishing());
		assertTrue(bund.isFinishing());
	}

	/** Sends as the screens do; gives "200" on success, else the failure's message. */
	private String send(String url, RequestParams params) throws Exception {
		// A one-element array, so the anonymous listener can write the result while the reference
		// stays effectively final.
		final String[] answer = new String[1];
		SendActtionTool.get(url, ServiceAction.Action_User, UserAction.Action_Get_Code, new CommonListener() {
			public void onSuccess(ServiceAction s, Object action, Object value) {
				answer[0] = "200";
			}

			public void onFaile(ServiceAction s, Object action, Object value) {
				// A failure's value becomes the answer's text. That is how the tampered request
				// comes back as "签名错误".
				answer[0] = value.toString();
			}

			public void onException(ServiceAction s, Object action, Object value) {
				answer[0] = "exception " + value;
			}

			public void haiBo304(ServiceAction s, Object action) {
				answer[0] = "304";
			}

			public void onStart(ServiceAction s, Object action) {
			}

			public void onFinish(ServiceAction s, Object action) {
			}
		}, params);
		// The check turns true once any callback has written an answer. onStart and onFinish write
		// nothing, so they never end the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return answer[0];
	}
}
