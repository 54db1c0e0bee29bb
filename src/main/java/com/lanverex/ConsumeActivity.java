/*
 * Shows the user's purchased cards as a list. findViewById sends one GET request keyed by the
 * stored tel value, and the response arrives in onSuccess. onSuccess parses the "data" array,
 * sorts it newest first by createtime and regroups it by status, then updateData binds it through
 * a CommonAdapter. An error response goes to onException, and a null or empty list goes to
 * updateData's empty branch; both show noArea in place of listView. Tapping a row opens the detail
 * screen for that card unless its status is 2.
 */
package com.lanverex;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.BitmapTool;
import com.base.common.CheckCode;
import com.base.common.CommonAdapter;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ViewHolder;
import com.lanverex.bean.ProductCarsBean;
import com.lanverex.util.ApkUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeActivity extends BaseActivity {

	/**
	 * Each place that shows or hides this view also sets noArea to the opposite state.
	 */
	private ListView listView;
	private View noArea;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_consume);

	}

	@Override
	public void findViewById() {
		View backView = getView(R.id.iv_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		((TextView)getView(R.id.tv_title)).setText("消费记录");
		
		// onSuccess and onException both toggle noArea and listView, so each must be assigned
		// before a response is handled.
		noArea =  getView(R.id.area);
		getData();
		listView = (ListView) getView(R.id.iv_logo);
		
		
	}

	/**
	 * Builds params from the tel stored in preferences and shows a loading dialog. This activity
	 * is passed as the listener, so the result comes back through onSuccess or onException.
	 */
	private void getData() {
       String tel =  PreferencesUtils.getPreferences("lanverex_tel");
 	  RequestParams params = ApiUtil.getSingParams("tel", tel);
 		showLoadingDialog();
 		SendActtionTool.get(
 				"https://www.service.example/terminal/washrecord/info.html",
 				ServiceAction.Action_Comment,
 				CommonAction.Action_CANCLE,
 				this, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}
	

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		super.onSuccess(service, action, value);
		// listView is shown before parsing, and updateData hides it again if the parsed list turns
		// out null or empty.
		noArea.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		JSONObject object = (JSONObject) value;
		try {
			// getString throws JSONException when "data" is absent, which lands in the catch and
			// shows the empty view.
			List<ProductCarsBean> datas = JSON.parseArray(
					object.getString("data"), ProductCarsBean.class);
			if (datas == null) datas = new ArrayList<ProductCarsBean>();
			
			// newest first
			Collections.sort(datas, new Comparator<ProductCarsBean>() {

				@Override
				public int compare(ProductCarsBean lhs, ProductCarsBean rhs) {
					// The larger createtime comes first; equal times give 0 and keep their order.
					// For example, 200 against 100 gives -1, so 200 is placed ahead.
					return lhs.getCreatetime() == rhs.getCreatetime() ? 0 : lhs.getCreatetime() - rhs.getCreatetime() >0?-1:1;
				}
			});
			
			// group by status: in use, unused, used, expired
			List<ProductCarsBean> using = new ArrayList<ProductCarsBean>();
			List<ProductCarsBean> overdate = new ArrayList<ProductCarsBean>();
			List<ProductCarsBean> used = new ArrayList<ProductCarsBean>();
			List<ProductCarsBean> noUse = new ArrayList<ProductCarsBean>();
			// The loop walks the already sorted list, so each group keeps newest-first order. For
			// example, times 300 (status 3), 200 (status 1) and 100 (status 3) give using [200]
			// and overdate [300, 100].
			for (ProductCarsBean productCarsBean : datas) {
				 
				switch (productCarsBean.getStatus()) {
				case 1:
					using.add(productCarsBean);
					break;
				case 2:
					noUse.add(productCarsBean);
					break;
				case 3:
					overdate.add(productCarsBean);
					break;
				case 4:
					used.add(productCarsBean);
					break;

				default:
					break;
				}
			}
			// The parsed list is refilled in status order 1, 2, 4, 3, and any status outside 1 to
			// 4 is dropped, so statuses [3, 1, 5, 2] end up as [1, 2, 3].
			datas.clear();
			datas.addAll(using);
			datas.addAll(noUse);
			datas.addAll(used);
			datas.addAll(overdate);
			updateData(datas);

		} catch (JSONException e) {
			e.printStackTrace();
			updateData(null);
		}

	}
	
	@Override
	public void onException(ServiceAction service, Object action, Object value) {
		super.onException(service, action, value);
		listView.setVisibility(View.GONE);
		noArea.setVisibility(View.VISIBLE);
	}

	/**
	 * On null or empty input it shows noArea and returns; otherwise it installs a new adapter and
	 * click listener on each call.
	 */
	private void updateData(final List<ProductCarsBean> datas) {

		if (datas == null || datas.size() == 0) {
			listView.setVisibility(View.GONE);
			noArea.setVisibility(View.VISIBLE);
			return;
		}

		listView.setAdapter(new CommonAdapter<ProductCarsBean>(this, datas,
				R.layout.item_consume_list) {

			@Override
			public void convert(ViewHolder helper, ProductCarsBean item) {

				// With no family picture the row gets a fixed icon and label. Otherwise the image
				// is loaded from the picture value and the family name is shown.
				if (TextUtils.isEmpty(item.getFamilypicture())) {
					helper.setImageResource(R.id.item_iv_carlogo,
							R.drawable.wechat_s);
					helper.setText(R.id.itemt_tv_carName, "微信添加");
				} else {

					BitmapTool.getInstance()
							.getBitmapUtils()
							.display(helper.getView(R.id.item_iv_carlogo),
									item.getFamilypicture());
					helper.setText(R.id.itemt_tv_carName, item.getFamilyname());
				}

				helper.setText(R.id.itemt_tv_carNo,
						item.getAreaname() + item.getNo());

				helper.setText(R.id.itemt_tv_cardName, item.getCardname());
				// Each status from 1 to 4 sets left_area's visibility and the status image; other
				// statuses leave them as they were.
				switch (item.getStatus()) {
				case 1:
					helper.getView(R.id.left_area).setVisibility(View.VISIBLE);
					helper.setImageResource(R.id.order_img, R.drawable.copy3_hdpi);
					break;
				case 2:
					helper.getView(R.id.left_area).setVisibility(View.GONE);
					helper.getView(R.id.order_hor).setVisibility(View.GONE);
					helper.setImageResource(R.id.order_img, R.drawable.zhuangtai_hdpi);
					break;
				case 3:
					helper.getView(R.id.left_area).setVisibility(View.VISIBLE);
					helper.setImageResource(R.id.order_img, R.drawable.copy_hdpi);
					break;
				case 4:
					helper.getView(R.id.left_area).setVisibility(View.GONE);
					helper.setImageResource(R.id.order_img, R.drawable.copy2_hdpi);
					break;

				default:
					break;
				}
				 
				helper.setText(R.id.itemt_tv_cardNumber,
						item.getLeftcount() + "");
				helper.setText(R.id.orderNo, "订单号："+ item.getOrderno());
				helper.setText(R.id.orderPrice, "购买价格：¥"+ item.getAmount());
				helper.setText(R.id.orderUseTime, "有效期:"+ CheckCode.getFormTime(item.getEndtime()));
 
				helper.setText(R.id.orderState, item.getUseshop());
 
			helper.setText(R.id.orderTime, "购买时间："+ CheckCode.getFormTime(item.getCreatetime()));
				
				// The tag carries the bound item so the click listener can read it back from the
				// row view.
				helper.getConvertView().setTag(item);
				
				
				// Card type 1 keeps the price and the purchase-time label. Every other type hides
				// the price and relabels the time line as a gift time ("赠送时间"), overwriting the
				// text set above.
				switch(item.getCardtype()){		
				case 1:
					break;
				case 2:
				case 3:
				case 4:
					helper.getView(R.id.orderPrice_img).setVisibility(View.GONE);
					helper.getView(R.id.orderPrice).setVisibility(View.GONE);
					helper.setText(R.id.orderTime, "赠送时间："+ CheckCode.getFormTime(item.getCreatetime()));
					break;

				default:
					helper.getView(R.id.orderPrice_img).setVisibility(View.GONE);
					helper.getView(R.id.orderPrice).setVisibility(View.GONE);
					helper.setText(R.id.orderTime, "赠送时间："+ CheckCode.getFormTime(item.getCreatetime()));
					break;
				
				}
			 
			}
		});
				
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						
						ProductCarsBean bean = (ProductCarsBean) view.getTag();
						// Rows with status 2 do nothing on tap. Other rows pass the card name, id
						// and order type, as strings, to the detail screen.
						if(bean.getStatus()!= 2){
							
							
							ApkUtil.startConsumeDetailActivity(bean.getCardname(), bean.getId()+"", bean.getOrdertype()+"", ConsumeActivity.this);
						}
					}
				});
	
	}

	
	
}
