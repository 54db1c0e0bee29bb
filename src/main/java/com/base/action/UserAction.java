/*
 * Enum of user action tags; the constructor sets each constant's public value to null, and callers
 * may reassign it later.
 */
package com.base.action;

public enum UserAction {
	Action(null), Action_login(null), Action_putFace(null), Action_Login_OUT(
			null), 
	Action_Get_Code(null),//获取验证码
	Action_Regiser_Phone(null),//注册
	Action_Find_PSD(null);//找回密码

	public Object value;

	UserAction(Object action) {
		this.value = action;
	}
}
