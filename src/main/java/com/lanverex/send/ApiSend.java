/*
 * Sends one GET request for the shop address list near the stored location, asking for the first
 * page of 20 entries. The reply goes to the listener through SendActtionTool, tagged with
 * Action_Comment and with whatever common action the caller passes.
 */
package com.lanverex.send;

import com.base.action.CommonAction;
import com.base.action.ServiceAction;
import com.base.common.ApiUtil;
import com.base.common.CommonListener;
import com.base.common.SendActtionTool;
import com.lanverex.params.AppKeyFile;
import com.lidroid.xutils.http.RequestParams;

/**
 * 
 * common类型接口请求发送
 */
public class ApiSend
{
	/**
	 * 获得商店列表
	 *
	 */
	public static void getShopList(CommonListener mCmponListener,CommonAction mCommonAction)
	{
		// With no stored latitude, nothing is sent and the listener is never called.
		if(AppKeyFile.LATITUDE!=null)
		{
			// Parameters are alternating key/value strings, so the page is fixed at 1 and the size
			// at 20.
			RequestParams params=ApiUtil.getSingParams("latitude",AppKeyFile.LATITUDE,"longitude",AppKeyFile.LONGTITUDE,
					"pageNumber","1","pageSize","20");
			String url="https://www.service-host.example/terminal/shop/addrInfo.html";
			SendActtionTool.get(url, ServiceAction.Action_Comment,mCommonAction,mCmponListener, params);
		}
	}
}
