// Stand-in for the WeChat SDK's BaseResp: WeChat's answer (errCode 0 ok, -1 error, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete and without getType(), unlike the SDK's abstract BaseResp.
 */
public class BaseResp {
	public int errCode;
	public String errStr;
}
