/*
 * Base class for the tests: before each test it clears every singleton the app keeps, fixes what
 * the location and payment libraries return, and starts a new BackendServer whose URL and a
 * default position go into system properties. Tests change server.state directly and then drive
 * screens through start, reading results with the text, toast, popup and shown helpers. Requests
 * answer on background threads, so waitFor and settle pump the main looper until a condition holds
 * or the answers have come in.
 */
package com.lanverex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.base.common.BitmapTool;
import com.base.common.DavikActivityManager;
import com.base.common.PreferencesUtils;
import com.galvitia.istv.manager.AddCarManager;
import com.galvitia.istv.manager.AddCarSizeManager;
import com.galvitia.istv.manager.AddCityManager;
import com.galvitia.istv.manager.ChangPayManager;
import com.galvitia.istv.manager.CurrentData;
import com.lanverex.params.AppKeyFile;
import com.lanverex.wxapi.WXpayManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMSocial;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the jobs' tests: a fresh server stand-in per test, reached through server.url, and
 * helpers that let the app's background requests come back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/** The seeded user with cars, cards, washes and messages. */
	protected static final String TEL = "13800000000";
	/**
	 * A new one for every test; tests read and change its state directly.
	 */
	protected BackendServer server;

	/** Singletons that would carry one test's state into the next. */
	private static final Class<?>[] SINGLETONS = { CurrentData.class, BitmapTool.class,
			AddCarManager.class, AddCarSizeManager.class, AddCityManager.class, ChangPayManager.class,
			WXpayManager.class, DavikActivityManager.class, LocationManagerProxy.class,
			AMapNavi.class, PushAgent.class };

	@Before
	public void startServer() throws Exception {
		// Clears each static field whose type is the class itself, so the next getInstance builds
		// a new object; static fields of other types are left alone.
		for (Class<?> cls : SINGLETONS)
			for (Field field : cls.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
					field.setAccessible(true);
					field.set(null, null);
				}
		// The new BitmapTool needs the application context again after the reset.
		BitmapTool.getInstance().initView(RuntimeEnvironment.getApplication());
		// No stored position carries over from the previous test.
		AppKeyFile.LATITUDE = AppKeyFile.LONGTITUDE = null;
		AppKeyFile.LATLNG = null;
		// The WeChat and Alipay pay calls return fixed answers in every test.
		WXAPIFactory.setPayAnswerForTest(-2);
		PayTask.setAnswerForTest("6001");
		UMSocial.shares().clear();
		server = BackendServer.start(0);
		// Set before any screen opens, so every request of this test goes to this test's server.
		System.setProperty("server.url", server.url());
		// The default position; a test clears it or sets another one.
		System.setProperty("amap.location", "39.9087,116.3975");
	}

	@After
	public void stopServer() {
		// Stopped after every test, so the next test starts on a new server.
		server.stop();
	}

	protected void signIn(String tel) {
		// Only saves the phone under lanverex_tel; no request is made.
		PreferencesUtils.savePreferences("lanverex_tel", tel);
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 5 seconds; when it passes, the assertion fails the test.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// The looper runs before each check, so answers posted by background threads are
			// handled first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets pending requests finish: runs the looper until nothing arrives for a while. */
	protected void settle() throws Exception {
		// A fixed 15 rounds of about 20 ms each, roughly 300 ms in all; unlike waitFor, it checks
		// no condition.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent());
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		// setup runs create, start and resume; settle then lets the requests made on opening
		// answer.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return controller.get();
	}

	protected Intent nextStarted() {
		// Takes the next started intent off the queue; null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected String toast() {
		// The text of the latest toast, or null if no toast was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	protected Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		};
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static PopupWindow popup() {
		// The popup most recently shown in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The texts that a person sees on the screen, in layout order. */
	protected static String shown(View view) {
		// For a row showing "K" and then "卡罗拉", the result is "K\n卡罗拉\n".
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE drops out together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint instead, as a person would see it.
			CharSequence seen = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (seen != null && seen.length() > 0) out.append(seen).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
