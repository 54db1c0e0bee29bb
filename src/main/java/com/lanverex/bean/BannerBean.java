/*
 * Carousel item from MainResponse; FirstPagerAdapter loads its picture into a page.
 */
package com.lanverex.bean;

/**
 * 首页轮播图: picture URL and the link
 */
public class BannerBean {
	private String picture;
	private String url;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
