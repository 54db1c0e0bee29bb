/*
 * Sends GET and POST requests through xUtils HttpUtils and turns each reply into CommonListener
 * callbacks tagged with the caller's service and action. The overloads without params or with
 * varargs strings build RequestParams (empty, or through ApiUtil.getParams) and delegate to the
 * RequestParams versions. Those create a new HttpUtils per call with caching disabled and report
 * onStart. On success they parse the body in analyDatas, then call onFinish. On transport failure
 * they call onException, then onFinish.
 */
package com.base.common;

import com.base.action.ServiceAction;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActtionTool {
	public static void post(String url, final ServiceAction service, final Object action,
			final CommonListener listener) {
		// Sends empty params, so the request carries only what the URL holds.
		post(url, service, action, listener, new RequestParams());
	}

	public static void post(String url, final ServiceAction service, final Object action,
			final CommonListener listener, String... params) {
		post(url, service, action, listener, ApiUtil.getParams(params));
	}
	public static void get(String url, final ServiceAction service, final Object action,
			final CommonListener listener, String... params) {
		get(url, service, action, listener, ApiUtil.getParams(params));
	}

	public static void post(String url, final ServiceAction service, final Object action,
			final CommonListener listener, RequestParams params) {
		HttpUtils http = new HttpUtils();
		// Sets both the current and default cache expiry to 0, so a repeated identical request is
		// fetched again rather than served from the HttpUtils cache.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		// The anonymous callback captures listener, service and action. listener must be non-null,
		// because every callback uses it without a check.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						listener.onStart(service, action);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// POST failures pass the xUtils message and exception text to onException,
						// whereas GET failures pass a fixed string.
						LogUtil.Show("[SendActionTool.post.onFailtue()]", msg
								+ "_" + error.toString());
						listener.onException(service, action, msg + "_" + error.toString());
						// onFinish runs after every outcome, so callers can end loading state in
						// one place.
						listener.onFinish(service, action);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						analyDatas(listener, response, service, action);
						listener.onFinish(service, action);
					}
				});
	}

	public static void get(String url, final ServiceAction service, final Object action,
			final CommonListener listener) {
		get(url, service, action, listener, new RequestParams());

	}

	public static void get(String url, final ServiceAction service, final Object action,
			final CommonListener listener, RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);

		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						listener.onStart(service, action);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.Show("[SendActionTool.get.onFailtue()]"
								+ (action == null ? "action==null"
								: action.toString()), msg);
						// The xUtils message is only logged; the listener receives a fixed Chinese
						// network-error text.
						listener.onException(service, action, "网络异常");
						listener.onFinish(service, action);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						analyDatas(listener, response, service, action);
						listener.onFinish(service, action);
					}

				});
	}

	/**
	 * Expects a JSON body with a status field. Status "200" passes the whole JSONObject to
	 * onSuccess, "304" calls haiBo304, and any other value passes the message field to onFaile. A
	 * body that is not JSON, or lacks status, or lacks message on the failure path, ends in
	 * onException. For example, {"status":"500","message":"x"} gives onFaile(service, action,
	 * "x"). Exactly one of these callbacks fires.
	 */
	private static void analyDatas(final CommonListener listener,
			ResponseInfo<String> response, final ServiceAction service,
			final Object action) {
		LogUtil.Show("[SendActionTool.get.analyDatas()]--"
				+ (action == null ? "action==null" : action.toString()), response.result);
		try {
			JSONObject object = new JSONObject(response.result);
			String status = object.getString(ConfigParams.STATUS);
			if (status != null && status.equals("200")) {
				listener.onSuccess(service, action, object);
			} else if (status != null && status.equals("304")) {
				// 304 服务器端未改变状态码
				listener.haiBo304(service, action);
			} else {
				String error = object.getString(ConfigParams.MESSAGE);
				listener.onFaile(service, action, error);
			}
		} catch (JSONException e) {
			listener.onException(service, action, "网络异常");
			e.printStackTrace();
		}
	}
}
