/*
 * Wrapper for a car type list answer, pairing the server's status with the CarSizeBean list; data
 * stays null when absent.
 */
package com.lanverex.bean;

import java.util.List;

public class CarSizeResponse {
	private int status;
	private List<CarSizeBean> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<CarSizeBean> getData() {
		return data;
	}

	public void setData(List<CarSizeBean> data) {
		this.data = data;
	}
}
