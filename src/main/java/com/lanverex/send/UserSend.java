package com.lanverex.send;

import com.base.action.ServiceAction;
import com.base.action.UserAction;
import com.base.common.CommonListener;
import com.base.common.SendActtionTool;

/**
 * 
 * user类型接口请求发送
 */
public class UserSend
{
	/**
	 * 获得验证码
	 * @param mCmponListener
	 * @param params
	 */
	public static void getCode(CommonListener mCmponListener,String... params)
	{
		String url="https://www.service-host.example/terminal/sendSms.html";
		// The params varargs go straight to SendActtionTool.post and are not wrapped in
		// RequestParams first.
		SendActtionTool.post(url, ServiceAction.Action_User,UserAction.Action_Get_Code,mCmponListener, params);
	}
}
