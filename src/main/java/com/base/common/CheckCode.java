/*
 * Checks a mainland mobile number and converts between epoch millis and date text. Each call makes
 * its own SimpleDateFormat, so no formatter state is shared between threads, and times use the
 * device's default time zone.
 */
package com.base.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckCode {
	/**
	 * 大陆手机号：11位，1[3-9]开头
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * millis → "yyyy-MM-dd"
	 */
	public static String getFormTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd" → millis; 0 if the text is not such a date.
	 */
	public static long getFormTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * millis → "yyyy-MM-dd HH:mm"
	 */
	public static String getFormTimeMin(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
