/*
 * Popup that offers WeChat or WeChat moments and shares the stored title, content, link and
 * picture through UMSocial. The caller builds it, calls setShareUrl, then showBototomPop. A click
 * on either platform starts the share and then closes the popup, and any other click only closes
 * it. The share's result comes back as a toast.
 */
package com.lanverex.view;

import java.util.Map;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.base.common.ShowToastUtil;
import com.lanverex.R;
import com.umeng.socialize.UMSocial;

/**
 * Share choice at the bottom of the screen: WeChat friends or WeChat moments, with the text set by
 * setShareUrl. Every click closes it.
 */
public class PopThreeShareDialog extends PopupWindow implements View.OnClickListener
{

	private Activity mActivity;
	/**
	 * All four fields are null until setShareUrl runs. A share started before that sends nulls.
	 */
	private String title, content, url, picture;

	public PopThreeShareDialog(Activity context)
	{
		// The public constructor always uses the default layout. Subclasses choose their own
		// layout through the protected constructor.
		this(context, R.layout.pop_three_share_dialog);
	}

	protected PopThreeShareDialog(Activity context, int layout)
	{
		super(context);
		mActivity = context;
		// The layout must contain views with the ids wechat, wechat_circle and cancle. Otherwise
		// findViewById returns null and the next lines throw.
		View rootView = LayoutInflater.from(context).inflate(layout, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.cancle).setOnClickListener(this);
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// 有背景才能点外面关闭
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Replaces all four values at once. A null picture means the share carries no image.
	 */
	public void setShareUrl(String title, String content, String url, String picture)
	{
		this.title = title;
		this.content = content;
		this.url = url;
		this.picture = picture;
	}

	@Override
	public void onClick(View v)
	{
		// Only the two platform ids start a share. Cancel falls through to the default branch and
		// does nothing before the popup closes.
		switch (v.getId())
		{
			case R.id.wechat:
				share(UMSocial.Platform.WEIXIN);
				break;
			case R.id.wechat_circle:
				share(UMSocial.Platform.WEIXIN_CIRCLE);
				break;
			default:
				break;
		}
		// Runs after share returns, so the share has already been started with this activity
		// before the popup goes away.
		this.dismiss();
	}

	private void share(UMSocial.Platform platform)
	{
		// The same activity serves both as context and as the host of the share. The listener only
		// turns the outcome into a toast: fixed text on success, the SDK's message on error.
		UMSocial.get(mActivity).share(mActivity, platform, title, content, url, picture, new UMSocial.Listener()
		{
			@Override
			public void onComplete(UMSocial.Platform platform, Map<String, String> data)
			{
				ShowToastUtil.showToast(mActivity, "分享成功");
			}

			@Override
			public void onError(UMSocial.Platform platform, String message)
			{
				ShowToastUtil.showToast(mActivity, message);
			}
		});
	}

	public void showBototomPop()
	{
		this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
