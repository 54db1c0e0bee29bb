/*
 * Share choice for sharing the app itself, built on PopThreeShareDialog. Its text is fixed when it
 * is constructed.
 */
package com.lanverex.view;

import android.app.Activity;

import com.lanverex.R;

/**
 * Share the app itself (settings page): the same choice as PopThreeShareDialog on its own layout,
 * with the download page as the link.
 */
public class PopThreeShare extends PopThreeShareDialog
{

	public PopThreeShare(Activity context)
	{
		// Any layout passed here must contain the wechat, wechat_circle and cancle ids that the
		// parent constructor looks up.
		super(context, R.layout.pop_three_share);
		// The picture is null, so shares from here carry no image.
		setShareUrl(context.getString(R.string.app_name), "洗车不用排队，到店扫码即洗，快来试试吧！",
				"https://www.washcar.example/app/download.html", null);
	}
}
