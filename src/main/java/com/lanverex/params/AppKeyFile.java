/*
 * App-wide static fields for the last position, stored both as strings and as an AMap LatLng.
 */
package com.lanverex.params;

import com.amap.api.maps.model.LatLng;

/**
 * The last located position; null until the first fix.
 */
public class AppKeyFile {
	public static String LATITUDE;
	public static String LONGTITUDE;
	public static LatLng LATLNG;
}
