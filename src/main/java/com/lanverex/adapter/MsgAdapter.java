/*
 * Shows message notifications in a list, and iniView fills each row from one MsgBean. The message
 * type picks which of the subtitle, count and content views are used. Every row also gets a title,
 * a formatted start time and an icon background that depends on the bean's click value.
 */
package com.lanverex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.CheckCode;
import com.lanverex.R;
import com.lanverex.bean.MsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseAdapter {

	/**
	 * The caller's list is held directly, so changes to it show after notifyDataSetChanged.
	 */
	private List<MsgBean> datas;
	private Activity mAty;
	private Map<Integer, View> views = new HashMap<Integer, View>();

	public MsgAdapter(List<MsgBean> datas, Activity mAty) {
		super();
		this.datas = datas;
		this.mAty = mAty;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = views.get(position);
		Holder holder;
		MsgBean bean = datas.get(position);
		if (rowView == null) {
			rowView = mAty.getLayoutInflater().inflate(
					R.layout.item_notify, null);
			holder = new Holder();
			rowView.setTag(holder);
			holder.tetTitle = (TextView) rowView
					.findViewById(R.id.item_notify_title_tet);
			holder.tetContent = (TextView) rowView.findViewById(R.id.item_notify_tet_content);
			holder.tetTime = (TextView) rowView
					.findViewById(R.id.item_notify_tet_time);
			holder.img = (ImageView) rowView
					.findViewById(R.id.item_notify_title_img);

			holder.tetSendTitle = (TextView) rowView.findViewById(R.id.notify_item_tet_consume);
			holder.tetCount = (TextView) rowView.findViewById(R.id.notify_item_tet_consume_num);
		} else {
			holder = (Holder) rowView.getTag();
		}
		// The holder tag is replaced by the bean, so anything reading this row's tag afterwards
		// gets the MsgBean.
		rowView.setTag(bean);
		iniView(bean, holder);

		return rowView;
	}

	class Holder {
		TextView tetTitle;// 信息标题
		TextView tetTime;// 发送时间
		TextView tetContent;// 内容
		ImageView img;// 左边图片
		
		TextView tetCount;
		TextView tetSendTitle;
	}

	private void   iniView(MsgBean item, Holder holder) {

		// Type 1 uses the description as subtitle and shows the card index as the count only for
		// card type 2. Type 2 uses the ticker as subtitle and shows the description as content
		// when it is not empty. Type 3 shows only the description. Other types, or type 1 with
		// another card type, fill none of these views.
		switch (item.getMsgtype()) {
		case 1:
			switch (item.getCardtype()) {
			case 1:
				holder.tetCount.setVisibility(View.GONE);
				holder.tetSendTitle.setText(item.getDescription());
				holder.tetContent.setVisibility(View.GONE);
				break;
			case 2:
				// Appending an empty string turns the card index into text for display.
				holder.tetCount.setText(item.getCardindex()+"");
				holder.tetSendTitle.setText(item.getDescription());
				holder.tetContent.setVisibility(View.GONE);
				break;
			}
			break;
		case 2:
			holder.tetCount.setVisibility(View.GONE);
			holder.tetSendTitle.setText(item.getTicker());
			if(!TextUtils.isEmpty(item.getDescription())){
				holder.tetContent.setText(item.getDescription());
			}else{
				holder.tetContent.setVisibility(View.GONE);
			}
			break;
		case 3:
			holder.tetSendTitle.setText(item.getDescription());
			holder.tetCount.setVisibility(View.GONE);
			holder.tetContent.setVisibility(View.GONE);
			break;
		}
		holder.tetTitle.setText(item.getTitle());
		holder.tetTime.setText(CheckCode.getFormTimeMin(item.getStarttime()));

		// Any isClick above zero picks oval552_hdpi; zero or a negative value picks ova502_xhdpi.
		if (item.getIsClick() > 0) {
			holder.img.setBackgroundDrawable(null);
			holder.img.setBackgroundDrawable(mAty.getResources().getDrawable(
					R.drawable.oval552_hdpi));
		} else {
			holder.img.setBackgroundDrawable(null);
			holder.img.setBackgroundDrawable(mAty.getResources().getDrawable(
					R.drawable.ova502_xhdpi));
		}
	}

}
