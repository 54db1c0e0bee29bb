/*
 * Enum of coupon action tags; every constant starts with a null public value.
 */
package com.base.action;

public enum CouponAction {
	/**
	 * 过期
	 */
	OVER_DATE(null),
	/**
	 * 消费
	 */
	CONSUME(null),
	GET_LIST(null);
	public Object value;
	private CouponAction(Object obj){
		this.value = obj;
	}
}
