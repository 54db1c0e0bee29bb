/*
 * Every field is text, serviceTime included, so it is shown as the server gives it rather than
 * formatted from millis.
 */
package com.lanverex.bean;

/**
 * 一次洗车消费
 */
public class ConsumeBean {
	private String orderNo;
	private String shopName;
	private String serviceTime;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
}
