/*
 * ListView that keeps a section title pinned at the top. The header view is not a child, so this
 * class measures it in onMeasure, positions it in onLayout and configureHeaderView, and draws it
 * itself after the rows. setAdapter keeps the adapter only if it implements PinnedHeaderAdapter.
 * configureHeaderView asks that adapter for the state of the first visible row and sets the
 * header's position, alpha and visibility to match.
 */
package com.lanverex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a pinned section header over its top row. The adapter tells the header's
 * state for the first visible row; header rows added with addHeaderView are not the adapter's, so
 * nothing is pinned while one of them is at the top. Without a pinned header view nothing is drawn.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * The position given to both methods already has the list's own header rows subtracted. alpha
	 * runs from 0 to 255.
	 */
	public interface PinnedHeaderAdapter {
		/** 0 不显示, 1 显示, 2 被下一组顶上去 */
		int getPinnedHeaderState(int position);

		/**
		 * Called every time the header is shown, so the adapter can fill in the title for this
		 * position and apply the alpha.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Null when the set adapter does not implement PinnedHeaderAdapter. Then configureHeaderView
	 * does nothing.
	 */
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Read in dispatchDraw. Only configureHeaderView changes it.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests a layout so the new view is measured and placed before it is drawn.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// 与列表同宽，高度取自身高度
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The width and height are cached for the layout calls, which otherwise would not know
			// the header's size.
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Resets the header to the top on every layout pass before working out its state for
			// the first visible row.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Public so it can be called with the new first visible position whenever that changes. Within
	 * this class only onLayout calls it.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// 列表的头部(如热门品牌)在顶部时不显示
		position -= getHeaderViewsCount();
		// While a row added with addHeaderView is at the top, the position is negative and the
		// pinned header is hidden.
		if (position < 0) {
			mHeaderViewVisible = false;
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			// Lays the header out again only if a push-up moved it, which saves a layout call in
			// the common case.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			// 本组最后一行往上走时，把标题一起顶上去并渐隐
			int bottom = getChildAt(0).getBottom();
			int y = 0;
			int alpha = 255;
			// The title starts moving only once the first visible row's bottom is above the
			// header's height. With height 40 and bottom 30: y = -10 and alpha = 255 × 30 / 40 =
			// 191 by integer division. With bottom ≥ 40 it stays at y 0 with full alpha.
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
				alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			// Moves the header by laying it out at y when it is not already there.
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows, so the header covers the top row instead of lying beneath it.
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
