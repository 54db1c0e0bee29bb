// Stand-in for AMap Navi 1.x's AMapNaviViewListener: what AMapNaviView reports.
package com.amap.api.navi;

public interface AMapNaviViewListener {
	void onLockMap(boolean isLock);

	void onNaviCancel();

	void onNaviMapMode(int mode);

	void onNaviSetting();

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();
}
