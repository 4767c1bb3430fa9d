/*
 * Posts the JSON body asynchronously through okhttp3 and delivers the parsed result or any
 * failure, including non-2xx status, to the callback.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils 1.x (not served by a registry): a POST of a JSON body, run by okhttp3.
 */
public class PostRequest {

	private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

	private final String url;
	private Object tag;
	private String json = "";

	public PostRequest(String url) {
		this.url = url;
	}

	public PostRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public PostRequest postJson(String json) {
		this.json = json;
		return this;
	}

	public <T> void execute(final AbsCallback<T> callback) {
		final Request request = new Request.Builder().url(url).tag(tag)
				.post(RequestBody.create(JSON, json)).build();
		OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				OkHttpUtils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						callback.onError(false, call, null, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					final T result = callback.parseNetworkResponse(response);
					OkHttpUtils.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							// isFromCache is always false; no cache is read.
							callback.onResponse(false, result, request, response);
						}
					});
				} catch (final Exception e) {
					OkHttpUtils.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onError(false, call, response, e);
						}
					});
				}
			}
		});
	}
}
