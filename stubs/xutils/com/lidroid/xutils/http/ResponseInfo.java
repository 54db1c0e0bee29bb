// Stand-in for xUtils 2's ResponseInfo: the answer of a request (result = the body as a String).
package com.lidroid.xutils.http;

/**
 * No statusCode, unlike the library's ResponseInfo.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
