// Stand-in for AMap Location 1.x's LocationManagerProxy: the device's position is the system
// property amap.location ("lat,lng"), delivered once on the main thread; no property, no fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	// deliveries not yet made, by listener
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnable;

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/**
	 * Only stored; nothing here reads it.
	 */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * minTime and minDistance are ignored and only one position is sent, unlike the SDK, which
	 * repeats updates until removeUpdates.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String fix = System.getProperty("amap.location");
		if (fix == null) {
			return;
		}
		String[] latLng = fix.split(",");
		final AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(latLng[0].trim()));
		location.setLongitude(Double.parseDouble(latLng[1].trim()));
		location.setTime(System.currentTimeMillis());
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				// removeUpdates may have taken it back meanwhile
				if (pending.get(listener) == this) {
					pending.remove(listener);
					listener.onLocationChanged(location);
				}
			}
		};
		pending.put(listener, delivery);
		new Handler(Looper.getMainLooper()).post(delivery);
	}

	public void removeUpdates(AMapLocationListener listener) {
		pending.remove(listener);
	}
}
