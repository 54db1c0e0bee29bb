/*
 * Runs the app's home screen: after the views are bound it fires several GET requests tagged with
 * CommonAction values, and onSuccess routes each reply by that tag to fill the car panel, side
 * menu, banner pager, coupon and message indicators. A one-shot AMap location fix feeds
 * initNearShop, which stores the nearest shop that is open for business in CurrentData and shows
 * it. The fast-wash, navigation and coupon buttons read that shared state and the last
 * MainResponse. So they only act after the matching replies have arrived.
 */
package com.lanverex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.BitmapTool;
import com.base.common.DavikActivityManager;
import com.base.common.DialogComon;
import com.base.common.LodingDialog;
import com.base.common.PreferencesUtils;
import com.base.common.SendActtionTool;
import com.base.common.ShowToastUtil;
import com.lanverex.adapter.FirstPagerAdapter;
import com.lanverex.bean.BannerBean;
import com.lanverex.bean.CarBean;
import com.lanverex.bean.MainResponse;
import com.lanverex.bean.ShopBean;
import com.lanverex.bean.VersionBean;
import com.lanverex.params.AppKeyFile;
import com.lanverex.send.ApiSend;
import com.lanverex.util.ApkUtil;
import com.lanverex.view.PopGuideOne;
import com.lanverex.widget.SlidingMenu;
import com.lidroid.xutils.http.RequestParams;
import com.galvitia.istv.manager.BaseApplication;
import com.galvitia.istv.manager.ChangPayManager;
import com.galvitia.istv.manager.CurrentData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements AMapLocationListener,ChangPayManager.ChangHongBaoCarListener {
	private TextView tetOncetype;
	private TextView tetCarNo, tetCarName;
	private View viewMainNotify;
	private ImageView imgCarMenu;
	private TextView tetCarNoMenu, tetCarNameMenu, tetMenuOverDate,
			tetMenuWahDate;
	private TextView tetMenuCouponCount;
	private SlidingMenu slidingMenu;
	private ViewPager viewPager;
	private List<View> imageViewList;
	private View areaCartype, viewNotifyTip;
	private LodingDialog addDialog;
	private ImageView viewSelectImg;
	private View viewSelctShop;
	private View menuLeft, menuAddArea;
	private TextView tetShopAddress, tetShopName,tetChildTitle;
	/**
	 * Last parsed home reply. Stays null until the first Action_DATA reply, and most click
	 * handlers do nothing until then.
	 */
	MainResponse mMainResponse;
	/**
	 * Id of the current car from the last home reply, passed as the "id" extra when the coupon
	 * page opens.
	 */
	private String currentId;
	private View menuRightJiantou;
	private View tetStateCoupon;
	private List<ShopBean> dataShop;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long time;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Kept so the layout listener builds and shows the guide popup at most once per activity
	 * instance.
	 */
	PopGuideOne guideOne;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void findViewById() {
		tetStateCoupon = getView(R.id.menu_tet_coupon_state);
		menuRightJiantou = getView(R.id.menu_right_view);
		viewMainNotify = getView(R.id.main_img_msg_tip);
		getView(R.id.main_btnFastWashCar).setOnClickListener(this);
		getView(R.id.main_btnSet).setOnClickListener(this);
		getView(R.id.main_btnShop).setOnClickListener(this);
		getView(R.id.main_areaChongzhi).setOnClickListener(this);
		viewSelctShop=getView(R.id.main_areaChongzhi_childe);
		getView(R.id.main_areaShop).setOnClickListener(this);
		getView(R.id.menu_area_set).setOnClickListener(menuClickListener);
		getView(R.id.menu_area_his).setOnClickListener(menuClickListener);
		getView(R.id.couponArea).setOnClickListener(menuClickListener);
		getView(R.id.menu_area_notify).setOnClickListener(menuClickListener);
		viewNotifyTip = getView(R.id.menu_msg_tip);
		menuLeft = getView(R.id.menu_area_left);
		getView(R.id.menu_btn_nowCar).setOnClickListener(menuClickListener);
		menuLeft.setOnClickListener(menuClickListener);
		menuAddArea = getView(R.id.menuaddCarArea);
		menuAddArea.setOnClickListener(menuClickListener);
		getView(R.id.main_menuBtn).setOnClickListener(this);
		slidingMenu = (SlidingMenu) getView(R.id.id_menu);
		slidingMenu.setOnClickListener(this);
		areaCartype = getView(R.id.main_areaMycar);
		getView(R.id.main_content).setOnClickListener(this);
		tetOncetype = (TextView) getView(R.id.main_tetTypeTip);
		tetCarNo = (TextView) getView(R.id.main_tetCarNo);
		tetCarName = (TextView) getView(R.id.main_tetCarName);
		imgCarMenu = (ImageView) getView(R.id.menu_iv_carLogo);
		tetCarNoMenu = (TextView) getView(R.id.menu_tet_carNo);
		tetCarNameMenu = (TextView) getView(R.id.menu_tet_carname);
		tetMenuOverDate = (TextView) getView(R.id.menu_tetoutDate);
		tetMenuCouponCount = (TextView) getView(R.id.menu_tet_coupon);
		tetMenuWahDate = (TextView) getView(R.id.menu_tet_washDate);
		viewSelectImg=(ImageView) getView(R.id.main_selectShopImg);
		tetChildTitle=(TextView) getView(R.id.main_childTitle);
		
		// These requests run in parallel, and their replies may come back in any order. Each one
		// is told apart only by its CommonAction tag in onSuccess.
		getLastDate();
		getData(true);
		getVersion();
		initLocal();	
		getWasthCarDate();
		getPushMsgCount();
		// Registers this activity so that updateHongbao can reload the coupon count when the
		// shared manager asks for it.
		ChangPayManager.getInstance().setChangHongBaoCarListener(this);
		final ViewTreeObserver obserVer = tetChildTitle.getViewTreeObserver();
		// The listener is never removed and runs on every layout pass, so the guideOne null check
		// is what stops the popup from being built again. It also stays hidden once the
		// "lanverex_guide" preference is true.
		obserVer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(guideOne==null){
					boolean value=PreferencesUtils.getBooleanPreferences("lanverex_guide");
					if(!value){
						guideOne=new PopGuideOne(MainActivity.this);
						guideOne.showBototomPop();
					}	
				}
							
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the home data and last-wash date are reloaded when the user returns. No loading
		// dialog is shown this time.
		getData(false);
		getWasthCarDate();
	}

	private void getData(boolean isShow) {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		if (isShow) {
			// The dialog is shown only on the first load from findViewById.
			showLoadingDialog();
		}
		SendActtionTool.get("https://www.washcar.example/terminal/app/index.html",
				ServiceAction.Action_Comment, CommonAction.Action_DATA, this,
				params);
	}

	private void getLastDate() {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		SendActtionTool.get("https://www.washcar.example/redpacket/weixin/getValidCount.html",
				ServiceAction.Action_Comment, CommonAction.Action_CANCLE, this,
				params);
	}
	private void getWasthCarDate() {
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		RequestParams params = ApiUtil.getSingParams("tel", tel);
		SendActtionTool.get("https://www.washcar.example/terminal/washrecord/getLastWashTime.html",
				ServiceAction.Action_Comment, CommonAction.Action_HEART, this,
				params);
	}

	private void getPushMsgCount() {
		String starTime = PreferencesUtils
				.getPreferences("lanverex_time");
		String tel = PreferencesUtils.getPreferences("lanverex_tel");
		// Asks for the count of pushes for this phone since the time stored under "lanverex_time".
		// The Action_NEAR branch of onSuccess handles the reply.
		RequestParams params = ApiUtil.getSingParams("alias", tel, "startTime",
				starTime);
		SendActtionTool.get(
				"https://www.washcar.example/terminal/push/pushUnreadyCount.html",
				ServiceAction.Action_Comment, CommonAction.Action_NEAR, this,
				params);
	}

	@Override
	public void onClick(View v) {
		// While the side menu is open, any click only closes it, and the button's own action is
		// skipped.
		if (slidingMenu.isOpen()) {
			slidingMenu.closeMenu();
		} else {
			switch (v.getId()) {
			case R.id.main_menuBtn:
				slidingMenu.toggle();
				break;
			case R.id.main_btnSet:
				startActivity(new Intent(getApplicationContext(),
						SettingActivity.class));
				break;
			case R.id.main_btnFastWashCar:
				// Nothing happens before the home data has loaded. With no current car it opens
				// the add-car screen. Without a chosen shop it shows a toast instead, because the
				// location fix or shop list has not arrived yet.
				if (mMainResponse != null) {
					if (mMainResponse.getData().getCurrentCar() != null) {
						if (CurrentData.getInstance().getShopBean() != null) {
							Intent intent = new Intent(this,
									TakeMeWashCarActivity.class);
							startActivity(intent);
							showBottomEnter();
						} else {
							ShowToastUtil.showToast(getApplicationContext(),
									"正在定位..");
						}
					} else {
						Intent intent = new Intent(this,
								AddCarActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.main_content:
				// Opens the car list when a current car exists, and otherwise goes to adding one.
				// Unlike the fast-wash branch, this one also checks that getData() is non-null.
				if (mMainResponse != null) {
					if (mMainResponse.getData() != null
							&& mMainResponse.getData().getCurrentCar() != null) {
						Intent intent = new Intent(this,
								MyCarListActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								AddCarActivity.class);
						startActivity(intent);
					}
				}

				break;
			case R.id.main_areaShop:
				startActivity(new Intent(getApplicationContext(),
						ShoplocalActivity.class));
				break;
			case R.id.main_btnShop:
				startActivity(new Intent(getApplicationContext(),
						ShoplocalActivity.class));
				break;
			case R.id.main_areaChongzhi:
				// Navigation needs the nearest shop picked by initNearShop, and it is null until a
				// fix and the shop list are both in.
				if(CurrentData.getInstance().getShopBean()!=null){
					Intent intent = new Intent(this, SimpleGPSNaviActivity.class);
					startActivity(intent);
				}else{
					ShowToastUtil.showToast(getApplicationContext(), "正在定位..");
				}
				break;
			}
		}
	}

	/**
	 * Handles the side-menu rows and the two buttons of the add-car dialog that isHaveCar builds
	 * with this same listener.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle:
				// addDialog is set only by isHaveCar, so these two cases assume that dialog was
				// built first.
				addDialog.cancel();
				break;
			case R.id.btn_sure: {
				addDialog.cancel();
				Intent intent = new Intent(MainActivity.this, AddCarActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.menu_btn_nowCar:
				if (mMainResponse != null) {
					startActivity(new Intent(MainActivity.this,
							SelectCarActivity.class));
				}
				break;
			case R.id.menuaddCarArea:
				startActivity(new Intent(MainActivity.this, AddCarActivity.class));
				break;
			case R.id.menu_area_left:
				startActivity(new Intent(getApplicationContext(),
						SelectCarActivity.class));
				break;
			case R.id.menu_area_his:
				if (isHaveCar()) {
					startActivity(new Intent(getApplicationContext(),
							ConsumeActivity.class));
				}
				break;
			case R.id.couponArea:
				if (isHaveCar()) {
					// The flag is set by the Action_CANCLE replies, so the coupon page stays
					// closed until the server has answered.
					if (ChangPayManager.getInstance().isCanUseCoupon()) {
						Intent intent = new Intent(getApplicationContext(),
								WebAllCoupon.class);
						intent.putExtra("id", currentId);
						startActivity(intent);
					} else {
						ShowToastUtil.showToast(getApplicationContext(),
								"红包功能暂未开通");
					}
				}

				break;
			case R.id.menu_area_notify:
				startActivity(new Intent(getApplicationContext(),
						NotifyActivity.class));
				break;
			case R.id.menu_area_set:
				startActivity(new Intent(getApplicationContext(),
						SettingActivity.class));
				break;
			}
		}
	};

	/**
	 * Returns true when a current car exists. Otherwise it builds the add-car prompt, wired to
	 * menuClickListener and stored in addDialog, and returns false.
	 */
	private boolean isHaveCar() {
		Boolean flag = false;
		if (mMainResponse == null || mMainResponse.getData() == null
				|| mMainResponse.getData().getCurrentCar() == null) {
			addDialog = ApkUtil.createConsumeDialog(this, "取消", "确定",
					"是否添加车辆?", "提示", menuClickListener);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Rebuilds the banner pager on every home reply. It makes one full-size ImageView per banner,
	 * each using this activity as its click handler, and gives the views and banner list to
	 * FirstPagerAdapter.
	 */
	private void initViewPager(List<BannerBean> carouselList) {
		if (carouselList != null) {
			viewPager = (ViewPager) getView(R.id.viewpager);
			imageViewList = new ArrayList<View>();
			for (int i = 0; i < carouselList.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewList.add(iv);
				iv.setOnClickListener(this);
			}
			viewPager.setAdapter(new FirstPagerAdapter(imageViewList,
					carouselList));
		}

	}

	@Override
	public void haiBo304(ServiceAction service, Object action) {
		switch ((CommonAction) action) {
		case Action_HEART:
			tetMenuWahDate.setVisibility(View.GONE);
			break;
		case Action_CANCLE:
		ChangPayManager.getInstance().setCanUseCoupon(true);
			tetMenuOverDate.setVisibility(View.GONE);
			tetMenuCouponCount.setVisibility(View.GONE);
			menuRightJiantou.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the two message dots from the count kept in CurrentData. It then reruns
		// initNearShop so a shop picked while away is shown.
		if (CurrentData.getInstance().getCurrentNewMsg() <= 0) {
			viewNotifyTip.setVisibility(View.GONE);
			viewMainNotify.setVisibility(View.GONE);
		} else {
			viewNotifyTip.setVisibility(View.VISIBLE);
			viewMainNotify.setVisibility(View.VISIBLE);
		}
		initNearShop();
	}
	/**
	 * After a 1000 ms delay it swaps the child title for the shop panel and slides the panel in
	 * from the top. onStop shows the title again.
	 */
	private void showNearAnimation(){
		viewSelctShop.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final Animation top = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_from_top);
				tetChildTitle.setVisibility(View.GONE);
				viewSelctShop.setVisibility(View.VISIBLE);
				viewSelctShop.startAnimation(top);	
			}
		}, 1000);
		
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		JSONObject obj = (JSONObject) value;
		switch ((CommonAction) action) {
		case ACTION_VERSION:
			try {
				VersionBean bean = new VersionBean();
				obj = obj.getJSONObject("data");
				bean.setVersion(obj.getString("version"));
				bean.setForcedUpdate(obj.getBoolean("isForcedUpdate"));
				bean.setDownloadUrl(obj.getString("downloadUrl"));
				bean.setUpdateContent(obj.getString("updateContent"));
				// Any difference from the installed version name opens the update dialog, not only
				// a newer one. For example, server "1.3" against installed "1.2" prompts, and so
				// would "1.1".
				if (!BaseApplication.mVersionName.equals(bean.getVersion())) {
					DialogComon.createCheckDialog(this,
							bean.getDownloadUrl(), bean.isForcedUpdate(),
							bean.getUpdateContent());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case Action_NEAR:
			try {
				obj = obj.getJSONObject("data");
				int msgCount = obj.getInt("msgCount");
				// The dots show if the server reports unread pushes or the locally held
				// new-message count is above zero. They are hidden only when both are zero.
				if (msgCount > 0) {
					viewNotifyTip.setVisibility(View.VISIBLE);
					viewMainNotify.setVisibility(View.VISIBLE);
				} else {
					int newMsgCount = CurrentData.getInstance().getCurrentNewMsg();
					if (newMsgCount > 0) {
						viewNotifyTip.setVisibility(View.VISIBLE);
						viewMainNotify.setVisibility(View.VISIBLE);
					} else {
						viewNotifyTip.setVisibility(View.GONE);
						viewMainNotify.setVisibility(View.GONE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Action_HEART:
			try {
				tetMenuWahDate.setVisibility(View.VISIBLE);
				// "data" is a plain number of days since the last wash. A value of 0 gives the
				// washed-today text, and any other value is shown as a highlighted number, such as
				// "3".
				int day = obj.getInt("data");
				if(day==0){
					tetMenuWahDate.setText("您今天已经洗过车了");
				}else{
					String days = obj.getString("data");
					tetMenuWahDate.setText("您已经"+obj.getString("data")+"天没有洗车了");
					tetMenuWahDate.setText(Html.fromHtml("您已经"+"<font color=\"#277cfa\" >"+days+"</font>"+"天没有洗车了"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Action_NOTITY:
			try {
				// Stores the full shop list in CurrentData so initNearShop, here and on later
				// resumes, can pick from it. The reveal animation then runs.
				dataShop = JSON.parseArray(obj.getString("data"),
						ShopBean.class);
				CurrentData.getInstance().setShopBeans(dataShop);
				initNearShop();	
				showNearAnimation();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case Action_CANCLE:
			try {
				// Any code other than 300 shows the coupon count and days left, hides the arrow
				// and allows coupon use. A code of 300 shows the state label and blocks the coupon
				// page.
				if (obj.getJSONObject("data").getInt("code") != 300) {
					tetMenuOverDate.setVisibility(View.VISIBLE);
					tetMenuCouponCount.setVisibility(View.VISIBLE);
					menuRightJiantou.setVisibility(View.GONE);
					tetMenuCouponCount.setText(""
							+ obj.getJSONObject("data").getInt("count"));
					int effectiveDays = obj.getJSONObject("data").getInt("effectiveTime");
					tetMenuOverDate.setText(Html.fromHtml("红包还有"+"<font color=\"#277cfa\" >"+effectiveDays+"</font>"+"天过期"));
					ChangPayManager.getInstance().setCanUseCoupon(true);
				}else{
					tetStateCoupon.setVisibility(View.VISIBLE);
				ChangPayManager.getInstance().setCanUseCoupon(false);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		case Action_DATA:
			// Unlike the other branches, this one parses the whole reply text into MainResponse
			// rather than reading fields from the JSONObject.
			mMainResponse = JSON.parseObject(value.toString(),
					MainResponse.class);
			updateValue(mMainResponse);
			break;

		}

	}
	/**
	 * Picks the open shop with getIsbusiness()==1 that has the smallest straight-line distance
	 * from AppKeyFile.LATLNG. Because the comparison is strict, the first of two equal distances
	 * wins. For example, an open shop at 800 m, a closed one at 300 m and an open one at 500 m
	 * give the 500 m shop.
	 */
	private synchronized void initNearShop() {
		List<ShopBean> datas=CurrentData.getInstance().getShopBeans();
		if(datas!=null&&datas.size()!=0){
			float distance=0;
			ShopBean nearestShop=null;
			for(ShopBean shopBean:datas){
				final LatLng lat=new LatLng(shopBean.getLatitude(),shopBean.getLongitude());
			float shopDistance=AMapUtils.calculateLineDistance(AppKeyFile.LATLNG, lat);
			if(shopBean.getIsbusiness()==1){
				if(nearestShop==null){
					nearestShop=shopBean;
					distance=shopDistance;
				}else{
					if(distance>shopDistance){
						distance=shopDistance;
						nearestShop=shopBean;
					}
				}
				}
			}
			// Stored even when null, which keeps the fast-wash and navigation buttons showing the
			// locating toast.
			CurrentData.getInstance().setShopBean(nearestShop);
			// no shop is open for business
			if(nearestShop==null){
				return;
			}
			// The shop labels are looked up the first time a shop is found, then reused.
			if(tetShopAddress==null){
				tetShopAddress=(TextView)getView(R.id.main_tet_shopAddress);
				tetShopName=(TextView)getView(R.id.main_tet_shopName);
				}
			tetShopAddress.setText(nearestShop.getAddress());
			tetShopName.setText(nearestShop.getName());
			BitmapTool.getInstance().getBitmapUtils().display(viewSelectImg, nearestShop.getLogo());
			
		}
	}
	private void updateValue(MainResponse mainResponse) {

		if (mainResponse != null) {
			// With no current car, the main area shows the add-car prompt and the menu shows its
			// add row. Otherwise both the main screen and the menu get the car's logo, name and
			// plate (area name followed by number).
			if (mainResponse.getData().getCurrentCar() == null) {
				areaCartype.setVisibility(View.GONE);
				tetOncetype.setText("请添加车辆");
				menuAddArea.setVisibility(View.VISIBLE);
				menuLeft.setVisibility(View.GONE);
			} else {
				menuAddArea.setVisibility(View.GONE);
				menuLeft.setVisibility(View.VISIBLE);
				areaCartype.setVisibility(View.VISIBLE);
				CarBean carBean = mainResponse.getData().getCurrentCar();
				currentId = carBean.getId();
				// 正常的车
				ApkUtil.shouCarView(null, tetCarName,
						carBean.getFamilypicture(), carBean.getFamilyname(),
						getResources().getDrawable(R.drawable.wechat_s));
				tetCarNo.setText(carBean.getAreaname()+carBean.getNo());
				// menu
				ApkUtil.shouCarView(imgCarMenu, tetCarNameMenu,
						carBean.getFamilypicture(), carBean.getFamilyname(),
						getResources().getDrawable(R.drawable.wechat_s));
				tetCarNoMenu.setText(carBean.getAreaname()+carBean.getNo());
				// With a card it shows the remaining use count from the current car. Without one
				// it shows the no-card text.
				if (mainResponse.getData().isHaveCard()) {
					tetOncetype.setText("剩余"
							+ mainResponse.getData().getCurrentCar()
									.getLeftcount() + "次卡");
				} else {
					tetOncetype.setVisibility(View.VISIBLE);
					tetOncetype.setText("您没有次卡哦～");
				}
			}
			// Runs in both branches, so the banners appear even when no car has been added.
			initViewPager(mainResponse.getData().getCarouselList());
		}

	}

	private void getVersion() {
		RequestParams params = ApiUtil.getSingParams("system", "android");
		SendActtionTool.get(
				"https://www.washcar.example/terminal/version/check.html",
				ServiceAction.Action_Comment, CommonAction.ACTION_VERSION,
				this, params);
	}

	@Override
	public void onBackPressed() {
		// A second press within 1000 ms of the one that showed the toast closes every tracked
		// activity. For example, presses at 5000 ms and 5600 ms exit, while a press at 6200 ms
		// only shows the toast again.
		if (System.currentTimeMillis() - time > 1000) {
			time = System.currentTimeMillis();
			ShowToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
		} else {
			
			DavikActivityManager.getScreenManager().exitApp(Activity.class);
			super.onBackPressed();
		}
	}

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
		// Only a fix with error code 0 is used. Updates are removed at once, so the position is
		// taken a single time.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			mLocationManagerProxy.removeUpdates(this);
			// The position is written to static AppKeyFile fields, and initNearShop measures shop
			// distances from that shared LATLNG.
			AppKeyFile.LATITUDE=String.valueOf(amapLocation.getLatitude());
			AppKeyFile.LONGTITUDE=String.valueOf(amapLocation.getLongitude());
			if(AppKeyFile.LONGTITUDE!=null){
				AppKeyFile.LATLNG =new LatLng(Double.parseDouble(AppKeyFile.LATITUDE), Double.parseDouble(AppKeyFile.LONGTITUDE));
				// The first fix fetches the shop list, which ends in the Action_NOTITY branch. If
				// a shop is already chosen, the nearest one is worked out again on the UI thread
				// from the stored list.
				if(CurrentData.getInstance().getShopBean()==null){
					ApiSend.getShopList(this,CommonAction.Action_NOTITY);
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							initNearShop();	
						}
					});
				}
				
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaves the menu closed and the child title visible, so the activity comes back in its
		// starting state.
		slidingMenu.closeMenu();
		tetChildTitle.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Stops location updates if the activity is destroyed before a usable fix has arrived.
			mLocationManagerProxy.removeUpdates(this);
	}

	private void initLocal() {
		mLocationManagerProxy=LocationManagerProxy.getInstance(this);
		// GPS is turned off, so the "lbs" provider is asked for updates with a 60*1000 ms interval
		// and a distance of 15, reported to this activity.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
	
	}

	@Override
	public void updateHongbao() {
		// Called through the listener registered in findViewById, so the coupon count and expiry
		// in the menu are reloaded.
		getLastDate();
	}
	
}
