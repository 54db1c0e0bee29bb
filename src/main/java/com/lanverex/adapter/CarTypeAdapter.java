/*
 * Lists car brands in a ListView grouped by the upper-cased first character of each brand's
 * letter. It shows a group label on the first row of each group and drives a pinned header that
 * follows the scroll. getView and the pinned-header methods both rely on getSectionForPosition and
 * getPositionForSection, which map a row to its character and a character back to the first row
 * that has it. The adapter is also the list's scroll listener: each scroll passes the first
 * visible row to the PinnedHeaderListView so it can redraw the header, and each scroll-state
 * change reports -1 to the tap listener.
 */
package com.lanverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.base.common.BitmapTool;
import com.lanverex.R;
import com.lanverex.bean.BrandBean;
import com.lanverex.interfaces.OnTapListener;
import com.lanverex.widget.PinnedHeaderListView;

import java.util.List;

@SuppressLint("all")
public class CarTypeAdapter extends BaseAdapter implements SectionIndexer,
		CompoundButton.OnCheckedChangeListener, PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener
{
	private Context context;
	/**
	 * The caller's list is held directly, not copied. Rows sharing a first letter must sit next to
	 * each other, since only the first row of a run gets a label.
	 */
	private List<BrandBean> list = null;
	private int selectedPosition = -1;
	private OnTapListener onTapListener;

	public CarTypeAdapter(List<BrandBean> list, Context mContext)
	{
		this.list = list;
		this.context = mContext;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	public BrandBean getBrandBean(int pos)
	{
		return list.get(pos);
	}

	public void setOnTapListener(OnTapListener onTapListener)
	{
		this.onTapListener = onTapListener;
	}

	public int getCount()
	{
		return this.list.size();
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
		BrandBean bean = list.get(pos);
		ViewHolder viewHolder = null;
		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.brands_item,
					null);
			viewHolder.tv_classify = (TextView) view
					.findViewById(R.id.tv_classify);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.iv_car = (ImageView) view.findViewById(R.id.iv_car);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		try
		{
			// A row shows the label only if it is the first row with its character. For example,
			// letters "a", "A", "b" give label "A" on row 0, no label on row 1 and "B" on row 2.
			int section = getSectionForPosition(pos);
			if (pos == getPositionForSection(section))
			{
				viewHolder.tv_classify.setVisibility(View.VISIBLE);
				viewHolder.tv_classify.setText(bean.getLetter().toUpperCase());
			}
			else
			{
				viewHolder.tv_classify.setVisibility(View.GONE);
			}
			String imageUrl = bean.getPicture();
			String name = bean.getName();

			viewHolder.tv_name.setText(name);
			// An empty picture URL skips the image load and clears the row's image.
			if (!imageUrl.equals(""))
			{
				BitmapTool.getInstance().getBitmapUtils()
						.display(viewHolder.iv_car, imageUrl);
			}
			else
			{
				viewHolder.iv_car.setImageDrawable(null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * The section is a character code, not a 0-based index; for example, a letter "b" gives 'B',
	 * which is 66.
	 */
	public int getSectionForPosition(int position)
	{
		return list.get(position).getLetter().toUpperCase().charAt(0);
	}

	/**
	 * Scans from the top for the first row whose upper-cased first character equals section, and
	 * returns -1 when no row has it. Each call costs up to getCount() steps, and getView makes one
	 * call per row drawn.
	 */
	public int getPositionForSection(int section)
	{
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = list.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}

		return -1;
	}

	private class ViewHolder
	{
		public TextView tv_classify;
		public TextView tv_name;
		public ImageView iv_car;
	}

	public Object[] getSections()
	{
		return null;
	}

	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{

	}

	/**
	 * Negative positions hide the header. The last row has no next row, so nextSectionPosition is
	 * -1 and the header stays fully visible.
	 */
	@Override
	public int getPinnedHeaderState(int position)
	{
		if (position < 0)
			return PinnedHeaderListView.PINNED_HEADER_GONE;

		// The next section is the next row's letter, e.g. 'B' then 'D' when no brand starts with
		// 'C'. If the next row starts its group, this row is its group's last one.
		int nextSectionPosition = position + 1 < getCount()
				? getPositionForSection(getSectionForPosition(position + 1)) : -1;
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1)
		{
			return PinnedHeaderListView.PINNED_HEADER_PUSHED_UP;
		}
		return PinnedHeaderListView.PINNED_HEADER_VISIBLE;
	}

	/**
	 * The header text comes from the row at position; alpha is not used here.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		((TextView) header.findViewById(R.id.tv_classify)).setText(list.get(
				position).getLetter().toUpperCase());
	}

	/**
	 * Every scroll-state change, including the return to idle, reports -1 to the tap listener when
	 * one is set.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (onTapListener != null)
			onTapListener.onTapView(-1);
	}

	/**
	 * Only a PinnedHeaderListView gets the first visible row; any other AbsListView ignores these
	 * callbacks.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		if (view instanceof PinnedHeaderListView)
		{
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

}
