/*
 * Plain enum naming the service area that each request passes back to its listener callbacks.
 */
package com.base.action;

public enum ServiceAction {
	Action_User, Action_Coupon, Action_Comment
}
