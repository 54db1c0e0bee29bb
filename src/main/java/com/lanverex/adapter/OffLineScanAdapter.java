/*
 * Lists one car's orders. Each row shows the same car picture, number and name passed to the
 * constructor, together with that order's number, shop, amount and a status image. Rows are built
 * once per position and kept in a map, so getView reuses the stored row for a position instead of
 * the convertView that the ListView offers.
 */
package com.lanverex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.BitmapTool;
import com.lanverex.R;
import com.lanverex.bean.MyOrderOnce;
import com.lanverex.widget.RotateTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffLineScanAdapter extends BaseAdapter
{
	private Context context;
	private List<MyOrderOnce> list = null;
	/**
	 * Row cache keyed by position, filled in getView as each position is first drawn.
	 */
	private Map<Integer, View> views = new HashMap<Integer, View>();
	private String carNo;
	private String carName;
	private String mPic;

	public OffLineScanAdapter(Context mContext, List<MyOrderOnce> list,
			String pic, String name, String carNo)
	{
		this.list = new ArrayList<MyOrderOnce>();
		this.carName = name;
		this.carNo = carNo;
		this.context = mContext;
		this.mPic = pic;
		// list ends up as the caller's list itself, replacing the ArrayList created above, so
		// bindList clears and refills that same list object.
		this.list = list;
	}

	public void bindList(List<MyOrderOnce> newList)
	{
		list.clear();
		list.addAll(newList);
		notifyDataSetChanged();
	}

	public MyOrderOnce getMyOrder(int pos)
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

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int pos, View view, ViewGroup parent)
	{
		MyOrderOnce myOrder = list.get(pos);
		ViewHolder vh = null;
		// The convertView parameter is ignored: a stored row for pos is reused, and only a
		// position drawn for the first time inflates a new one.
		View rowView = views.get(pos);
		if (rowView == null)
		{
			vh = new ViewHolder();
			rowView = LayoutInflater.from(context).inflate(
					R.layout.order_once_item, null);
			vh.rl_root = (RelativeLayout) rowView.findViewById(R.id.rl_root);
			vh.tv_carNo = (TextView) rowView.findViewById(R.id.tv_carNo);
			vh.tv_carName = (TextView) rowView.findViewById(R.id.tv_carName);
			vh.tv_price = (RotateTextView) rowView.findViewById(R.id.tv_price);
			vh.tv_shop = (TextView) rowView.findViewById(R.id.tv_shop);
			vh.tv_order = (TextView) rowView.findViewById(R.id.order);

			vh.iv_status = (ImageView) rowView.findViewById(R.id.iv_status);
			vh.iv_car = (ImageView) rowView.findViewById(R.id.iv_car);
			views.put(pos, rowView);
			rowView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) rowView.getTag();
		}
		try
		{
			// Every row loads the one picture given to the constructor.
			BitmapTool.getInstance().getBitmapUtils()
					.display(vh.iv_car, mPic);
			vh.tv_carNo.setText(carNo);
			vh.tv_carName.setText(carName);
			// The label reads "order number:" followed by this order's number.
			vh.tv_order.setText("订单号："+myOrder.getOrderNo());
			// Rows without a shop name hide the shop line. Rows with one set it visible again,
			// which matters because the same row object is reused for its position.
			if (TextUtils.isEmpty(myOrder.getShopName()))
			{
				vh.tv_shop.setVisibility(View.GONE);
			}
			else
			{
				vh.tv_shop.setVisibility(View.VISIBLE);
				vh.tv_shop.setText(myOrder.getShopName());
			}
			// The amount is prefixed with the fullwidth yuan sign.
			vh.tv_price.setText("￥" + myOrder.getAmount());
			// Status 0, and any value other than 1 or 2, shows order_finish; status 1 and 2 show
			// order_nopay.
			if (myOrder.getOrderStatus() == 0)
			{
				vh.iv_status.setImageResource(R.drawable.order_finish);
			}
			else if (myOrder.getOrderStatus() == 1)
			{
				vh.iv_status.setImageResource(R.drawable.order_nopay);
			}
			else if (myOrder.getOrderStatus() == 2)
			{
				vh.iv_status.setImageResource(R.drawable.order_nopay);
			}
			else
			{
				vh.iv_status.setImageResource(R.drawable.order_finish);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowView;
	}

	private class ViewHolder
	{
		public RelativeLayout rl_root;
		public TextView tv_carNo, tv_carName,
				tv_order;
		public ImageView iv_car, iv_status;
		public  RotateTextView tv_price;
		public  TextView tv_shop;
	}
}
