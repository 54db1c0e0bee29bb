/*
 * Shows the user's cars as swipeable pages and, for the selected car, lists the prepaid wash cards
 * bound to it, while also finding the device's location to label the shop button with a driving
 * distance. Two requests, card info tagged Action_SEND and my cars tagged Action_CANCLE, are sent
 * from findViewById and again from onRestart. Both replies land in onSuccess, which stores
 * dataCards or orderResponse and then calls updateMyCar. updateMyCar builds one page per car and
 * selects the current one; through pageListener that sets the arrows, asks the server to mark the
 * car current and filters dataCards into the list. Separately, the first accepted AMap location
 * fix stops updates, stores coordinates in AppKeyFile and asks AMapNavi for a drive route whose
 * length ends up on btnMap.
 */
package com.lanverex;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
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
import com.lanverex.bean.MyCarBean;
import com.lanverex.bean.OrderResponse;
import com.lanverex.bean.ProductCarsBean;
import com.lanverex.bean.ShopBean;
import com.lanverex.params.AppKeyFile;
import com.lanverex.send.CarSend;
import com.lanverex.util.ApkUtil;
import com.lanverex.widget.DrawTextView;
import com.lanverex.widget.NoScroListView;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.AddCarManager;
import com.galvitia.istv.manager.CurrentData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeMeWashCarActivity extends BaseActivity implements
		AMapLocationListener, AMapNaviListener, AMapNaviViewListener {

	/**
	 * One inflated page per entry of the car list, in the same order, so a pager position indexes
	 * both viewCars and getMyCarList().
	 */
	private List<View> viewCars = new ArrayList<View>();
	private Button btnRight, btnLeft, indicateLeft, indicateRight;
	private Button btnMap;
	private ViewPager viewPager;
	private OrderResponse orderResponse;
	private List<ProductCarsBean> dataCards;
	private NoScroListView listView;
	private View areaNone, areaNote, logoPay;
	/**
	 * Position of the selected page; onPageSelected keeps it in step with the pager, and the arrow
	 * buttons move it before calling setCurrentItem.
	 */
	private int indicate;

	/**
	 * Start and end lists are each filled in onLocationChanged and passed whole to
	 * calculateDriveRoute.
	 */
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();// 起点

	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();// 终点

	private LocationManagerProxy mLocationManagerProxy;
	private float distance;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_fast_wash_car);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both lists are fetched again so that changes made while another screen was on top show
		// up here.
		getCars();
		getMyCarData();
	}

	ImageView imageView;

	@Override
	public void findViewById() {
		// Registered before initLocal so the route requested after the first location fix reports
		// back to onCalculateRouteSuccess.
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		btnMap = (Button) getView(R.id.fastwash_btnShopName);
		btnMap.setOnClickListener(this);
		getView(R.id.mycar_areaNav).setOnClickListener(this);
		imageView = (ImageView) getView(R.id.iv_right);
		imageView.setOnClickListener(this);
		// The red-dot icon stays until the help icon has been tapped once; onClick saves that flag
		// under this class's name.
		if (!PreferencesUtils
				.getBooleanPreferences(TakeMeWashCarActivity.class.getName())) {
			imageView.setImageResource(R.drawable.hongdian_hdpi);
		} else
			imageView.setImageResource(R.drawable.wenhao_hdpi);

		// logoPay is the same view as the nav area; an Action_REMOVE reply loads an image into it.
		logoPay = getView(R.id.mycar_areaNav);
		areaNote = getView(R.id.fast_note);
		areaNote.setOnClickListener(this);
		indicateLeft = (Button) getView(R.id.fast_Left);
		indicateRight = (Button) getView(R.id.fast_Right);
		View back = getView(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView txTitle = (TextView) getView(R.id.tv_title);
		txTitle.setText(R.string.main_wash);
		btnLeft = (Button) getView(R.id.fast_btnLeft);
		btnRight = (Button) getView(R.id.fast_btnRight);
		areaNone = getView(R.id.fastwash_areaNone);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		viewPager = (ViewPager) getView(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageListener);
		// The two requests run side by side and their replies can come back in either order, so
		// updateMyCar runs after each one and copes with the other still missing.
		getCars();
		getMyCarData();
		CarSend.get(this);
		listView = (NoScroListView) getView(R.id.carstate_listView);
		// Started last, after btnMap exists, because the route callback writes its label.
		initLocal();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.slide_out_to_bottom);
	}

	private void getCars() {
		showLoadingDialog();
		String tel = PreferencesUtils
				.getPreferences("lanverex_tel");
		// Wash cards are looked up by the stored phone number; the reply returns through onSuccess
		// as Action_SEND.
		RequestParams singParams = ApiUtil.getSingParams("tel", tel);
		SendActtionTool
				.get("https://www.carwash.example/terminal/prepaid/cardInfo.html",
						ServiceAction.Action_Comment,
						CommonAction.Action_SEND, this, singParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_btnLeft:
			// The pager then fires onPageSelected, which sets indicate again from the real
			// position.
			viewPager.setCurrentItem(--indicate);
			break;
		case R.id.fast_btnRight:
			viewPager.setCurrentItem(++indicate);
			break;
		case R.id.fast_note:
			ApkUtil.createtTipDialog(this,
					"提示：凡购买洗车次卡的用户， 请直接到店洗车，无需第二次验证。");
			break;
		case R.id.mycar_areaNav:
			// Opens order selection for the car on the shown page; the size check keeps indicate
			// inside the list.
			if (orderResponse != null && orderResponse.getData() != null) {
				List<MyCarBean> datas = orderResponse.getData().getMyCarList();
				if (datas != null) {
					if (indicate < datas.size()) {
						ApkUtil.startSelectOrderActiivty(datas.get(indicate),
								this);
					}
				}
			}
			break;
		case R.id.fastwash_btnShopName:
			// Navigation opens only after a location fix has set AppKeyFile.LATLNG; until then a
			// toast says the distance is still being worked out.
			if (com.lanverex.params.AppKeyFile.LATLNG != null) {
				startActivity(new Intent(getApplicationContext(),
						SimpleGPSNaviActivity.class));
			} else {
				ShowToastUtil.showToast(getApplicationContext(), "正在计算距离...");
			}
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_right:
			// Saving the flag means the next findViewById shows the plain icon instead of the red
			// dot.
			PreferencesUtils.saveBooleanPreferences(
					TakeMeWashCarActivity.class.getName(), true);
			imageView.setImageResource(R.drawable.wenhao_hdpi);
			ApkUtil.createtTipDialog(this,
					"提示：凡购买洗车次卡的用户， 请直接到店洗车，无需第二次验证。");
			break;
		// This button is visible only on pages built for null entries of the car list (see
		// updateMyCar).
		case R.id.item_addCar:
			startActivity(new Intent(getApplicationContext(),
					AddCarActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的车辆
	 */
	private void getMyCarData() {
		// The reply returns as Action_CANCLE and is parsed whole into OrderResponse.
		String tel = PreferencesUtils
				.getPreferences("lanverex_tel");
		RequestParams singParams = ApiUtil.getSingParams("tel", tel);
		showLoadingDialog();
		SendActtionTool.get("https://www.carwash.example/terminal/card/myCard.html",
				ServiceAction.Action_Comment,
				CommonAction.Action_CANCLE, this, singParams);
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		JSONObject obj = (JSONObject) value;

		// The action is the tag passed when the request was sent, and it decides how the "data"
		// field is read.
		switch ((CommonAction) action) {
		case Action_SEND:
			try {
				// The "data" array is taken as text and reparsed with fastjson; if getString
				// throws, the error is printed and dataCards keeps its old value.
				this.dataCards = JSON.parseArray(
						obj.getString("data"),
						ProductCarsBean.class);
				updateMyCar();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case Action_REMOVE:
			try {
				String pic = obj.getJSONObject("data").getString("url");
				BitmapTool.getInstance().getBitmapUtils()
						.display(logoPay, pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Action_CANCLE:
			// The whole reply is reparsed, and its wash-card list is stored in the AddCarManager
			// singleton.
			orderResponse = JSON.parseObject(value.toString(),
					OrderResponse.class);
			if (orderResponse.getData() != null)
				AddCarManager.getInstance().setWashData(
						orderResponse.getData().getWashCardList());
			updateMyCar();
			break;
		case Action_DATA:
			// The setCurrent reply is only logged; the local MyCarBean's iscurrent flag is left as
			// it was.
			LogUtil.ShowE("LogUtil", "设置当前车辆成功");
			break;
		default:
			break;
		}
	}

	/**
	 * 填充我的车辆
	 */
	private void updateMyCar() {
		if (orderResponse != null && orderResponse.getData() != null
				&& orderResponse.getData().getMyCarList() != null) {
			List<MyCarBean> list = orderResponse.getData().getMyCarList();
			// A single car gets no right arrow; onPageSelected also hides both arrows in that
			// case.
			if (list.size() == 1) {
				// 不足两辆车，隐藏右按钮
				btnRight.setVisibility(View.GONE);
				indicateRight.setVisibility(View.GONE);
			}
			viewCars.clear();
			// Page 0 is chosen if no car has iscurrent == 1, and if several do the last one wins;
			// flags [0,1,1] give current = 2.
			int current = 0;
			int tag = -1;
			for (MyCarBean myCarBean : list) {
				tag++;
				View converView = getLayoutInflater().inflate(
						R.layout.item_my_car, null);
				viewCars.add(converView);
				if (myCarBean != null) {
					TextView carName = (TextView) converView
							.findViewById(R.id.main_tetCarName);
					TextView carNo = (TextView) converView
							.findViewById(R.id.main_tetCarNo);
					ImageView carImg = (ImageView) converView
							.findViewById(R.id.item_imgCar);
					carNo.setText(myCarBean.getAreaName()
							+ myCarBean.getNo());
					ApkUtil.shouCarView(carImg, carName,
							myCarBean.getFamilyPicture(),
							myCarBean.getFamilyName(), getResources()
									.getDrawable(R.drawable.wechat_s));
					if (myCarBean.getIscurrent() == 1) {
						// 当前车辆
						current = tag;
					}
				} else {
					// A null entry becomes an add-car placeholder: the car details are hidden and
					// the add button is shown and wired to onClick.
					converView.findViewById(R.id.content).setVisibility(
							View.GONE);
					View iv = converView.findViewById(R.id.item_addCar);
					iv.setOnClickListener(this);
					iv.setVisibility(View.VISIBLE);
				}
			}
			if (list != null) {
				if (list.size() > 0) {
					// A new adapter each time replaces every old page.
					viewPager.setAdapter(new FirstPagerAdapter(viewCars));

					// 产品列表：由选中页的回调填充
					viewPager.setCurrentItem(current);
					// Called directly so the arrows and product list are filled even when
					// setCurrentItem keeps the same position and so fires no callback.
					pageListener.onPageSelected(current);
				}
			}
		}
	}

	/**
	 * Cards of the selected car; the same list is cleared by each updateCars and handed to the
	 * adapter.
	 */
	List<ProductCarsBean> datas = new ArrayList<ProductCarsBean>();

	/**
	 * 填充某辆车产品
	 */
	private void updateCars(MyCarBean carBean) {
		// The empty area shows when the page is an add-car placeholder, when the cards have not
		// arrived yet, or when there are none.
		if (carBean == null || dataCards == null || dataCards.size() == 0) {
			listView.setVisibility(View.GONE);
			areaNote.setVisibility(View.GONE);
			areaNone.setVisibility(View.VISIBLE);
			return;
		}
		datas.clear();
		for (ProductCarsBean bean : this.dataCards) {
			// A card matches when the car's string id equals the card's usercarid as text, for
			// example id "42" and usercarid 42.
			if (carBean.getId().equals(String.valueOf(bean.getUsercarid()))) {
				datas.add(bean);
			}
		}
		if (datas.size() == 0) {
			listView.setVisibility(View.GONE);
			areaNote.setVisibility(View.GONE);
			areaNone.setVisibility(View.VISIBLE);
			return;
		}

		listView.setVisibility(View.VISIBLE);
		areaNote.setVisibility(View.VISIBLE);
		areaNone.setVisibility(View.GONE);

		listView.setAdapter(new CommonAdapter<ProductCarsBean>(this, datas,
				R.layout.item_product_card) {

			@Override
			public void convert(ViewHolder helper, ProductCarsBean item) {
				TextView tetName = helper.getView(R.id.item_product_tetName);
				TextView tetScore = helper.getView(R.id.item_product_tetScore);
				TextView tetTime = helper.getView(R.id.item_product_tetTime);
				TextView tetState = helper.getView(R.id.item_product_tetState);
				DrawTextView drawaAngle = (DrawTextView) helper
						.getView(R.id.item_product_tetDraw);
				drawaAngle.setText("剩余" + item.getLeftcount() + "次");
				tetName.setText(item.getCardname());
				tetScore.setText(item.getUseshop());
				// Status codes 1, 2 and 3 each map to a label; any other code sets no text.
				if (item.getStatus() == 1) {
					tetState.setText("使用中");
				} else if (item.getStatus() == 2) {
					tetState.setText("未使用");
				} else if (item.getStatus() == 3) {
					tetState.setText("已过期");
				}
				tetTime.setText("有效期："
						+ CheckCode.getFormTime(item.getEndtime()));
				helper.getConvertView().setTag(item);
				// Adding 0f makes the arithmetic float so the ratio is not cut to an integer:
				// total 10 and left 4 give used 6, and 6/10*360 = 216 degrees.
				float usedCount = item.getTotalcount() - item.getLeftcount() + 0f;
				drawaAngle.setAngle(usedCount / item.getTotalcount() * 360);
			}
		});

	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Each selection also sends updateCurrent's setCurrent request for that car.
			indicate = position;
			updateCurrent(indicate);
			if (position > 0) {
				btnLeft.setVisibility(View.VISIBLE);
				indicateLeft.setVisibility(View.VISIBLE);
			} else {
				btnLeft.setVisibility(View.GONE);
				indicateLeft.setVisibility(View.GONE);
			}
			// The last page has no right arrow and page 0 has no left one.
			if (position == viewCars.size() - 1) {
				btnRight.setVisibility(View.GONE);
				indicateRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
				indicateRight.setVisibility(View.VISIBLE);
			}
			// The position indexes the car list because viewCars holds one page per entry; for a
			// placeholder page the bean is null and updateCars shows the empty state.
			MyCarBean carBean = orderResponse.getData().getMyCarList()
					.get(position);
			updateCars(carBean);
			if (viewCars != null && viewCars.size() == 1) {
				// 不足两辆车，隐藏左右按钮
				btnRight.setVisibility(View.GONE);
				indicateRight.setVisibility(View.GONE);
				btnLeft.setVisibility(View.GONE);
				indicateLeft.setVisibility(View.GONE);
			}
			if (viewCars.size() == 1) {
				btnRight.setVisibility(View.GONE);
				indicateRight.setVisibility(View.GONE);
				return;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 选中某辆车
	 */
	private void updateCurrent(int tag) {
		// Called only from onPageSelected, after updateMyCar has set orderResponse; the request is
		// skipped when the car is already marked current.
		if (tag < orderResponse.getData().getMyCarList().size()) {
			MyCarBean carBean = orderResponse.getData().getMyCarList()
					.get(tag);
			if (carBean != null && carBean.getIscurrent() != 1) {
				RequestParams requestParams = ApiUtil.getSingParams(
						"userCarId", carBean.getUserCarId());
				SendActtionTool.get("https://www.carwash.example/terminal/car/setCurrent.html",
						ServiceAction.Action_Comment, CommonAction.Action_DATA,
						this, requestParams);
			}
		}
	}

	private void initLocal() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 网络定位，每60秒或移动15米更新一次
		mLocationManagerProxy.setGpsEnable(false);
		// This activity is the listener, so fixes arrive in onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationManagerProxy.removeUpdates(this);
		// AMapNavi.getInstance returns a shared instance, so the listener is removed here as well
		// as after a route succeeds.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
	}

	/**
	 * Needed by the listener interface; only the AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes whose error code is 0 are used.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			com.lanverex.params.AppKeyFile.LATITUDE = String
					.valueOf(amapLocation.getLatitude());
			com.lanverex.params.AppKeyFile.LONGTITUDE = String
					.valueOf(amapLocation.getLongitude());// 获取经度
			if (com.lanverex.params.AppKeyFile.LONGTITUDE != null) {
				// Updates stop at the first accepted fix, so the start and end lists each get one
				// point.
				mLocationManagerProxy.removeUpdates(this);
				com.lanverex.params.AppKeyFile.LATLNG = new LatLng(
						Double.parseDouble(com.lanverex.params.AppKeyFile.LATITUDE),
						Double.parseDouble(com.lanverex.params.AppKeyFile.LONGTITUDE));
				NaviLatLng startPoint = new NaviLatLng(
						amapLocation.getLatitude(),
						amapLocation.getLongitude());
				// The destination is the shop held in CurrentData.
				ShopBean shopBean = CurrentData.getInstance().getShopBean();
				NaviLatLng endPoint = new NaviLatLng(shopBean.getLatitude(),
						shopBean.getLongitude());
				mStartPoints.add(startPoint);
				mEndPoints.add(endPoint);
				// The result comes back through onCalculateRouteSuccess or
				// onCalculateRouteFailure.
				AMapNavi.getInstance(getApplicationContext())
						.calculateDriveRoute(mStartPoints, mEndPoints, null,
								AMapNavi.DrivingDefault);
			}
		}
	}

	/**
	 * This and the other navigation callbacks below are required by the interfaces and left empty;
	 * only route calculation is used.
	 */
	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onCalculateRouteFailure(int arg0) {

	}

	@Override
	public void onCalculateRouteSuccess() {
		// The listener is removed when the first route arrives, so later AMapNavi route events no
		// longer reach this activity.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		AMapNaviPath mPath = AMapNavi.getInstance(this).getNaviPath();
		if (mPath != null) {
			// Metres are cut down to kilometres with one decimal: 12345 m gives 12.345, times 10
			// is 123.45, cast to int is 123, divided by 10 is 12.3.
			double routeKm = ((int) ((mPath.getAllLength() / 1000.00) * 10)) / 10.0;
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			float distanceNum = distance / 1000;
			numberFormat.setMaximumFractionDigits(1);
			numberFormat.format(distanceNum);
			// The button shows the shop name followed by the route length in kilometres.
			btnMap.setText(CurrentData.getInstance().getShopBean().getName()
					+ "(" + routeKm + "公里)");
		}
	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {

	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	/**
	 * AMapNaviViewListener callbacks, left empty here.
	 */
	@Override
	public void onLockMap(boolean arg0) {
		
	}

	@Override
	public void onNaviCancel() {
		
	}

	@Override
	public void onNaviMapMode(int arg0) {
		
	}

	@Override
	public void onNaviSetting() {
		
	}

	@Override
	public void onNaviTurnClick() {
		
	}

	@Override
	public void onNextRoadClick() {
		
	}

	@Override
	public void onScanViewButtonClick() {
		
	}
}
