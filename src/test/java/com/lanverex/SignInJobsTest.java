/*
 * Drives the login, phone-binding and agreement screens and checks the effects on the inherited
 * server's state (codes, users, loggedIn), on the saved preference lanverex_tel and on the push
 * aliases. The phone flows share two helpers, used in order. sendCode taps send and waits for the
 * countdown label, after which server.lastCode gives the code to type. signedIn then waits for the
 * screen to finish and the alias to appear before checking the rest. The WeChat flow carries the
 * openid from LoginActivity to BundActivity in an extra keyed by BaseActivity's class name, and
 * wrong-code cases always type a code that differs from the one the server made.
 */
package com.lanverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.base.common.PreferencesUtils;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Start, sign in by phone, sign in with WeChat and bind the phone, the agreement. */
public class SignInJobsTest extends JobTest {
	/**
	 * Must not be a user in the server's data: the wrong-code bind test expects no users entry for
	 * it.
	 */
	private static final String NEW_TEL = "13912345678";

	@Test
	public void startWithSavedPhoneOpensHome() throws Exception {
		// With a phone already signed in, LoginActivity forwards to MainActivity and finishes
		// without any input.
		signIn(TEL);
		LoginActivity login = start(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void signInByPhoneAndCode() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, NEW_TEL);
		sendCode(login);
		// lastCode returns the six-digit code the server made and kept for this phone.
		type(login, R.id.et_code, server.lastCode(NEW_TEL));
		login.findViewById(R.id.rl_login).performClick();
		signedIn(login, NEW_TEL);
	}

	@Test
	public void signInWithWeChatAndBindThePhone() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.loginWeichat).performClick();
		// The WeChat answer arrives asynchronously, so the started intent is read only after
		// settle().
		settle();
		Intent bind = nextStarted();
		assertEquals(BundActivity.class.getName(), bind.getComponent().getClassName());
		String openid = bind.getStringExtra(BaseActivity.class.getName());
		assertNotNull(openid);

		BundActivity bund = start(BundActivity.class, bind);
		type(bund, R.id.et_phone, NEW_TEL);
		sendCode(bund);
		type(bund, R.id.et_code, server.lastCode(NEW_TEL));
		bund.findViewById(R.id.rl_login).performClick();
		signedIn(bund, NEW_TEL);
		// The bind request carried the openid, and the server stored it on the user.
		assertEquals(openid, server.state.users.getJSONObject(NEW_TEL).getString("openid"));
	}

	@Test
	public void agreementOpensAndBackClosesIt() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.xieyi).performClick();
		Intent intent = nextStarted();
		assertEquals(XieyiActivity.class.getName(), intent.getComponent().getClassName());
		XieyiActivity xieyi = start(XieyiActivity.class, intent);
		String screen = shown(xieyi.getWindow().getDecorView());
		assertTrue(screen, screen.contains("快先生用户协议") && screen.contains("请仔细阅读本协议"));
		xieyi.findViewById(R.id.iv_back).performClick();
		assertTrue(xieyi.isFinishing());
	}

	/** Each input check gives its own message before anything is sent; a wrong code the server's. */
	@Test
	public void signInChecksPhoneAndCode() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.bt_send).performClick();
		assertEquals(login.getString(R.string.login_phone_empty), toast());
		// Eleven digits, yet the screen rejects the number before any request is made.
		type(login, R.id.et_phone, "12345678901");
		login.findViewById(R.id.bt_send).performClick();
		assertEquals(login.getString(R.string.login_phone_error), toast());
		settle();
		// No code exists for this number, so the bad number never reached the server.
		assertNull(server.lastCode("12345678901"));

		type(login, R.id.et_phone, NEW_TEL);
		login.findViewById(R.id.rl_login).performClick();
		// The missing code is caught before a code has even been requested.
		assertEquals(login.getString(R.string.login_code_empty), toast());
		sendCode(login);
		String code = server.lastCode(NEW_TEL);
		// The server formats its codes as %06d of a random number, so 000000 can occur; this
		// choice always differs from the real code.
		type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.rl_login).performClick();
		waitFor(toastIs("验证码错误"));
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
		// Nothing is saved locally, and the server records no login.
		assertEquals("", PreferencesUtils.getPreferences("lanverex_tel"));
		assertFalse(server.state.loggedIn.contains(NEW_TEL));
	}

	/** The countdown ends after 60 ticks: the button is usable again and reads as before. */
	@Test
	public void bindCountdownEndsAndWrongCodeBindsNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BundActivity.class)
				.putExtra(BaseActivity.class.getName(), "openid-1");
		final BundActivity bund = start(BundActivity.class, intent);
		type(bund, R.id.et_phone, NEW_TEL);
		sendCode(bund);
		// Runs the countdown task by hand 61 times (i = 0..60) instead of waiting real seconds.
		for (int i = 0; i <= 60; i++) bund.task.run();
		final Button send = (Button) bund.findViewById(R.id.bt_send);
		// The button's re-enabling is awaited rather than asserted at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.isEnabled();
			}
		});
		assertEquals(bund.getString(R.string.login_send), send.getText().toString());

		type(bund, R.id.et_code, server.lastCode(NEW_TEL).equals("000000") ? "111111" : "000000");
		bund.findViewById(R.id.rl_login).performClick();
		waitFor(toastIs("验证码错误"));
		assertNull(nextStarted());
		// The server refuses a wrong code before it looks up or creates the user, so no users
		// entry appears.
		assertNull(server.state.users.getJSONObject(NEW_TEL));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps "send code": the server makes a code, the button counts down and is disabled. */
	private void sendCode(Activity activity) throws Exception {
		final Button send = (Button) activity.findViewById(R.id.bt_send);
		send.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a label such as "60S", digits followed by S, which marks the start of
				// the countdown.
				return send.getText().toString().matches("\\d+S");
			}
		});
		assertFalse(send.isEnabled());
		// The code is looked up under whatever phone number is currently typed.
		assertNotNull(server.lastCode(((EditText) activity.findViewById(R.id.et_phone)).getText().toString()));
	}

	/** The phone is saved and is the push alias, the server holds the login, home opens. */
	private void signedIn(final Activity activity, final String tel) throws Exception {
		// Finishing and setting the push alias both come after the server's answer, so the two are
		// awaited together.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing()
						&& PushAgent.getInstance(activity).getAliases().contains(tel);
			}
		});
		assertEquals(tel, PreferencesUtils.getPreferences("lanverex_tel"));
		assertTrue(server.state.loggedIn.contains(tel));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
