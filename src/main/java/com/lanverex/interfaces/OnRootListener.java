/*
 * A single callback that hands the listener an int position.
 */
package com.lanverex.interfaces;

public interface OnRootListener {
	void onRootView(int pos);
}
