/*
 * Shows the chosen car's plate and picture above a list of wash-card types, and opens the payment
 * screen for the card the user taps. The car arrives as an intent extra keyed by this class's
 * name. The card list is read from the AddCarManager cache and fetched from the server only when
 * that cache is empty; the Action_DATA response refills the cache and rebinds the adapter. The
 * scroll view starts hidden and is shown only after onResume's delayed scroll has positioned it.
 */
package com.lanverex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.LogUtil;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.lanverex.adapter.WashCardTypeAdapter;
import com.lanverex.bean.CommitCardOrderResponse;
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.OrderResponse;
import com.lanverex.bean.ProductWash;
import com.lanverex.util.ApkUtil;
import com.lanverex.widget.NoScroListView;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.AddCarManager;

/**
 * 打卡,选择卡
 * 
 */
public class SelectOrderActivity extends BaseActivity {
	private MyCarBean myCarbean;
	private LinearLayout linearLayout;
	private ScrollView scrollView;
	private WashCardTypeAdapter adapter;
	private ImageView imageView;
	private TextView tetName, tetNo;

	private ViewPager viewPager;

	private NoScroListView listView;

	/**
	 * 设置布局
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_order);
	}

	/**
	 * 获取layout id
	 */
	@Override
	public void findViewById() {
		myCarbean = (MyCarBean) getIntent().getSerializableExtra(SelectOrderActivity.class.getName());
		linearLayout = (LinearLayout) getView(R.id.ll_root);
		scrollView = (ScrollView) getView(R.id.scrollView);
		// Stays invisible until the delayed task in onResume has scrolled it, so the jump to the
		// new position is never seen.
		scrollView.setVisibility(View.INVISIBLE);
		// title
		View back = getView(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView textView = (TextView) getView(R.id.tv_title);
		textView.setText(R.string._paycika);
		// 前面车辆信息
		imageView = (ImageView) getView(R.id.item_imgCar);
		tetName = (TextView) getView(R.id.main_tetCarName);
		tetNo = (TextView) getView(R.id.main_tetCarNo);
		tetNo.setText(myCarbean.getAreaName() + myCarbean.getNo());
		// 设置信息
		ApkUtil.shouCarView(imageView, tetName, myCarbean.getFamilyPicture(), myCarbean.getFamilyName(),
				getResources().getDrawable(R.drawable.wechat_s));

		listView = (NoScroListView) getView(R.id.gv_num);
		adapter = new WashCardTypeAdapter(this);
		// Binds whatever is cached, even an empty list; the later Action_DATA response rebinds
		// this same adapter.
		adapter.bindList(AddCarManager.getInstance().getWashData());
		listView.setAdapter(adapter);
		// 没有数据重新获取
		if (AddCarManager.getInstance().getWashData().size() == 0) {
			getMyCarData();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Must run before getOrder, which reads the chosen card back through
				// adapter.getWash().
				adapter.setSelectedPosition(position);
				getOrder();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Heights are read 200 ms later instead of inside onResume, when measured sizes may still
		// be zero.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Visible height minus content height; ScrollView.scrollTo clamps the offset to
				// the range the content can actually scroll.
				int offY = scrollView.getHeight() - linearLayout.getMeasuredHeight();
				LogUtil.Show("[SelectOrderActivity.onResume()]", offY + "");
				scrollView.scrollTo(0, offY);
				scrollView.setVisibility(View.VISIBLE);
			}
		}, 200);

	}

	// 开始购买洗车卡.
	private void getOrder() {

		// Nothing happens while no card is selected.
		if (adapter.getWash() != null) {

			Intent intent = new Intent(this, OrderPayActivity.class);
			// Both extras are keyed by class names, so OrderPayActivity has to read them back with
			// the same keys.
			intent.putExtra(myCarbean.getClass().getName(), myCarbean);
			intent.putExtra(ProductWash.class.getName(), adapter.getWash());
			startActivity(intent);

		}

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

	/**
	 * 获得所有卡的列表.
	 * 
	 */
	private void getMyCarData() {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		// The Action_DATA tag routes the reply to the card-list branch of onSuccess.
		SendActtionTool.get("https://www.carwash.example/terminal/card/myCard.html", ServiceAction.Action_Comment,
				CommonAction.Action_DATA, this, params);
	}

	/**
	 * 请求网络成功
	 */
	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		// The action is the CommonAction tag given when the request was sent.
		CommonAction commonAction = (CommonAction) action;
		switch (commonAction) {
		case Action_CANCLE:
			CommitCardOrderResponse response = JSON.parseObject(value.toString(), CommitCardOrderResponse.class);
			
			Intent intent = new Intent(this, OrderPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("no", myCarbean.getNo());
			// Requires a card to be selected in the adapter.
			bundle.putString("cardName", adapter.getWash().getName());
			bundle.putString("areaName", myCarbean.getAreaName());
			bundle.putString("familyName", myCarbean.getFamilyName());
			bundle.putString("pic", myCarbean.getFamilyPicture());
			intent.putExtra(myCarbean.getClass().getName(), myCarbean);
			startActivity(intent);
			break;
		case Action_DATA:
			OrderResponse orderResponse = JSON.parseObject(value.toString(), OrderResponse.class);
			// A reply without data leaves the cache unchanged, and the adapter is rebound to the
			// old list.
			if (orderResponse.getData() != null)
				AddCarManager.getInstance().setWashData(orderResponse.getData().getWashCardList());
			adapter.bindList(AddCarManager.getInstance().getWashData());
			break;
		default:
			break;
		}
	}

}
