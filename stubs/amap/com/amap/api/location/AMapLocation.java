// Stand-in for AMap Location 1.x's AMapLocation: a position with its error (code 0 = fix).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	/**
	 * Always error code 0, unlike the SDK.
	 */
	private final AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
