// Stand-in for xUtils 2's HttpException: an I/O error or a non-2xx answer of a request.
package com.lidroid.xutils.exception;

/**
 * No exception code here, unlike xUtils's getExceptionCode().
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detail) {
		super(detail);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
