/*
 * Wraps one reply whose data object carries two lists, the user's cars and the wash cards on sale.
 * getData() stays null until it is set.
 */
package com.lanverex.bean;

import java.util.List;

/**
 * the car list and the wash cards on sale
 */
public class OrderResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * 我的车辆 and 洗车卡
	 */
	public static class Data {
		private List<MyCarBean> myCarList;
		private List<ProductWash> washCardList;

		/**
		 * Static nested class with a public no-argument constructor, so it can be created without
		 * an outer OrderResponse.
		 */
		public Data() {
		}

		public List<MyCarBean> getMyCarList() {
			return myCarList;
		}

		public void setMyCarList(List<MyCarBean> myCarList) {
			this.myCarList = myCarList;
		}

		public List<ProductWash> getWashCardList() {
			return washCardList;
		}

		public void setWashCardList(List<ProductWash> washCardList) {
			this.washCardList = washCardList;
		}
	}
}
