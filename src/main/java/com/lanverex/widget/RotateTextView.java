/*
 * TextView that turns the canvas before the normal text drawing and restores it afterwards.
 */
package com.lanverex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn turned 45 degrees anticlockwise about its centre (the price on a
 * corner ribbon).
 */
public class RotateTextView extends TextView {

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Turns -45 degrees, that is anticlockwise, about the centre. Drawing that falls outside
		// the view's bounds is cut off.
		canvas.rotate(-45, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
