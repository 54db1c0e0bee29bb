/*
 * Shows a user's cars as selectable rows, plus an add row, with each row's layout chosen by
 * MyCarBean.getType(), and reports taps to an OnTapListener. The selection lives in two places.
 * The beans' iscurrent flags are rewritten on a tap so that only the tapped car has 1.
 * selectedPosition is filled in by getView when it draws the car whose flag is 1, and getCarBean
 * reads it. lastTappedPosition remembers the last car tapped so that doRecharge and doRechargeBakc
 * can repeat it to the listener later.
 */
package com.lanverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.R;
import com.lanverex.bean.MyCarBean;
import com.lanverex.interfaces.OnTapListener;
import com.lanverex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("all")
public class CartTypeAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Owned by the adapter: bindList copies into it, and the click handlers change iscurrent on
	 * its beans.
	 */
	private List<MyCarBean> list = null;
	private int selectedPosition = -1;
	private OnTapListener onTapListener;
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_ADD = 1;
	/**
	 * Starts at 0, so doRecharge reports position 0 if no car has been tapped yet.
	 */
	private int lastTappedPosition = 0;

	public CartTypeAdapter(Context mContext)
	{
		list = new ArrayList<MyCarBean>();
		this.context = mContext;
	}

	public void setOnTapListener(OnTapListener onTapListener)
	{
		this.onTapListener = onTapListener;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	/**
	 * Copies into the adapter's own list, so later changes to newList do not show here. The
	 * selection is cleared; the new list's current car sets it again when drawn.
	 */
	public void bindList(List<MyCarBean> newList)
	{
		selectedPosition = -1;
		list.clear();
		list.addAll(newList);
		notifyDataSetChanged();
	}

	/**
	 * Returns null while selectedPosition is -1. That holds after bindList or an add-row tap,
	 * until a current car is drawn again.
	 */
	public MyCarBean getCarBean()
	{
		return selectedPosition == -1 ? null : list.get(selectedPosition);
	}

	public MyCarBean getCarBean(int pos)
	{
		return list.get(pos);
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * There are two layouts, so every bean's getType() has to be TYPE_ITEM (0) or TYPE_ADD (1).
	 * ListView then passes getView only recycled rows of the matching type, which keeps the tag
	 * casts below valid.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return list.get(position).getType();
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent)
	{
		MyCarBean carBean = list.get(pos);
		ViewHolderItem vh_item = null;
		ViewHolderAdd vh_add = null;
		if (view == null)
		{
			switch (carBean.getType())
			{
				case TYPE_ITEM:
					vh_item = new ViewHolderItem();
					view = LayoutInflater.from(context).inflate(
							R.layout.order_car_item, null);
					vh_item.rl_root = (RelativeLayout) view
							.findViewById(R.id.rl_root);
					vh_item.iv_logo = (CircleImageView) view
							.findViewById(R.id.iv_logo);
					vh_item.tv_name = (TextView) view.findViewById(R.id.tv_name);
					vh_item.tv_no = (TextView) view.findViewById(R.id.tv_no);
					vh_item.tv_num = (TextView) view.findViewById(R.id.tv_num);
					view.setTag(vh_item);
					break;
				case TYPE_ADD:
					vh_add = new ViewHolderAdd();
					view = LayoutInflater.from(context).inflate(
							R.layout.order_car_add, null);
					vh_add.rl_root = (RelativeLayout) view
							.findViewById(R.id.rl_root);
					view.setTag(vh_add);
					break;
			}

		}
		else
		{
			switch (carBean.getType())
			{
				case TYPE_ITEM:
					vh_item = (ViewHolderItem) view.getTag();
					break;
				case TYPE_ADD:
					vh_add = (ViewHolderAdd) view.getTag();
					break;
			}
		}
		try
		{
			switch (carBean.getType())
			{
				case TYPE_ITEM:
					// Drawing a current car also records its position as the selection, so
					// selectedPosition depends on which rows have been drawn.
					if(list.get(pos).getIscurrent()==1)
					{
						setSelectedPosition(pos);
						vh_item.iv_logo.setImageResource(R.drawable.order_car_checked);
						vh_item.tv_num.setTextColor(context.getResources().getColor(R.color.white));
						vh_item.tv_num.setBackground(context.getResources().getDrawable(R.drawable.order_num_checked));
					}else
					{
						vh_item.iv_logo.setImageResource(R.drawable.order_car);
						vh_item.tv_num.setTextColor(context.getResources().getColor(R.color.blue));
						vh_item.tv_num.setBackground(context.getResources().getDrawable(R.drawable.order_num_check));
					}
					// Concatenating with an empty string shows the count as text. The next line
					// joins area name and number with no separator.
					vh_item.tv_num.setText(""+list.get(pos).getLeftCount());
					vh_item.tv_no.setText(list.get(pos).getAreaName()+list.get(pos).getNo());
					vh_item.tv_name.setText(list.get(pos).getFamilyName());
					// A fresh listener is set on each bind, so pos matches the row the recycled
					// view now shows.
					vh_item.rl_root.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							// A tap on the car that is already current does nothing. Otherwise
							// every flag is reset before the tapped one is set, so the tapped car
							// becomes the only current one, and the redraw updates
							// selectedPosition.
							if ( list.get(pos).getIscurrent() == 0)
							{
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setIscurrent(0);
								}
								list.get(pos).setIscurrent(1);
								notifyDataSetChanged();
								onTapListener.onTapView(pos);
								lastTappedPosition = pos;
								return;
							}

						}
					});
					break;
				case TYPE_ADD:
					vh_add.rl_root.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The add row clears the selection and reports -1 instead of a
							// position.
							selectedPosition = -1;
							onTapListener.onTapView(-1);
						}
					});
					break;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Passes the last tapped car position to the listener's onDabai; nothing happens without a
	 * listener.
	 */
	public void doRecharge()
	{
		if (onTapListener != null)
			onTapListener.onDabai(lastTappedPosition);
	}
	/**
	 * Sends the last tapped position again through onTapView when a listener is set.
	 */
	public void doRechargeBakc()
	{
		if (null!=onTapListener && lastTappedPosition!=-1)
			onTapListener.onTapView(lastTappedPosition);
	}

	private class ViewHolderItem
	{
		public RelativeLayout rl_root;
		public CircleImageView iv_logo;
		public TextView tv_name, tv_no, tv_num;
	}

	private class ViewHolderAdd
	{
		public RelativeLayout rl_root;
	}

}
