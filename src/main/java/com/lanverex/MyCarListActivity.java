/*
 * Shows the user's cars as swipeable pages and, below the pager, the prepaid cards bound to the
 * car on screen. findViewById sends two requests at once: one fills dataCards with every card for
 * the stored phone number, and the other fills orderResponse with the car list. Each reply calls
 * updateMyCar, which rebuilds the pages and fires the page listener, so the card list is redrawn
 * once both sets of data are present. Selecting a page asks the server to make that car current.
 * The two manager callbacks reload both lists, and tapping a card row fetches its consumption
 * records into a dialog.
 */
package com.lanverex;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.BitmapTool;
import com.base.common.CheckCode;
import com.base.common.CommonAdapter;
import com.base.common.LogUtil;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.base.common.ViewHolder;
import com.lanverex.adapter.FirstPagerAdapter;
import com.lanverex.bean.ConsumeBean;
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.OrderResponse;
import com.lanverex.bean.ProductCarsBean;
import com.lanverex.send.CarSend;
import com.lanverex.util.ApkUtil;
import com.lanverex.widget.DrawTextView;
import com.lanverex.widget.NoScroListView;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.AddCarManager;
import com.galvitia.istv.manager.ChangPayManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarListActivity extends BaseActivity implements AddCarManager.AddCarListener,
		ChangPayManager.ChangCurrentCarListener {
	private ViewPager viewPager;
	private Button btnLeft;
	private Button btnRight;
	private List<View> viewMyCars = new ArrayList<View>();
	/**
	 * Car list reply. It stays null until the car request succeeds, and the lookups that check it
	 * return early while it is null.
	 */
	private OrderResponse orderResponse;
	/**
	 * Every card for the phone number across all cars; updateCars filters it down to one car by
	 * id.
	 */
	private List<ProductCarsBean> dataCards;
	/**
	 * Index of the page on screen. The arrow buttons step it, and the page listener then
	 * overwrites it with the selected position.
	 */
	private int indicate;
	private View areaNoneCarView;
	private Button indicateLeft;
	private Button indicateRight;
	private View logoPay;
	private NoScroListView listView;
	private View viewnNocard;
	private boolean isScan;
	/**
	 * Keeps the arrows in step with the pager. Both left controls are hidden on page 0 and both
	 * right controls on the last page, so with three cars page 0 shows only the right pair and
	 * page 2 only the left pair.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// updateCurrent is given position directly, so running it before indicate is updated
			// does not change which car it sends.
			updateCurrent(position);
			indicate = position;
			if (position > 0) {
				btnLeft.setVisibility(View.VISIBLE);
				indicateLeft.setVisibility(View.VISIBLE);
			} else {
				btnLeft.setVisibility(View.GONE);
				indicateLeft.setVisibility(View.GONE);
			}
			if (position == viewMyCars.size() - 1) {
				btnRight.setVisibility(View.GONE);
				indicateRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
				indicateRight.setVisibility(View.VISIBLE);
			}
			// Redraws the card list for the new page. updateMyCar also calls this listener
			// directly, which is how the list first appears after loading.
			updateCars(indicate);
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_car_list);
	}

	@Override
	public void findViewById() {
		indicateLeft = (Button) getView(R.id.fast_Left);
		indicateRight = (Button) getView(R.id.fast_Right);

		View back = getView(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		((TextView) getView(R.id.tv_title)).setText("车辆主页");

		btnLeft = (Button) getView(R.id.fast_btnLeft);
		btnRight = (Button) getView(R.id.fast_btnRight);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		findViewById(R.id.mycar_areaNav).setOnClickListener(this);
		// The same view is both the click target for order selection and the image target filled
		// on Action_REMOVE.
		logoPay = getView(R.id.mycar_areaNav);
		areaNoneCarView = getView(R.id.mycarlist_areaCarcontentNone);
		areaNoneCarView.setOnClickListener(this);

		viewPager = (ViewPager) getView(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageListener);
		// Neither request waits for the other. If cards return first, updateMyCar exits because
		// orderResponse is null. If cars return first, the card area shows the no-card image until
		// the card reply triggers a full redraw.
		getCars();
		getMyCarData(true);
		CarSend.get(this);
		listView = (NoScroListView) getView(R.id.carstate_listView);

		viewnNocard = getView(R.id.mycarlist_offLineImg);
		// Both listeners are removed in onDestroy, so the managers stop calling this activity
		// after it is gone.
		AddCarManager.getInstance().addListener(this);
		ChangPayManager.getInstance().addListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// convert stores each card as its row tag, so the tapped row yields its card here.
				ProductCarsBean carBean = (ProductCarsBean) view.getTag();
				// Equal left and total counts mean nothing has been used yet, for example 10 of 10
				// left. In that case a toast is shown and no request is sent.
				if (carBean.getLeftcount() == carBean.getTotalcount()) {
					ShowToastUtil.showToast(getApplicationContext(), "您还没有进行消费");
					return;
				}
				getConsume(carBean.getId() + "");
			}
		});
	}

	private void getConsume(String prepaidcarid) {
		showLoadingDialog();
		// The reply comes back tagged Action_NOTITY and is shown as a dialog in onSuccess.
		RequestParams requestParams = ApiUtil.getSingParams("id", prepaidcarid);
		SendActtionTool.get("https://www.washservice.example/terminal/washrecord/query2.html",
				ServiceAction.Action_Comment, CommonAction.Action_NOTITY, this, requestParams);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fast_btnLeft: // 进入上一辆车
			// Only the page is moved here; onPageSelected then sets indicate again and refreshes
			// the arrows and cards.
			viewPager.setCurrentItem(--indicate);
			break;

		case R.id.fast_btnRight: // 下一辆车
			viewPager.setCurrentItem(++indicate);
			break;
		case R.id.mycar_areaNav: // 为当前车选择订单
			// Opens order selection for the car at indicate. The size check skips this when
			// indicate lies past the end of the car list.
			if (orderResponse != null && orderResponse.getData() != null) {
				List<MyCarBean> datas = orderResponse.getData().getMyCarList();
				if (datas != null && indicate < datas.size())
					ApkUtil.startSelectOrderActiivty(orderResponse.getData().getMyCarList().get(indicate),
							this);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.mycarlist_areaCarcontentNone:
			startActivity(new Intent(getApplicationContext(), AddCarActivity.class));
			break;
		// This button sits inside a page that updateMyCar inflates for a null car entry, where
		// this activity is set as its listener.
		case R.id.item_addCar:
			startActivity(new Intent(getApplicationContext(), AddCarActivity.class));
			break;
		default:
			break;
		}
	}

	private void getCars() {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		// Card reply is tagged Action_SEND.
		SendActtionTool.get("https://www.washservice.example/terminal/prepaid/cardInfo.html", ServiceAction.Action_Comment,
				CommonAction.Action_SEND, this, params);
	}

	/**
	 * 获取我的车
	 * 
	 * @param isShow
	 */
	private void getMyCarData(boolean isShow) {
		// Uses the same phone-number key as getCars. isShow is false on reloads from the manager
		// callbacks, so no loading dialog appears then.
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		if (isShow) {
			showLoadingDialog();
		}
		SendActtionTool.get("https://www.washservice.example/terminal/car/newMyCar.html", ServiceAction.Action_Comment,
				CommonAction.Action_CANCLE, this, params);
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		JSONObject obj = (JSONObject) value;
		// Replies are told apart by the CommonAction tag each request passed, not by URL: SEND is
		// cards, NOTITY is consumption records, CANCLE is the car list, and DATA is the
		// set-current reply, which is only logged.
		switch ((CommonAction) action) {
		case Action_SEND: // 我的卡
			try {
				dataCards = JSON.parseArray(obj.getString("data"), ProductCarsBean.class);
				updateMyCar();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Action_REMOVE:
			try {
				// Displays the image at data.url in the pay area view.
				String pic = obj.getJSONObject("data").getString("url");
				BitmapTool.getInstance().getBitmapUtils().display(logoPay, pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Action_NOTITY: // 消费记录
			try {
				List<ConsumeBean> datas = JSON.parseArray(obj.get("data").toString(), ConsumeBean.class);
				if (datas != null && datas.size() != 0) {
					ApkUtil.createConsumeDialog(this, datas);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Action_CANCLE:
			// The whole reply is parsed, not only data, because OrderResponse holds the data
			// object itself.
			orderResponse = JSON.parseObject(value.toString(), OrderResponse.class);
			updateMyCar();
			break;
		case Action_DATA:
			LogUtil.Show("MyCarListActivity.onSuccess()", value.toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 更新汽车列表
	 */
	private void updateMyCar() {
		if (orderResponse == null || orderResponse.getData() == null || orderResponse.getData().getMyCarList() == null) {
			return;
		}
		List<MyCarBean> list = orderResponse.getData().getMyCarList();
		// Pages are rebuilt from scratch on every reply, so repeated reloads do not stack
		// duplicate pages.
		viewMyCars.clear();
		// With a single car the right arrows are hidden. The listener call at the end hides them
		// as well, because position 0 equals size minus 1.
		if (list.size() == 1) {
			btnRight.setVisibility(View.GONE);
			indicateRight.setVisibility(View.GONE);
		}
		// tag starts at -1 and is raised first in each pass, so it always equals the list index of
		// the current bean.
		int tag = -1;
		int selected = 0;
		for (MyCarBean myCarBean : list) {
			tag++;
			View converView = getLayoutInflater().inflate(R.layout.item_my_car, null);
			viewMyCars.add(converView);
			if (myCarBean != null) {
				/** 车名称 */
				TextView carName = (TextView) converView.findViewById(R.id.main_tetCarName);
				/** 车牌号 */
				TextView carNo = (TextView) converView.findViewById(R.id.main_tetCarNo);
				/** 车图标 */
				ImageView carImg = (ImageView) converView.findViewById(R.id.item_imgCar);
				carNo.setText(myCarBean.getAreaName() + myCarBean.getNo());
				ApkUtil.shouCarView(carImg, carName, myCarBean.getFamilyPicture(), myCarBean.getFamilyName(),
						getResources().getDrawable(R.drawable.wechat_s));
				// Keeps the last car flagged as current. If none is flagged, selected stays 0 and
				// the first page is shown.
				if (myCarBean.getIscurrent() == 1)
					selected = tag;
			} else {
				// A null entry becomes an add-car page: its content is hidden and the add button
				// is shown and wired to onClick.
				converView.findViewById(R.id.content).setVisibility(View.GONE);
				View view = converView.findViewById(R.id.item_addCar);
				view.setOnClickListener(this);
				view.setVisibility(View.VISIBLE);
			}
		}
		viewPager.setAdapter(new FirstPagerAdapter(viewMyCars));
		viewPager.setCurrentItem(selected);
		// Called directly so the arrows and card list refresh even when setCurrentItem does not
		// report a change, such as page 0 on a fresh adapter.
		pageListener.onPageSelected(selected);
	}

	/**
	 * 更新卡信息
	 * 
	 * @param tag
	 */
	private void updateCars(int tag) {
		if (orderResponse == null || orderResponse.getData() == null || orderResponse.getData().getMyCarList() == null)
			return;
		// Returns quietly for an out-of-range index and, on the next check, for an add-car page.
		if (tag >= orderResponse.getData().getMyCarList().size())
			return;
		MyCarBean carBean = orderResponse.getData().getMyCarList().get(tag);
		if (carBean == null)
			return;
		if (dataCards != null) {
			// datas is a field shared with the adapter, so it is cleared before refilling for this
			// car.
			datas.clear();
			for (ProductCarsBean bean : dataCards) {
				// The car id is a string while usercarid is concatenated to one before comparing,
				// so the match is by text.
				if (carBean.getId().equals(bean.getUsercarid() + "")) {
					datas.add(bean);
				}
			}
			// When no card matches, the list is hidden and the no-card image is shown.
			if (datas.size() == 0) {
				listView.setVisibility(View.GONE);
				viewnNocard.setVisibility(View.VISIBLE);
				return;
			}
			listView.setVisibility(View.VISIBLE);
			viewnNocard.setVisibility(View.GONE);
			listView.setAdapter(new CommonAdapter<ProductCarsBean>(this, datas, R.layout.item_product_card) {
				@Override
				public void convert(ViewHolder helper, ProductCarsBean item) {
					TextView tetName = helper.getView(R.id.item_product_tetName);
					TextView tetScore = helper.getView(R.id.item_product_tetScore);
					TextView tetTime = helper.getView(R.id.item_product_tetTime);
					TextView tetState = helper.getView(R.id.item_product_tetState);
					DrawTextView drawaAngle = helper.getView(R.id.item_product_tetDraw);
					drawaAngle.setText("剩余" + item.getLeftcount() + "次");
					tetName.setText(item.getCardname());
					tetScore.setText(item.getUseshop());
					// 卡状态 1 使用中 2 未使用 3 已过期
					if (item.getStatus() == 1) {
						tetState.setText("使用中");
					} else if (item.getStatus() == 2) {
						tetState.setText("未使用");
					} else if (item.getStatus() == 3) {
						tetState.setText("已过期");
					}
					tetTime.setText("有效期：" + CheckCode.getFormTime(item.getEndtime()));
					// This tag is what the row click handler reads back.
					helper.getConvertView().setTag(item);
					// Adding 0.f makes the division below floating point. For example, total 10
					// and left 4 gives 6 used and an angle of 6 / 10 * 360 = 216 degrees.
					float usedCount = (item.getTotalcount() - item.getLeftcount()) + 0.f;
					drawaAngle.setAngle((usedCount / item.getTotalcount()) * 360);
				}
			});
		} else {
			// Cards have not loaded yet, so the no-card image is shown.
			listView.setVisibility(View.GONE);
			viewnNocard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 改变当前车
	 * 
	 * @param tag
	 */
	private void updateCurrent(int tag) {
		if (tag < orderResponse.getData().getMyCarList().size()) {
			MyCarBean carBean = orderResponse.getData().getMyCarList().get(tag);
			if (carBean == null) {
				areaNoneCarView.setVisibility(View.VISIBLE);
			} else {
				// A request is sent only for a car not already current. Its reply arrives as
				// Action_DATA and is only logged, so the list is not reloaded here.
				if (carBean.getIscurrent() != 1) {
					areaNoneCarView.setVisibility(View.GONE);
					RequestParams requestParams = ApiUtil.getSingParams("userCarId", carBean.getUserCarId());
					SendActtionTool.get("https://www.washservice.example/terminal/car/setCurrent.html",
							ServiceAction.Action_Comment, CommonAction.Action_DATA, this, requestParams);
				}
			}
		}
	}

	private void updateNone(int tag) {
		// Sets only the add-car area's visibility for a page and sends nothing to the server.
		if (tag < orderResponse.getData().getMyCarList().size()) {
			MyCarBean carBean = orderResponse.getData().getMyCarList().get(tag);
			if (carBean == null)
				areaNoneCarView.setVisibility(View.VISIBLE);
			else {
				areaNoneCarView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Backing list for the card adapter, refilled by updateCars on each page change.
	 */
	List<ProductCarsBean> datas = new ArrayList<ProductCarsBean>();
	final int index = 0;

	@Override
	public void addCar() {
		areaNoneCarView.setVisibility(View.GONE);
		getMyCarData(false);
		getCars();
	}

	@Override
	public void changeCar() {
		// Reloads both lists quietly so the current-car flags and card matches reflect the change.
		getMyCarData(false);
		getCars();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AddCarManager.getInstance().removeListener(this);
		ChangPayManager.getInstance().removeListener(this);
	}
}
