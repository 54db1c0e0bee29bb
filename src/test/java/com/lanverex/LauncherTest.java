/*
 * Starts the sign-in activity and checks that its screen shows the send-code label from resources,
 * the user agreement text and the WeChat sign-in option.
 */
package com.lanverex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LauncherTest extends JobTest {
	@Test
	public void launcherShowsTheSignInScreen() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		String screen = shown(login.getWindow().getDecorView());
		assertTrue(screen, screen.contains(login.getString(R.string.login_send)));
		assertTrue(screen, screen.contains("用户协议"));
		assertTrue(screen, screen.contains("微信登录"));
	}
}
