/*
 * DrawerLayout subclass that adds only the two-argument constructor used when inflating from
 * layout XML.
 */
package com.lanverex.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * DrawerLayout of the car-brand page; the car-type panel is its END drawer.
 */
public class CustomerDrawerLayout extends DrawerLayout {

	public CustomerDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
