/*
 * Enum of action tags; each constant's public, reassignable value field starts as null.
 */
package com.base.action;

public enum CommonAction {
	ACTION_VERSION(null), Action_SEND(null), Action_NEAR(
			null), Action_HEART(null), Action_REMOVE(null), Action_NOTITY(
			null), Action_CANCLE(null), Action_DATA(null);
	public Object value;

	CommonAction(Object action) {
		this.value = action;
	}
}
