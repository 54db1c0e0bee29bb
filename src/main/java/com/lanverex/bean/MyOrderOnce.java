/*
 * Holds one single order: its number, shop, amount and an int status code.
 */
package com.lanverex.bean;

/**
 * 单次订单; orderStatus 0 = finished, 1/2 = unpaid
 */
public class MyOrderOnce {
	private String orderNo;
	private String shopName;
	private String amount;
	/**
	 * Both 1 and 2 mean unpaid, so a check for an unpaid order has to accept either value, not
	 * just one.
	 */
	private int orderStatus;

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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}
