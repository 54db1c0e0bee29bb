/*
 * Checks the settings screen and the pages reached from it against the server: navigation targets,
 * the share popup, feedback, sign-out, and the red-packet pages with gift codes. Navigation is
 * checked by the class of the intent a click started, and web pages by the URL their WebView last
 * loaded and by fetching that URL's body through page(). Effects on the server are read from
 * server.state once the matching toast has appeared.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.base.common.ApiUtil;
import com.base.common.PreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMSocial;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Settings, about, functions, share, feedback, sign out, red packets and gift codes. */
public class SettingJobsTest extends JobTest {

	private String opened() {
		// Takes the class name of the activity the last click started.
		return nextStarted().getComponent().getClassName();
	}

	/** what the server answers for a page the app's web view loads */
	private static String page(String url) throws Exception {
		// HttpUtils.toServer turns the app's URL into one the server answers; an empty body gives
		// an empty string, since the scanner then has no token.
		InputStream in = new URL(HttpUtils.toServer(url)).openStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		in.close();
		return text;
	}

	@Test
	public void settingsShowTheVersionAndOpenAboutFunctionsFeedbackAndShare() throws Exception {
		signIn(TEL);
		SettingActivity screen = start(SettingActivity.class);
		assertTrue(shown(screen.getWindow().getDecorView()).contains("v1.0"));
		screen.findViewById(R.id.rl_about).performClick();
		assertEquals(AboutActivity.class.getName(), opened());
		screen.findViewById(R.id.rl_function).performClick();
		assertEquals(FunctionActivity.class.getName(), opened());
		screen.findViewById(R.id.rl_suggest).performClick();
		assertEquals(SuggestActivity.class.getName(), opened());
		String about = shown(start(AboutActivity.class).getWindow().getDecorView());
		assertTrue(about, about.contains("v1.0"));
		assertTrue(about, about.contains(screen.getString(R.string.about_text)));

		screen.findViewById(R.id.rl_share).performClick();
		// The share click shows a popup window, found as the application's latest one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.wechat).performClick();
		// The share completes asynchronously; once it succeeds the popup has closed.
		waitFor(toastIs("分享成功"));
		assertFalse(pop.isShowing());
		String[] share = UMSocial.shares().get(0);
		assertEquals("WEIXIN", share[0]);
		// The share title is the app's name, and its link is a web address.
		assertEquals(screen.getString(R.string.app_name), share[1]);
		assertTrue(share[3].startsWith("http"));
	}

	@Test
	public void feedbackCountsCharactersAndIsStored() throws Exception {
		signIn(TEL);
		SuggestActivity screen = start(SuggestActivity.class);
		EditText content = screen.findViewById(R.id.et_content);
		content.setText("洗得很干净");
		// Five characters typed leave 135, so the limit is 140.
		assertTrue(shown(screen.getWindow().getDecorView()).contains("你还可以输入135字"));
		content.setText("");
		screen.findViewById(R.id.rl_commit).performClick();
		assertEquals("内容不能为空", toast());
		// Settling after the empty-content toast shows that no request reached the server.
		settle();
		assertTrue(server.state.feedback.isEmpty());

		content.setText("希望多开几家店");
		screen.findViewById(R.id.rl_commit).performClick();
		waitFor(toastIs("感谢您的反馈"));
		JSONObject stored = server.state.feedback.getJSONObject(0);
		assertEquals(TEL, stored.getString("tel"));
		assertEquals("希望多开几家店", stored.getString("content"));
		// A stored feedback closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void signOutAsksThenLogsOutAndOpensSignIn() throws Exception {
		signIn(TEL);
		// Marks TEL as logged in on the server and gives push an alias, so sign-out has something
		// to undo.
		server.state.loggedIn.add(TEL);
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).addAlias(TEL, "kxs_umeng_push2ol5");
		SettingActivity screen = start(SettingActivity.class);
		screen.findViewById(R.id.tv_loginout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(shown(ask.getWindow().getDecorView()).contains("退出登录?"));
		// Cancel leaves the server login and the saved phone in place.
		ask.findViewById(R.id.btn_cancle).performClick();
		settle();
		assertFalse(ask.isShowing());
		assertTrue(server.state.loggedIn.contains(TEL));
		assertEquals(TEL, PreferencesUtils.getPreferences("lanverex_tel"));

		screen.findViewById(R.id.tv_loginout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// Alias removal runs asynchronously, so the test polls until push holds no aliases.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PushAgent.getInstance(null).getAliases().isEmpty();
			}
		});
		assertFalse(server.state.loggedIn.contains(TEL));
		// The saved phone is cleared to an empty string rather than removed.
		assertEquals("", PreferencesUtils.getPreferences("lanverex_tel"));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// the sign-in form closes the signed-in screens: back leaves the app
		assertFalse(screen.isFinishing());
		start(LoginActivity.class, login);
		// The settings screen finishes only once LoginActivity has started.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void redPacketsPageAndGiftCodeForTheCurrentCar() throws Exception {
		signIn(TEL);
		String carId = server.state.currentCar(TEL).getString("id");
		WebAllCoupon screen = start(WebAllCoupon.class, new Intent().putExtra("id", carId));
		String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
		// The list URL carries the phone and a sign that ApiUtil.getString makes from it.
		assertTrue(url, url.startsWith("https://") && url.endsWith("/redpacket/weixin/list.html?tel=" + TEL + "&sign=" + ApiUtil.getString("tel", TEL)));
		assertTrue(page(url).contains("满100减20红包"));

		EditText code = screen.findViewById(R.id.coupon_all_edt);
		// An empty code is refused with a toast and no request.
		screen.findViewById(R.id.coupon_all_duihuan).performClick();
		assertEquals("兑换码不能为空", toast());
		int before = server.state.redpackets.size();
		code.setText("GIFT2016");
		screen.findViewById(R.id.coupon_all_duihuan).performClick();
		waitFor(toastIs("兑换成功，获得新人红包"));
		assertEquals(before + 1, server.state.redpackets.size());
		// The exchanged packet is appended at index before and belongs to TEL.
		assertEquals(TEL, server.state.redpackets.getJSONObject(before).getString("tel"));
		// Exchanging the same code again is refused, and no packet is added.
		screen.findViewById(R.id.coupon_all_duihuan).performClick();
		waitFor(toastIs("该兑换码已被使用"));
		assertEquals(before + 1, server.state.redpackets.size());
		code.setText("NOSUCH");
		screen.findViewById(R.id.coupon_all_duihuan).performClick();
		waitFor(toastIs("兑换码无效"));

		// opened from a message there is no car: nothing is exchanged
		WebAllCoupon noCar = start(WebAllCoupon.class);
		((EditText) noCar.findViewById(R.id.coupon_all_edt)).setText("WASH8888");
		// Started without an id extra, the screen refuses to exchange and the server's packets
		// stay as they were.
		noCar.findViewById(R.id.coupon_all_duihuan).performClick();
		assertEquals("数据异常不能兑换", toast());
		assertEquals(before + 1, server.state.redpackets.size());

		// iv_right opens the packet history page.
		screen.findViewById(R.id.iv_right).performClick();
		assertEquals(WebCouponDisActivity.class.getName(), opened());
		String history = shadowOf((WebView) start(WebCouponDisActivity.class).findViewById(R.id.webView)).getLastLoadedUrl();
		// The history lists the 20-minus-3 packet that the payment tests treat as expired.
		assertTrue(page(history).contains("满20减3红包"));
	}
}
