/*
 * Popup at the bottom of the screen that asks, after a payment, whether to send red packets.
 * Either button closes it first. Send then hands the ShareBean to the activity's showShare.
 */
package com.lanverex.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanverex.OrderPaySuccessActivity;
import com.lanverex.R;
import com.lanverex.bean.ShareBean;

/**
 * Offer, after a payment, to send red packets to friends. Send opens the share choice of the
 * paying activity with the server's share text; cancel only closes.
 */
public class PopShareCoupon extends PopupWindow implements View.OnClickListener
{

	/**
	 * Has to be an OrderPaySuccessActivity, because the send branch casts to that type. Any other
	 * activity throws ClassCastException there.
	 */
	private Activity mActivity;
	private ShareBean shareBean;

	public PopShareCoupon(Activity context, ShareBean bean)
	{
		super(context);
		mActivity = context;
		shareBean = bean;
		// Inflated with a null root, so the layout's own root size is ignored. The width and
		// height set below decide the size.
		View rootView = LayoutInflater.from(context).inflate(R.layout.pop_share_dialog_coupon, null);
		rootView.findViewById(R.id.coupon_send).setOnClickListener(this);
		rootView.findViewById(R.id.coupon_cancle).setOnClickListener(this);
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key events while it is shown.
		this.setFocusable(true);
		// 有背景才能点外面关闭
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v)
	{
		// Closes the popup before acting, so the share choice never opens on top of it.
		this.dismiss();
		// Cancel, or any other id, only closes the popup.
		if (v.getId() == R.id.coupon_send)
		{
			((OrderPaySuccessActivity) mActivity).showShare(shareBean);
		}
	}

	public void showBototomPop()
	{
		// Anchored to the activity's decor view with no offset, so the popup sits flush at the
		// bottom of the window.
		this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
