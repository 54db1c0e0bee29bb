// Stand-in for AMap Location 1.x's AMapLocationListener: receives the AMap position.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
