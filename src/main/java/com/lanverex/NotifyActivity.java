/*
 * Lists push messages. It starts from the list held by CurrentData and asks the server for
 * messages since the stored start time. New messages are put in front, the first one's start time
 * is saved for the next fetch, and the list is handed back to CurrentData on destroy. Tapping a
 * message marks it read and opens a screen chosen by its type; the right-hand title button marks
 * every message read.
 */
package com.lanverex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.lanverex.adapter.MsgAdapter;
import com.lanverex.bean.MsgBean;
import com.lanverex.util.ApkUtil;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.CurrentData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_text;
	List<MsgBean> erverData;
	private View areaView;

	@Override
	public void setContentView() {
		// All view setup and the first fetch happen here; findViewById is left empty.
		setContentView(R.layout.activity_notify);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_text = (TextView) this.findViewById(R.id.tv_text);
		tv_title.setText("消息通知");
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE); // 设置返回
		iv_back.setOnClickListener(this);
		areaView = getView(R.id.area_Nodata);
		// Later replies are added to this same list, so the held messages and the fetched messages
		// appear together.
		erverData = CurrentData.getCurrentMsg();
		getView(R.id.iv_right).setOnClickListener(this);
		getPushMsgCount();
	}

	private void getPushMsgCount() {
		showLoadingDialog();
		// Start time saved by the previous successful fetch, sent so the server returns later
		// messages.
		String starTime = PreferencesUtils.getPreferences("lanverex_time");
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("alias", tel, "startTime", starTime);
		SendActtionTool.get("https://www.washservice.example/terminal/push/pushRecorList.html",
				ServiceAction.Action_Comment, CommonAction.Action_CANCLE, this, params);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			if (erverData != null) {
				for (MsgBean bean : erverData) {
					// Writes the same read value a single tap writes, then redraws the list and
					// resets the unread count.
					bean.setIsClick(5);
				}
				updataMsg();
				CurrentData.getInstance().setCurrentNewMsgO();
			}
			break;
		}
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		super.onSuccess(service, action, value);
		JSONObject obj = (JSONObject) value;
		switch ((CommonAction) action) {
		case Action_CANCLE: // 消息列表数据成功
			try {
				List<MsgBean> datas = JSON.parseArray(obj.getString("data"), MsgBean.class);
				if (datas != null && datas.size() > 0) {
					// The first returned message's start time becomes the startTime of the next
					// request.
					PreferencesUtils.savePreferences("lanverex_time", datas.get(0).getStarttime() + "");
					CurrentData.getInstance().setCurrentNewMsg(datas.size());
					// Inserted at index 0 so new messages sit above the ones already held.
					erverData.addAll(0, datas);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs even when parsing fails, so the held messages are still shown.
			updataMsg();
			break;
		default:
			break;
		}
	}

	private void updataMsg() {
		// With no messages, the no-data area stays visible and no adapter is set.
		if (erverData == null || erverData.size() == 0) {
			return;
		}
		areaView.setVisibility(View.GONE);
		ListView listView = (ListView) getView(R.id.notyfi_listView);
		listView.setAdapter(new MsgAdapter(erverData, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgBean bean = (MsgBean) view.getTag();
				// An isClick of 0 or below counts as unread. The first tap swaps the dot image,
				// lowers the unread count and stores 5, so later taps skip this block.
				if (bean.getIsClick() <= 0) {
					view.findViewById(R.id.item_notify_title_img).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.oval552_hdpi));
					CurrentData.getInstance().setCurrentNewReduce();
					bean.setIsClick(5);
				}
				// Type 1 opens consumption details, 2 a web page and 3 the coupon screen; any
				// other type is only marked read.
				switch (bean.getMsgtype()) {
				case 1:// 跳转消费记录
					ApkUtil.startConsumeDetailActivity(bean.getCardname(), bean.getCardid(), bean.getCardtype() + "",
							NotifyActivity.this);
					break;
				case 2: // 跳转网页
					ApkUtil.startWebActivity(bean.getTitle(), bean.getExturl(), NotifyActivity.this);
					break;
				case 3: // 优惠券
					startActivity(new Intent(getApplicationContext(), WebAllCoupon.class));
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Hands back the list, including new messages and read flags, before the activity is
		// destroyed.
		CurrentData.setPushMsg(erverData);
		super.onDestroy();
	}
}
