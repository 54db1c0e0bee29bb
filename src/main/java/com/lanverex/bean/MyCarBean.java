/*
 * Holds one entry of the user's car list, with a getter and setter for each field. It is
 * Serializable, so a whole instance can be put into an Intent or Bundle. The int fields iscurrent,
 * type and leftCount read 0 when never set.
 */
package com.lanverex.bean;

import java.io.Serializable;

/**
 * 我的车辆; type 0 = a car row, 1 = the add row (CartTypeAdapter)
 */
public class MyCarBean implements Serializable {
	private String id;
	private String userCarId;
	private String areaName;
	private String no;
	private String familyName;
	private String familyPicture;
	/**
	 * Kept as an int flag, not a boolean, so it takes 0 when never set.
	 */
	private int iscurrent;
	/**
	 * Because it defaults to 0, an instance that never had its type set reads as a car row under
	 * the class comment's coding.
	 */
	private int type;
	/**
	 * An int count that stays 0 until set.
	 */
	private int leftCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserCarId() {
		return userCarId;
	}

	public void setUserCarId(String userCarId) {
		this.userCarId = userCarId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getFamilyPicture() {
		return familyPicture;
	}

	public void setFamilyPicture(String familyPicture) {
		this.familyPicture = familyPicture;
	}

	public int getIscurrent() {
		return iscurrent;
	}

	public void setIscurrent(int iscurrent) {
		this.iscurrent = iscurrent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}
}
