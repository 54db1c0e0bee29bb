// Stand-in for AMap Navi 1.x's AMapNavi: a drive route is the straight path through the points
// (great-circle length), reported to the listeners on the main thread; GPS navigation follows it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static int DrivingDefault = 0;
	private static final int ROUTE_SUCCESS = 0, ROUTE_FAILURE = 1, NAVI_START = 2;
	private static AMapNavi instance;
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private AMapNaviPath naviPath;
	private boolean naviStarted;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The strategy is ignored and the route runs straight between the points, unlike the SDK,
	 * which plans along roads.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			report(ROUTE_FAILURE, -1);// 起点或终点缺失
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.add(to.get(0));
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			NaviLatLng a = points.get(i - 1);
			NaviLatLng b = points.get(i);
			length += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
					new LatLng(b.getLatitude(), b.getLongitude()));
		}
		naviPath = new AMapNaviPath((int) Math.round(length));
		report(ROUTE_SUCCESS, 0);
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	/**
	 * Nothing moves after the start here: no location or guidance callbacks follow, unlike the
	 * SDK.
	 */
	public boolean startGPSNavi() {
		if (naviPath == null) {
			return false;
		}
		naviStarted = true;
		report(NAVI_START, 1);// 1 = GPS
		return true;
	}

	public void stopNavi() {
		naviStarted = false;
	}

	public boolean isNaviStarted() {
		return naviStarted;
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		naviPath = null;
		instance = null;
	}

	/** arg: the failure code, or the navigation type. */
	private void report(final int what, final int arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// listeners may remove themselves while told
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					if (what == ROUTE_SUCCESS) {
						listener.onCalculateRouteSuccess();
					} else if (what == NAVI_START) {
						listener.onStartNavi(arg);
					} else {
						listener.onCalculateRouteFailure(arg);
					}
				}
			}
		});
	}
}
