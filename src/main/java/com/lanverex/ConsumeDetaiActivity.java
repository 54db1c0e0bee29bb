/*
 * Lists the individual uses of one card. findViewById reads name, id and type from the intent,
 * then sends one GET request with id and orderType. onSuccess parses the "data" array, and
 * updateData either shows the empty view or binds the records in reversed order.
 */
package com.lanverex;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.CommonAdapter;
import com.base.common.SendActtionTool;
import com.base.common.ViewHolder;
import com.lanverex.bean.ConsumeBean;
import com.lidroid.xutils.http.RequestParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeDetaiActivity extends BaseActivity {

	private String id;
	private ListView listView;
	private View nodataView;
	private String name;
	private String type;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_consume);
	}

	@Override
	public void findViewById() {
		View backView = getView(R.id.iv_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		nodataView = getView(R.id.area);
		TextView tv_title = ((TextView) getView(R.id.tv_title));
		// name is reused in the title and in every row's card-name text.
		name = getIntent().getStringExtra("name");
		tv_title.setText(name + "消费记录");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		getData(id);
	}

	private void getData(String id) {
		RequestParams params = ApiUtil.getSingParams("id", id, "orderType", type);
		showLoadingDialog();
		SendActtionTool.get("https://www.service.example/terminal/washrecord/query2.html",
				ServiceAction.Action_Comment, CommonAction.Action_CANCLE, this,
				params);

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

		JSONObject object = (JSONObject) value;
		// A missing "data" key throws JSONException and goes to updateData(null); a null list from
		// parsing takes the same empty branch.
		try {
			List<ConsumeBean> datas = JSON.parseArray(
					object.getString("data"), ConsumeBean.class);

			updateData(datas);
		} catch (JSONException e) {
			e.printStackTrace();
			updateData(null);
		}

	}

	private void updateData(List<ConsumeBean> datas) {

		// listView is looked up here rather than in findViewById, so it is fetched again on each
		// update.
		listView = (ListView) getView(R.id.iv_logo);
		if (datas == null || datas.size() == 0) {
			listView.setVisibility(View.GONE);
			nodataView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			nodataView.setVisibility(View.GONE);
			// Reverses the parsed list in place, so the record the server returned last is shown
			// first.
			Collections.reverse(datas);
			listView.setAdapter(new CommonAdapter<ConsumeBean>(this, datas,
					R.layout.item_consume_list_detail) {

				// Fills one row, and the number shown is position plus one, so the top row reads
				// 1. The service time loses its last three characters, turning "10:15:30" into
				// "10:15", so it needs at least three characters.
				@Override
				public void convert(ViewHolder helper, ConsumeBean item) {

					helper.setText(R.id.itemt_tv_cardName, name + "消费一次");
					helper.setText(R.id.number, (helper.getPosition() + 1) + "");
					helper.setText(R.id.orderNo, "订单号："
							+ item.getOrderNo());
					helper.setText(R.id.orderShop, "消费门店："
							+ item.getShopName());
					// drop the trailing seconds from the service time
					helper.setText(
							R.id.orderTime,
							"消费时间："
									+ item.getServiceTime().substring(0,
											item.getServiceTime().length() - 3));

				}
			});
		}
	}
}
