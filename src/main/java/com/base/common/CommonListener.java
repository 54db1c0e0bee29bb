/*
 * Callback contract for requests sent by SendActtionTool. onStart comes first, then the outcome
 * callback, then onFinish. Each callback receives the service and action tags given to the
 * request.
 */
package com.base.common;

import com.base.action.ServiceAction;

public interface CommonListener {
	public void onFinish(ServiceAction serviceAction, Object action);

	public void onException(ServiceAction serviceAction, Object action,
			Object error);

	public void onFaile(ServiceAction serviceAction, Object action, Object obj);

	public void onSuccess(ServiceAction serviceAction, Object action,
			Object obj);

	public void onStart(ServiceAction serviceAction, Object action);

	/**
	 * Called when the response body's status field is "304".
	 */
	public void haiBo304(ServiceAction serviceAction, Object action);
}
