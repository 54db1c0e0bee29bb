/*
 * Last guide popup. It animates five views in when built, and any click marks the guide done and
 * closes it. dismiss is overridden to store the "lanverex_guide" preference as true. This records
 * the flag whenever the popup closes through dismiss, not only through a button.
 */
package com.lanverex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.base.common.PreferencesUtils;
import com.lanverex.R;

public class PopGuideThree extends PopupWindow implements View.OnClickListener
{

	private Activity mActivity;
	public PopGuideThree(Activity context)
	{
		super(context);
		// Must be set before initView, because iniAnimation loads every animation with mActivity.
		mActivity=context;
		initView(context);
	}
	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.pop_yindao_3, null);
		rootView.findViewById(R.id.btn_next).setOnClickListener(this);
		rootView.findViewById(R.id.btn_pass).setOnClickListener(this);
		this.setContentView(rootView);
		// 设置PopWindow的宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置PopWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setTouchable(true);
		iniAnimation(rootView);
	}
	private void iniAnimation(View rootView)
	{
		
		View imgCar=rootView.findViewById(R.id.imgCar);
		View img1=rootView.findViewById(R.id.imgXing1);
		View img2=rootView.findViewById(R.id.imgXing2);
		View img3=rootView.findViewById(R.id.imgXing3);
		View img4=rootView.findViewById(R.id.imgXing4);
		Animation pushLeftIn = AnimationUtils.loadAnimation(mActivity,R.anim.push_left_in);
		Animation pushRightIn = AnimationUtils.loadAnimation(mActivity,R.anim.push_right_in);
		Animation slideInFromTop = AnimationUtils.loadAnimation(mActivity,R.anim.slide_in_from_top);
		Animation pushBottomIn = AnimationUtils.loadAnimation(mActivity,R.anim.push_bottom_in);
		Animation scaleAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.anim_scal);
		
		// The resource durations are replaced: the car scales over 1000 ms, three side views enter
		// over 800 ms, and the bottom one over 1500 ms.
		scaleAnimation.setDuration(1000);
		pushLeftIn.setDuration(800);
		pushRightIn.setDuration(800);
		slideInFromTop.setDuration(800);
		pushBottomIn.setDuration(1500);
		// setAnimation only attaches an animation, which then plays when the view is next drawn.
		// The car is started at once with startAnimation.
		img1.setAnimation(pushRightIn);
		img2.setAnimation(pushLeftIn);
		img3.setAnimation(slideInFromTop);
		img4.setAnimation(pushBottomIn);
		imgCar.startAnimation(scaleAnimation);
		
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch (id) 
		{
			// Both buttons fall into the default case, so next and pass act the same here.
			default:
				// The overridden dismiss below stores the same flag again.
				PreferencesUtils.saveBooleanPreferences("lanverex_guide", true);
				this.dismiss();
				break;
	
		}
	}



	public void showBototomPop()
	{
		this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
	}
	@Override
	public void dismiss() 
	{
		// The window closes first, then the flag is written.
		super.dismiss();
		PreferencesUtils.saveBooleanPreferences("lanverex_guide", true);
	}
}
