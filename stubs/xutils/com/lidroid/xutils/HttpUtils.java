// Stand-in for xUtils 2's HttpUtils: sends GET/POST with HttpURLConnection on a background thread
// and reports to the RequestCallBack on the main thread (onStart, then onSuccess or onFailure).
// Every request goes to the server named by the system property server.url when it is set.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;

public class HttpUtils {
	/**
	 * Stored but never read: nothing is cached, unlike xUtils, which keeps GET answers for the
	 * configured expiry.
	 */
	private long currentHttpCacheExpiry;
	private long defaultHttpCacheExpiry;

	public void configCurrentHttpCacheExpiry(long expiry) {
		currentHttpCacheExpiry = expiry;
	}

	public void configDefaultHttpCacheExpiry(long expiry) {
		defaultHttpCacheExpiry = expiry;
	}

	/** Replaces scheme, host and port of url by server.url (path and query kept); url as is without it. */
	public static String toServer(String url) {
		String server = System.getProperty("server.url");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final String target = toServer(url);
		final Handler main = new Handler(Looper.getMainLooper());
		final Runnable work = new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					// The body is always passed as a String whatever T is, and onLoading is never
					// called, unlike the library's progress calls.
					final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, target, params));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(e);
					final String msg = e.getMessage();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, msg);
						}
					});
				}
			}
		};
		// onStart runs on the main thread before the request leaves
		Runnable begin = new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
				// A new thread per request, where xUtils runs requests on its own executor.
				new Thread(work).start();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			begin.run();
		} else {
			main.post(begin);
		}
		return new HttpHandler<T>();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws Exception {
		String query = params == null ? "" : encode(params.getQueryStringParams());
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (method == HttpRequest.HttpMethod.POST) {
				// the app's params are all query-string params: the POST's body is empty
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.getOutputStream().close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = pair.getValue() == null ? "" : pair.getValue();
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}
}
