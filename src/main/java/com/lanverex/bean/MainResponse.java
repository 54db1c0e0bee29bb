/*
 * Two-level answer for the home screen: the outer object holds only data, and the nested Data
 * carries the car, the card flag and the banners.
 */
package com.lanverex.bean;

import java.util.List;

/**
 * 首页 answer (terminal/app/index.html)
 */
public class MainResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * 首页 data
	 */
	public static class Data {
		private CarBean currentCar;
		/**
		 * Reads false when the answer omits it.
		 */
		private boolean haveCard;
		private List<BannerBean> carouselList;

		public Data() {
		}

		public CarBean getCurrentCar() {
			return currentCar;
		}

		public void setCurrentCar(CarBean currentCar) {
			this.currentCar = currentCar;
		}

		public boolean isHaveCard() {
			return haveCard;
		}

		public void setHaveCard(boolean haveCard) {
			this.haveCard = haveCard;
		}

		public List<BannerBean> getCarouselList() {
			return carouselList;
		}

		public void setCarouselList(List<BannerBean> carouselList) {
			this.carouselList = carouselList;
		}
	}
}
