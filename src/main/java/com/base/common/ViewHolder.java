/*
 * Wraps one freshly inflated row for CommonAdapter and caches its child views by id in a
 * SparseArray. This lets convert() code set text and images by id without repeated findViewById.
 * Each get() inflates anew, so the cache lives only as long as that row.
 */
package com.base.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a CommonAdapter, with its views looked up once. It is not kept as the row's tag.
 */
public class ViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// Inflated with the parent so the row's root keeps its LayoutParams.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
	}

	/**
	 * A new row for the position.
	 */
	public static ViewHolder get(Context context, ViewGroup parent, int layoutId, int position) {
		return new ViewHolder(context, parent, layoutId, position);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id stores null, so it is looked up again next time. The cast to T is
		// unchecked, so a wrong view type fails where the caller uses the result, not here.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	public void setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		// Needs BitmapTool to be set up first, which BaseApplication.onCreate does before any
		// screen runs.
		BitmapTool.getInstance().getBitmapUtils().display(view, url);
	}
}
