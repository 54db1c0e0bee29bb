/*
 * Runs the app by hand: prints the server's URL, starts the activity the manifest names as
 * launcher for com.lanverex, and prints the text its first screen shows. The launcher is found by
 * asking the package manager for ACTION_MAIN with CATEGORY_LAUNCHER. Its class is loaded by name
 * and started with that same intent.
 */
package com.lanverex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the server's stand-in on a loopback port, the position of the
 * location stand-in, then the manifest's launcher activity under Robolectric; prints what the
 * first screen shows. Left out of the test suite (pom.xml).
 */
public class StartApp extends JobTest {
	@Test
	public void start() throws Exception {
		System.out.println("server's stand-in at " + server.url());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.lanverex");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class);
		Activity first = start(cls, main);
		System.out.println("launcher: " + cls.getName() + "\n---- the first screen shows ----\n"
				+ shown(first.getWindow().getDecorView()));
	}
}
