/*
 * Binds a list of cars where each row is a horizontal scroll view that can be dragged left to
 * reveal a delete button. getView sizes the visible content to mWidth and marks the current car.
 * It wires the content click to onRootListener and the delete button to the outside click
 * listener. A shared touch listener snaps each row open or closed when the finger lifts.
 */
package com.lanverex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.BitmapTool;
import com.lanverex.R;
import com.lanverex.bean.CarBean;
import com.lanverex.interfaces.OnRootListener;
import com.lanverex.widget.CircleImageView;

import java.util.List;

public class CarListAdapter extends BaseAdapter {
	private List<CarBean> list = null;
	private Context context;
	/**
	 * Width applied to each row's content area on every bind.
	 */
	private int mWidth;

	private OnRootListener onRootListener;// 设置交互

	private int selectedPosition = -1;// 选中的位置

	private View.OnClickListener mOnclickListener;

	public CarListAdapter(List<CarBean> list, Context mContext, int mWidth) {
		this.list = list;
		this.context = mContext;
		this.mWidth = mWidth;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setOnRootListener(OnRootListener onRootListener) {
		this.onRootListener = onRootListener;
	}

	public void setOnclickListener(View.OnClickListener l) {
		mOnclickListener = l;
	}

	View.OnTouchListener touchlistener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = holder.horiScrollView.getScrollX();
					int actionW = holder.deleteButton.getWidth();

					// Example: with a 120-pixel button, a lift at scrollX 50 is under 60 and snaps
					// closed. A lift at 70 scrolls toward 240, which the scroll view clamps to its
					// furthest position, showing the button.
					if (scrollX < actionW / 2) {
						holder.horiScrollView.smoothScrollTo(0, 0);
					} else {
						// 显示按钮
						holder.horiScrollView.smoothScrollTo(actionW * 2, 0);
					}
				}
				break;
			}
			// Returning false leaves the touch to the scroll view's own handling, so dragging
			// still works.
			return false;
		}
	};

	private class ViewHolder {
		HorizontalScrollView horiScrollView;
		public TextView tv_no,tv_brand;
		public CircleImageView iv_car;
		public ImageView iv_check;
		public RelativeLayout rl_root;

		public Button deleteButton;
	}

	public CarBean getCarBean(int pos){
		return list.get(pos);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder vh;
		CarBean bean = list.get(pos);
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.carlist_item,null);
			// The inflated root is the scroll view itself, which is why the touch listener can
			// read the holder from v.getTag().
			vh.horiScrollView = (HorizontalScrollView) view;
			vh.horiScrollView.setOnTouchListener(touchlistener);
			vh.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			vh.iv_car = (CircleImageView) view.findViewById(R.id.iv_car);
			vh.tv_no = (TextView) view.findViewById(R.id.tv_no);
			vh.tv_brand = (TextView) view.findViewById(R.id.tv_brand);
			vh.iv_check = (ImageView) view.findViewById(R.id.iv_check);
			vh.deleteButton = (Button) view.findViewById(R.id.item_delete);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		ViewGroup.LayoutParams params = vh.rl_root.getLayoutParams();
		params.width = mWidth;
		vh.rl_root.setLayoutParams(params);
		// The bean is stored as the button's tag so the shared click listener can tell which car
		// was tapped.
		if (mOnclickListener != null) {
			vh.deleteButton.setOnClickListener(mOnclickListener);
			vh.deleteButton.setTag(bean);
		}

		try {
			vh.tv_brand.setText(bean.getFamilyname());
			vh.tv_no.setText(bean.getAreaname()+"\t\t"+bean.getNo());
			
			// The default picture is set first, so a recycled row never shows another car's image
			// while a non-empty picture loads.
			vh.iv_car.setImageResource(R.drawable.main_car);
			if(!bean.getFamilypicture().equals("")){
				BitmapTool.getInstance().getBitmapUtils().display(vh.iv_car, bean.getFamilypicture());
			}

			if(bean.getIscurrent() == 0){
				vh.iv_check.setImageResource(R.drawable.order_check);
			}else{
				vh.iv_check.setImageResource(R.drawable.order_checked);
			}
			
			//切换车辆，点击切换
			vh.rl_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a car whose iscurrent is 0 is reported, so tapping the current car does
					// nothing.
					if(list.get(pos).getIscurrent() == 0){
						//选择的车辆
						onRootListener.onRootView(pos);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
