package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils 1.x (not served by a registry), over okhttp3: builds POST requests
 * and hands their answers to the callbacks on the main thread.
 */
public class OkHttpUtils {

	private static final OkHttpClient CLIENT = new OkHttpClient();

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public static OkHttpClient getOkHttpClient() {
		return CLIENT;
	}

	public static Handler getDelivery() {
		return new Handler(Looper.getMainLooper());
	}
}
