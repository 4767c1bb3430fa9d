package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2 (not served by a registry): sends a request with HttpURLConnection on a
 * worker thread and calls the callback on the main thread with the answer as text.
 */
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * send returns nothing in this stub, while xUtils returns an HttpHandler through which the
	 * request can be cancelled.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final int[] status = new int[1];
					final String body = request(method, url, params, status);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (status[0] >= 300) {
								// A status of 300 or more arrives here with the response body as
								// message and no status code kept, while xUtils fails with the
								// status code and its reason phrase.
								callBack.onFailure(new HttpException(body, null), body);
							} else {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.toString(), e), e.toString());
						}
					});
				}
			}
		});
	}

	private static String request(HttpMethod method, String url, RequestParams params, int[] status)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestMethod(method.name());
		if (method == HttpMethod.POST && params != null) {
			params.writeTo(connection);
		}
		status[0] = connection.getResponseCode();
		InputStream in = status[0] >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				copy(stream, bytes);
			}
		}
		connection.disconnect();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
