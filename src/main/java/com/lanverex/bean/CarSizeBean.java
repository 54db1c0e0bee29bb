/*
 * Returned in CarSizeResponse lists and handed to AddCarActivity through AddCarSizeManager, which
 * shows its name.
 */
package com.lanverex.bean;

/**
 * 车型 (id is sent as carTypeId when a car is added)
 */
public class CarSizeBean {
	private String id;
	private String name;
	private String letter;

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
}
