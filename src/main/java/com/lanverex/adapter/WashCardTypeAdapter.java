/*
 * Lists wash card products with name, struck-through original price, shop, price and expiry date.
 * bindList replaces the contents, then initData marks the first product with type 1 and the rest
 * with 0. getWash returns the product at selectedPosition, which starts at 0 and changes only
 * through setSelectedPosition.
 */
package com.lanverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.common.CheckCode;
import com.lanverex.R;
import com.lanverex.bean.ProductWash;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("all")
public class WashCardTypeAdapter extends BaseAdapter
{
	private Context context;
	private List<ProductWash> list = null;
	/**
	 * Defaults to 0, so getWash returns the first product until another position is set.
	 */
	private int selectedPosition;

	public WashCardTypeAdapter(Context mContext)
	{
		list = new ArrayList<ProductWash>();
		this.context = mContext;
		initData();
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}
	/**
	 * Does nothing on an empty list, as when called from the constructor; otherwise three
	 * products, for example, get types 1, 0, 0.
	 */
	private void initData() {
		if (null!=list && list.size()>0) {
			for (ProductWash wash : list) {
				wash.setType(0);
			}
			list.get(0).setType(1);
		}
	}
	public void bindList(List<ProductWash> newList)
	{
		list.clear();
		// A null or empty newList leaves the adapter empty.
		if(null!=newList && newList.size()>0) list.addAll(newList);
		initData();
		notifyDataSetChanged();
	}

	public ProductWash getWash()
	{
		// Returns null for an empty list. Otherwise selectedPosition must be below getCount(), for
		// example 0 to 2 for three products.
		return  (null!=list && list.size()>0)? list.get(selectedPosition) :null;
	}

	public int getCount()
	{
		return list.size();
	}
	/**
	 * Empties the list without resetting selectedPosition.
	 */
	public void clean() {
		list.clear();
		notifyDataSetChanged();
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
		ProductWash bean = list.get(pos);
		ViewHolder viewHolder = null;
		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_wash_card_type, null);
			viewHolder.tv_order = (TextView) view
					.findViewById(R.id.tv_order);
			viewHolder.tv_oldPrice = (TextView) view.findViewById(R.id.tv_oldPrice);
			viewHolder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			viewHolder.tv_check = (TextView) view.findViewById(R.id.iv_check);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		try
		{
			viewHolder.tv_order.setText(bean.getName());
			// The text reads "original price", the amount, then "yuan".
			viewHolder.tv_oldPrice.setText("原价"+bean.getOrgPrice()+"元");
			viewHolder.tv_score.setText(bean.getUseShop());
			// setFlags replaces all of the paint's flags with the strike-through flag alone.
			viewHolder.tv_oldPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );//画中划线
			viewHolder.tv_check.setText(bean.getPrice()+"元");
			viewHolder.tv_date.setText("有效期："+CheckCode.getFormTime(bean.getEndTime()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	private class ViewHolder
	{
		public TextView tv_order,tv_oldPrice,tv_score,tv_check,tv_date;
	}

}
