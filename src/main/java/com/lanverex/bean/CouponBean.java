/*
 * A coupon as read from the server, plus one client-side field. It is Serializable, so it can be
 * put whole into an Intent or Bundle.
 */
package com.lanverex.bean;

import java.io.Serializable;

/**
 * 红包; redpacketId holds the chosen pay row's view id (client side only)
 */
public class CouponBean implements Serializable {
	/**
	 * id is an int here, while the other beans keep ids as text.
	 */
	private int id;
	private String name;
	/**
	 * A float, so cent amounts are held only approximately.
	 */
	private float money;
	private int enough;
	private long createTime;
	private long endTime;
	private int redpacketId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getEnough() {
		return enough;
	}

	public void setEnough(int enough) {
		this.enough = enough;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getRedpacketId() {
		return redpacketId;
	}

	public void setRedpacketId(int redpacketId) {
		this.redpacketId = redpacketId;
	}
}
