/*
 * Horizontal scroll view that turns its content into a side menu. onMeasure sizes the menu and
 * content from the screen width. The first onLayout scrolls past the menu so it starts hidden. A
 * released drag snaps fully open or fully closed. isOpen follows each open or close call, not the
 * end of the scroll animation.
 */
package com.lanverex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanverex.R;

/**
 * Side menu of the main page. Its only child is a LinearLayout holding the menu (first child) and
 * the content (second child). The menu is as wide as the screen less rightPadding, so that much of
 * the content stays visible while the menu is open. It starts closed.
 */
public class SlidingMenu extends HorizontalScrollView {

	private int mScreenWidth;
	private int mMenuRightPadding;
	private int mMenuWidth;
	private boolean mLaidOut;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Uses the screen width, not the parent's width, so the sizes assume the view fills the
		// screen horizontally.
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The rightPadding attribute is read once here. Changes after construction are not picked
		// up.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		// 默认露出50dp的内容
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requires exactly this nesting: a LinearLayout as the only child, with the menu and
		// content as its first two children. Otherwise the cast or getChildAt(1) fails.
		LinearLayout wrapper = (LinearLayout) getChildAt(0);
		ViewGroup.LayoutParams menu = wrapper.getChildAt(0).getLayoutParams();
		ViewGroup.LayoutParams content = wrapper.getChildAt(1).getLayoutParams();
		// With a 1080-pixel screen at density 3, the default 50dp is 150 pixels, so the menu is
		// 930 wide and the content 1080.
		mMenuWidth = menu.width = mScreenWidth - mMenuRightPadding;
		content.width = mScreenWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 第一次布局时把菜单隐藏
		if (!mLaidOut) {
			// Runs only on the first layout. Later layouts keep the current scroll, so an open
			// menu is not snapped shut.
			scrollTo(mMenuWidth, 0);
			mLaidOut = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 菜单露出不到一半就收回，否则完全打开
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// Consumes the release so the scroll view's own fling does not also run after the
			// snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public boolean isOpen() {
		return isOpen;
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		// Set as soon as the scroll starts, so isOpen() already reports the new state during the
		// animation.
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
