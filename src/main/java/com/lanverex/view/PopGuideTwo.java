/*
 * Middle guide popup. Two side views slide in from opposite sides. Next dismisses this popup, then
 * creates and shows PopGuideThree. Pass dismisses it and stores the "lanverex_guide" preference as
 * true. Unlike PopGuideOne, this popup dismisses itself before the next step appears.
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

public class PopGuideTwo extends PopupWindow implements View.OnClickListener
{

	private PopGuideThree guideThree;
	private Activity mActivity;
	public PopGuideTwo(Activity context)
	{
		super(context);
		// Must be set before initView, which loads both animations with mActivity.
		mActivity=context;
		initView(context);
	}
	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.pop_yindao_2, null);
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
		View imgLeft=rootView.findViewById(R.id.imgLeft);
		View imgRight=rootView.findViewById(R.id.imgRight);
		// Both slides last 800 ms, overriding their resource durations.
		Animation slideLeftIn = AnimationUtils.loadAnimation(mActivity,R.anim.slide_left_in);
		slideLeftIn.setDuration(800);
		Animation slideRightIn = AnimationUtils.loadAnimation(mActivity,R.anim.slide_right_in);
		slideRightIn.setDuration(800);
		// The animations are only attached here, and they play when the views are first drawn.
		imgLeft.setAnimation(slideLeftIn);
		imgRight.setAnimation(slideRightIn);
	}
	
	

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch (id) 
		{
			case R.id.btn_pass:
				// The popup closes before the flag is written.
				this.dismiss();
				//直接跳过
				PreferencesUtils.saveBooleanPreferences("lanverex_guide", true);
				break;
			case R.id.btn_next:
				// This popup is closed first, then the final guide step is built and shown.
				this.dismiss();
				guideThree=new PopGuideThree(mActivity);
				guideThree.showBototomPop();
				break;
			// Other ids do nothing, and the popup stays open.
			default:
				break;
		}
		
	}



	public void showBototomPop()
	{
		this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		
	}
	

}
