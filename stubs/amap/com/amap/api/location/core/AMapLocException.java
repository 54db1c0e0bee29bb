// Stand-in for AMap Location 1.x's AMapLocException: the error of a location; 0 means none.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public AMapLocException() {
		this(0);
	}

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
