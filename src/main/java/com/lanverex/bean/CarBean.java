/*
 * The current car shown on the home screen as it arrives in MainResponse, with the plate split
 * into area name and number, and the family's picture and name.
 */
package com.lanverex.bean;

/**
 * 首页当前车辆 (iscurrent 1 = current)
 */
public class CarBean {
	private String id;
	private String familypicture;
	private String familyname;
	private String areaname;
	private String no;
	private String usercarid;
	/**
	 * leftcount and iscurrent are ints, so an absent value reads as 0, which for iscurrent means
	 * not current.
	 */
	private int leftcount;
	private int iscurrent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFamilypicture() {
		return familypicture;
	}

	public void setFamilypicture(String familypicture) {
		this.familypicture = familypicture;
	}

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public int getLeftcount() {
		return leftcount;
	}

	public void setLeftcount(int leftcount) {
		this.leftcount = leftcount;
	}

	public int getIscurrent() {
		return iscurrent;
	}

	public void setIscurrent(int iscurrent) {
		this.iscurrent = iscurrent;
	}
}
