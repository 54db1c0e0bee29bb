/*
 * Drives turn-by-turn navigation to the shop held in CurrentData, starting from the point in
 * AppKeyFile's LATITUDE and LONGTITUDE strings. findViewById sets up the view and asks the shared
 * AMapNavi for a driving route. onCalculateRouteSuccess then starts GPS navigation, and cancelling
 * from the view closes the screen. The AMapNaviView gets the activity's lifecycle calls, and
 * onDestroy unhooks the listener and stops navigation before destroying the view. The other
 * listener callbacks do nothing.
 */
package com.lanverex;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.galvitia.istv.manager.CurrentData;
import com.lanverex.bean.ShopBean;
import com.lanverex.params.AppKeyFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航：从当前位置驾车到选中的洗车店
 */
public class SimpleGPSNaviActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
	private AMapNaviView naviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// naviView is only set in findViewById, so this relies on super.onCreate having called it
		// already.
		naviView.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_simplegps_navi);
	}

	@Override
	public void findViewById() {
		naviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		naviView.setAMapNaviViewListener(this);
		ShopBean shopBean = CurrentData.getInstance().getShopBean();
		List<NaviLatLng> from = new ArrayList<NaviLatLng>();// 起点
		// The strings are parsed on each visit; a non-numeric value throws NumberFormatException.
		from.add(new NaviLatLng(Double.parseDouble(AppKeyFile.LATITUDE), Double.parseDouble(AppKeyFile.LONGTITUDE)));
		List<NaviLatLng> to = new ArrayList<NaviLatLng>();// 终点
		to.add(new NaviLatLng(shopBean.getLatitude(), shopBean.getLongitude()));
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		// No waypoints are passed. The answer arrives in onCalculateRouteSuccess or
		// onCalculateRouteFailure.
		AMapNavi.getInstance(this).calculateDriveRoute(from, to, null, AMapNavi.DrivingDefault);
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		naviView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removed before stopping, because AMapNavi is a shared instance that would otherwise keep
		// calling this finished activity.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		AMapNavi.getInstance(this).stopNavi();
		naviView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onCalculateRouteSuccess() {
		// The only place navigation starts, right after the route is ready.
		AMapNavi.getInstance(this).startGPSNavi();
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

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

	@Override
	public void onLockMap(boolean arg0) {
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
