/*
 * Holds one wash card on sale: its name, prices, shop and end time. It is Serializable, so it can
 * be passed whole in an Intent or Bundle.
 */
package com.lanverex.bean;

import java.io.Serializable;

/**
 * 洗车卡 on sale; type 1 marks the first (chosen) one in WashCardTypeAdapter
 */
public class ProductWash implements Serializable {
	private String id;
	private String name;
	/**
	 * price and orgPrice are Strings, so comparing or subtracting them needs parsing first.
	 */
	private String price;
	private String orgPrice;
	private String useShop;
	private long endTime;
	/**
	 * An int that is 0 when never set, so only a card explicitly given 1 counts as the chosen one.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrgPrice() {
		return orgPrice;
	}

	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}

	public String getUseShop() {
		return useShop;
	}

	public void setUseShop(String useShop) {
		this.useShop = useShop;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
