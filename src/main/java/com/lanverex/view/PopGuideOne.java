/*
 * First of three chained full-screen guide popups, drawn over a dimmed background. Call
 * showBototomPop after construction. Next opens and shows PopGuideTwo, while pass stores the
 * "lanverex_guide" preference as true. Either way, this popup then closes.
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

public class PopGuideOne extends PopupWindow implements View.OnClickListener
{

	/**
	 * Holds the next step once the next button creates it.
	 */
	private PopGuideTwo guideTwo;
	private Activity mActivity;
	public PopGuideOne(Activity context)
	{
		super(context);
		// Must be set before initView, which loads its animation with mActivity.
		mActivity=context;
		initView(context);
	}
	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.pop_yindao_1, null);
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
		View img = rootView.findViewById(R.id.img);
		Animation slideLeftIn = AnimationUtils.loadAnimation(mActivity,R.anim.slide_left_in);
		// Overrides the duration from the animation resource so the image slides in over 800 ms.
		slideLeftIn.setDuration(800);
		img.setVisibility(View.VISIBLE);
		img.startAnimation(slideLeftIn);
	}
	
	

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch (id) 
		{
			case R.id.btn_pass:
				//直接跳过
				PreferencesUtils.saveBooleanPreferences("lanverex_guide", true);
				break;
			case R.id.btn_next:
				// The second popup is shown before this one is dismissed below.
				guideTwo=new PopGuideTwo(mActivity);
				guideTwo.showBototomPop();
				break;
	
			default:
				break;
		}
		// Every click path reaches this, including unknown ids, so the popup always closes after a
		// click.
		this.dismiss();
	}



	public void showBototomPop()
	{
		this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
	}
}
