/*
 * Two callbacks, each handing the listener an int position for a different kind of tap.
 */
package com.lanverex.interfaces;

public interface OnTapListener {
	void onTapView(int pos);

	void onDabai(int pos);
}
