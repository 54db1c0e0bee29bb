// Stand-in for xUtils 2's HttpHandler: what HttpUtils.send returns; the app ignores it.
package com.lidroid.xutils.http;

/**
 * Empty: no cancel(), unlike xUtils's handler.
 */
public class HttpHandler<T> {
}
