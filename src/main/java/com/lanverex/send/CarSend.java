/*
 * Sends one GET request to the dynamic graph endpoint with type set to 1. The reply goes to the
 * listener tagged with Action_Comment and a fixed Action_REMOVE common action.
 */
package com.lanverex.send;

import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.CommonListener;
import com.base.common.SendActtionTool;
import com.lidroid.xutils.http.RequestParams;

/**
 * 
 * common类型接口请求发送
 */
public class CarSend
{
	/**
	 * 获得轮播图
	 *
	 */
	public static void get(CommonListener mCmponListener)
	{
		RequestParams params=ApiUtil.getSingParams("type","1");
		String url="https://www.service-host.example/terminal/dynamic/graph.html";
		// Unlike ApiSend.getShopList, the caller cannot choose the common action here.
		SendActtionTool.get(url, ServiceAction.Action_Comment,CommonAction.Action_REMOVE,mCmponListener, params);
	}
}
