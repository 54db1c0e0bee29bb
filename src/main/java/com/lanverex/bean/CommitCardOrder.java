/*
 * AliPayUtils sends id as out_trade_no, and amount, formatted to two decimals, as total_fee.
 */
package com.lanverex.bean;

/**
 * 提交的洗车卡订单
 */
public class CommitCardOrder {
	private String id;
	private double amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
