/*
 * TextView that draws an arc first and then its text on top. setAngle sets how far the arc sweeps
 * and redraws the view.
 */
package com.lanverex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanverex.R;

/**
 * TextView with an arc around its text; the arc's sweep (0-360 degrees) shows the used share of a
 * card, starting at the top and going clockwise.
 */
public class DrawTextView extends TextView {

	private float mAngle;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// Stroke width is 3dp. At density 2 that is 6 pixels.
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		mPaint.setColor(getResources().getColor(R.color.app_blue));
	}

	public void setAngle(float angle) {
		mAngle = angle;
		// Invalidates so the new sweep shows on the next draw. The angle is stored with no clamp.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by half the stroke so the line is not cut at the view's edges. A
		// 6-pixel stroke gives a 3-pixel inset.
		float half = mPaint.getStrokeWidth() / 2;
		RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
		// Starts at -90 degrees, the top, and a positive sweep runs clockwise. It is drawn before
		// super.onDraw so the text lies over the arc.
		canvas.drawArc(oval, -90, mAngle, false, mPaint);
		super.onDraw(canvas);
	}
}
