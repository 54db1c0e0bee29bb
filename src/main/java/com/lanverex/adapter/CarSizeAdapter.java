/*
 * Binds an alphabetical list of car sizes with a letter header on the first row of each group,
 * using first-character sections, and reports any row tap to onRootListener. The list must be
 * sorted by letter for each header to appear once per group.
 */
package com.lanverex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanverex.R;
import com.lanverex.bean.CarSizeBean;
import com.lanverex.interfaces.OnRootListener;

import java.util.List;

@SuppressLint("all")
public class CarSizeAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<CarSizeBean> list = null;

	private int selectedPosition = -1;// 选中的位置

	private OnRootListener onRootListener;//设置交互
	public void setOnRootListener(OnRootListener onRootListener){
		this.onRootListener = onRootListener;
	}
	public CarSizeAdapter(List<CarSizeBean> list, Context mContext) {
		this.list = list;
		this.context = mContext;
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	public CarSizeBean getCarSizeBean(int pos){
		return list.get(pos);
	}

	private class ViewHolder {
		public TextView tv_classify,tv_name;
		public RelativeLayout rl_root;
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
		CarSizeBean carSizeBean = list.get(pos);
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.carsize_item,null);
			vh.tv_classify = (TextView) view.findViewById(R.id.tv_classify);
			vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
			vh.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		try {
			// A row shows the header only when it is the first index whose uppercased first letter
			// matches its own. An empty letter throws, and the catch then leaves the name and
			// click handler unset for that row.
			int section = getSectionForPosition(pos);
			if (pos == getPositionForSection(section)) {
				vh.tv_classify.setVisibility(View.VISIBLE);
				vh.tv_classify.setText(carSizeBean.getLetter().toUpperCase());
			} else {
				vh.tv_classify.setVisibility(View.GONE);
			}

			String name = carSizeBean.getName();
			vh.tv_name.setText(name);

			vh.rl_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tap is reported, including one on the size already chosen.
					// setOnRootListener must be called before rows can be tapped.
					onRootListener.onRootView(pos);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code; for example, the letter "m" gives 77.
		return list.get(position).getLetter().toUpperCase().charAt(0);
	}
	@Override
	public int getPositionForSection(int section) {
		// The first match wins, and -1 means no row has the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public Object[] getSections() {
		return null;
	}
}
