/*
 * Builds the app's two dialogs on the shared loading style. The loading dialog is returned
 * unshown, for the caller to show and dismiss. The version-update prompt shows itself; its confirm
 * button opens the download URL with ACTION_VIEW and leaves the dialog open. Its cancel button
 * either dismisses the dialog or, for a forced update, is hidden.
 */
package com.base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanverex.R;

public class DialogComon {
	/**
	 * 加载中 dialog (not shown yet)
	 */
	public static LodingDialog createLoadingDialog(Context context) {
		LodingDialog dialog = new LodingDialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_loading);
		// A tap outside doesn't close it, so it stays until the caller ends the load; back still
		// cancels it, since it stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 版本更新 dialog, shown; a forced update has no cancel button and can't be dismissed.
	 */
	public static LodingDialog createCheckDialog(final Context context,
			final String downloadUrl, boolean forcedUpdate, String updateContent) {
		final LodingDialog dialog = new LodingDialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_version_update);
		((TextView) dialog.findViewById(R.id.pop_update_msg)).setText(updateContent);
		dialog.findViewById(R.id.pop_login_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(downloadUrl)));
					}
				});
		View cancel = dialog.findViewById(R.id.pop_login_cancle);
		if (forcedUpdate) {
			cancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
		} else {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
		return dialog;
	}
}
