/*
 * A plain Dialog built with a given theme; it adds no behavior of its own.
 */
package com.base.common;

import android.app.Dialog;
import android.content.Context;

public class LodingDialog extends Dialog {
	public LodingDialog(Context context, int theme) {
		super(context, theme);
	}
}
