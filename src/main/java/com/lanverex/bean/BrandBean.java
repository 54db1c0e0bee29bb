/*
 * A brand as filled from BrandResponse's list, with plain getters and setters.
 */
package com.lanverex.bean;

/**
 * 车品牌; isHot 1 = 热门
 */
public class BrandBean {
	private String id;
	private String name;
	private String letter;
	private String picture;
	/**
	 * An int flag, so it reads 0 when the answer omits it.
	 */
	private int isHot;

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

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}
}
