/*
 * Holds one wash shop: its name, address, logo, coordinates, whether it is open for business and
 * its opening hours.
 */
package com.lanverex.bean;

/**
 * 洗车店; busihourssta/busihoursend are "HH:mm:ss"
 */
public class ShopBean {
	private String name;
	private String address;
	private String logo;
	/**
	 * latitude and longitude are doubles that read 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	/**
	 * An int flag, so it is 0 when never set.
	 */
	private int isbusiness;
	/**
	 * In the fixed "HH:mm:ss" form, hours compare correctly as strings: "08:30:00" sorts before
	 * "21:00:00".
	 */
	private String busihourssta;
	private String busihoursend;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getIsbusiness() {
		return isbusiness;
	}

	public void setIsbusiness(int isbusiness) {
		this.isbusiness = isbusiness;
	}

	public String getBusihourssta() {
		return busihourssta;
	}

	public void setBusihourssta(String busihourssta) {
		this.busihourssta = busihourssta;
	}

	public String getBusihoursend() {
		return busihoursend;
	}

	public void setBusihoursend(String busihoursend) {
		this.busihoursend = busihoursend;
	}
}
