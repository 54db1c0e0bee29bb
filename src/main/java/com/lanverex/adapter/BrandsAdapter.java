/*
 * Backs an alphabetical brand list whose rows and pinned header are grouped by the uppercase first
 * character of each BrandBean letter. getView uses getSectionForPosition and getPositionForSection
 * to show the letter header only on a group's first row. getPinnedHeaderState uses the same pair
 * to push the floating header up at a group's last row. The list must be sorted by letter so that
 * each group is contiguous.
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
public class BrandsAdapter extends BaseAdapter implements SectionIndexer, CompoundButton.OnCheckedChangeListener,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
	private List<BrandBean> list = null;
	private Context context;

	private int selectedPosition = -1;// 选中的位置
	private OnTapListener onTapListener;

	public BrandsAdapter(List<BrandBean> list, Context mContext) {
		this.list = list;
		this.context = mContext;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	public BrandBean getBrandBean(int pos){
		return list.get(pos);
	}

	public void setOnTapListener(OnTapListener onTapListener){
		this.onTapListener=onTapListener;
	}

	private class ViewHolder {
        public TextView tv_classify,tv_name;
        public ImageView iv_car;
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
		BrandBean brandBean = list.get(pos);
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.brands_item,null);
			vh.tv_classify = (TextView) view.findViewById(R.id.tv_classify);
			vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
			vh.iv_car = (ImageView) view.findViewById(R.id.iv_car);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		try {

			// Example with letters a, A, b: row 0 maps to section 65, whose first row is 0, so the
			// header shows "A". Row 1 also maps to 65, but the first row is 0, so its header
			// hides. Row 2 maps to 66 and shows "B".
			int section = getSectionForPosition(pos);
			if (pos == getPositionForSection(section)) {
				vh.tv_classify.setVisibility(View.VISIBLE);
				vh.tv_classify.setText(brandBean.getLetter().toUpperCase());
			} else {
				vh.tv_classify.setVisibility(View.GONE);
			}

			try {
				String imageUrl = brandBean.getPicture();
				String name = brandBean.getName();

				vh.tv_name.setText(name);
				// An empty picture clears the image, so a recycled row does not keep the previous
				// brand's picture.
				if(!imageUrl.equals("")){
					BitmapTool.getInstance().getBitmapUtils().display(vh.iv_car, imageUrl);
				}else{
					vh.iv_car.setImageDrawable(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the uppercased first character. An empty letter makes
		// charAt throw, and in getView that skips both the header and the name for the row.
		return list.get(position).getLetter().toUpperCase().charAt(0);
	}
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first matching row, or -1 when no row has that section.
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
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return PinnedHeaderListView.PINNED_HEADER_GONE;
		}

		// Example with letters A, A, B: position 1 looks at row 2, whose group starts at 2, so 1
		// == 2 - 1 and the header is pushed up. Position 0 finds its next group start at 0 and
		// stays visible. The last row also stays visible, because its next position is -1.
		int nextSectionPosition = position + 1 < getCount()
				? getPositionForSection(getSectionForPosition(position + 1)) : -1;
		// 当前项是本分组最后一项
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PinnedHeaderListView.PINNED_HEADER_PUSHED_UP;
		}
		return PinnedHeaderListView.PINNED_HEADER_VISIBLE;
	}
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header.findViewById(R.id.tv_classify)).setText(list.get(position).getLetter().toUpperCase());
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state change reports -1 to the tap listener, if one is set.
		if (onTapListener != null) {
			onTapListener.onTapView(-1);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// This runs only when the adapter is registered as the list's scroll listener.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}
}
