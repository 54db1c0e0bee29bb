/*
 * Wrapper for a brand list answer, pairing the server's status with the BrandBean list; data stays
 * null when the answer has none.
 */
package com.lanverex.bean;

import java.util.List;

public class BrandResponse {
	private int status;
	private List<BrandBean> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<BrandBean> getData() {
		return data;
	}

	public void setData(List<BrandBean> data) {
		this.data = data;
	}
}
