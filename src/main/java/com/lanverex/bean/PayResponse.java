/*
 * Wraps the prepay reply for a WeChat payment. Its data object carries mch_id, prepay_id and key
 * as strings.
 */
package com.lanverex.bean;

/**
 * 微信预支付
 */
public class PayResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * prepay answer
	 */
	public static class Data {
		/**
		 * Field names keep their underscores, and so do their accessors (getMch_id, getPrepay_id).
		 */
		private String mch_id;
		private String prepay_id;
		private String key;

		/**
		 * A public no-argument constructor lets this class be created on its own.
		 */
		public Data() {
		}

		public String getMch_id() {
			return mch_id;
		}

		public void setMch_id(String mch_id) {
			this.mch_id = mch_id;
		}

		public String getPrepay_id() {
			return prepay_id;
		}

		public void setPrepay_id(String prepay_id) {
			this.prepay_id = prepay_id;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}
}
