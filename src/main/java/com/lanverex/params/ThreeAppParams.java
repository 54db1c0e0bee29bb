/*
 * Holds one app-wide static String, which is null until something assigns it.
 */
package com.lanverex.params;

public class ThreeAppParams {
	/**
	 * 友盟推送注册返回的 id
	 */
	public static String umToken;
}
