/*
 * Wraps the submitted order that AliPayUtils then pays.
 */
package com.lanverex.bean;

public class CommitCardOrderResponse {
	private CommitCardOrder data;

	public CommitCardOrder getData() {
		return data;
	}

	public void setData(CommitCardOrder data) {
		this.data = data;
	}
}
