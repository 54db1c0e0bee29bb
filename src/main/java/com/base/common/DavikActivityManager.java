/*
 * Process-wide registry of open activities, kept as a stack in a lazily created singleton so one
 * screen can close all the others. Pop removes an activity by identity. exitApp walks a snapshot
 * of the stack and finishes every activity of another class.
 */
package com.base.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities (BaseActivity pushes in onCreate and pops in onDestroy).
 */
public class DavikActivityManager {
	private static DavikActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private DavikActivityManager() {
	}

	public static DavikActivityManager getScreenManager() {
		if (instance == null) {
			instance = new DavikActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Does nothing for an activity not on the stack.
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every activity on the stack whose class is not cls.
	 */
	public void exitApp(Class<?> cls) {
		// A copy, since finishing may pop from the stack while we loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Compares exact classes, so even a subclass of cls is finished.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}
}
