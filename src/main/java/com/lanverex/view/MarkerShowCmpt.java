package com.lanverex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.base.common.ApiUtil;
import com.lanverex.R;

/**
 * Draws a rounded marker with a pointer at the bottom centre and an icon at the left.
 */
public class MarkerShowCmpt extends LinearLayout
{

	private Paint paintParent;
	private Paint paintChild;
	public MarkerShowCmpt(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	/**
	 * The fill paint is made from vauleColor here; a marker from XML gets it from setColor.
	 */
	public MarkerShowCmpt(Context context,String vauleColor)
	{
		super(context);
		init(vauleColor);
	}
	/**
	 * 服务标记颜色
	 * @param vauleColor
	 */
	public void setColor(String vauleColor)
	{
		init(vauleColor);
	}
	private void init(String vauleColor)
	{
		paintParent=new Paint();//矩形
		paintParent.setAntiAlias(true);
		// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name. Any other string throws
		// IllegalArgumentException.
		int color=Color.parseColor(vauleColor);
		paintParent.setColor(color);
		// A layout draws itself only when told to, and onDraw needs the paint made here.
		setWillNotDraw(false);
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		int width = this.getWidth();
		int height = this.getHeight();
		paintParent.setStyle(Paint.Style.FILL);
		// The bottom 20px are left for the pointer.
		RectF ovalRect = new RectF(0,0,width,height-20);
		canvas.drawRoundRect(ovalRect, 10, 10, paintParent);
		//画个三角形
		Path mPath = new Path();
		// The triangle spans width/2-15 to width/2+15, because (width/2-2)+17 = width/2+15. Its
		// tip sits at the bottom centre.
		mPath.moveTo(width/2-15, height-20);// 此点为多边形的起点
		mPath.lineTo((width/2-2)+17, height-20);
		mPath.lineTo(width/2, height);
		canvas.drawPath(mPath, paintParent);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.heise_one);
		float dime = ApiUtil.dip2px(getContext(), 40);
		// The icon is scaled into a 40dp-wide box with the same height as the rectangle.
		RectF rect2=new RectF(0,0,dime,height-20);
		canvas.drawBitmap(bitmap, null, rect2, null);
	}
}
