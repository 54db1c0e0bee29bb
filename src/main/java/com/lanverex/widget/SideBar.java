/*
 * View that draws the letters A to Z in equal slots down its height and maps touches back to
 * letters. Both the selected index and the optional overlay TextView follow the finger. The
 * listener fires only when the letter under the finger changes. Lifting the finger clears the
 * selection and the background and hides the overlay.
 */
package com.lanverex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanverex.R;

/**
 * Letter index A-Z down the side of the brand list. Touching it reports the letter under the finger
 * each time it changes and shows it in the overlay TextView, if one was given.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no letter is selected, so no slot is drawn highlighted.
	 */
	private int choose = -1;// 当前选中的字母
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		mTextDialog = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// A float slot height, so the letters spread across the whole height even when it does not
		// divide by 26.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setAntiAlias(true);
			// Text size is 12sp, so it follows the user's font scale.
			paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
			paint.setColor(i == choose ? getResources().getColor(R.color.app_blue) : Color.GRAY);
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// width / 2 is integer division, so on an odd width the letter sits up to half a pixel
			// to the left.
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline is at the bottom of slot i, so each letter is drawn inside its own
			// slot.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 520 and y 130: 130 / 520 × 26 = 6.5, which truncates to 6, the letter "G". A
		// touch a little above the top truncates toward zero and still gives 0.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		// On release, the selection and background are cleared and the overlay is hidden. No
		// listener call is made.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Any down or move event shows the pressed background.
		setBackgroundResource(R.drawable.sidebar_background);
		// Ignores a repeat of the same letter and any index outside 0 to 25, so dragging within
		// one slot or past the bottom fires nothing.
		if (c != choose && c >= 0 && c < LETTERS.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
