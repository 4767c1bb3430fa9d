/*
 * Builds GET, form POST and JSON POST requests on the application's shared request queue, and
 * wires each one to the listeners that a VolleyInterface produces. Each call first cancels queued
 * requests that carry the same tag. It then tags the new request, adds it to the queue and starts
 * the queue. The latest request of each kind is kept in a static field that all callers share.
 */
package http;

import android.content.Context;

import application.LocalApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {

	public static StringRequest stringRequest;
	public static JsonObjectRequest jsonObRequest;
	public static Context context;

	/**
	 * @param mContext
	 *            当前上下文
	 * @param url
	 *            　请求地址
	 * @param tag
	 *            　　此次请求的标识符
	 * @param vif
	 *            　成功与失败回调
	 */
	public static void RequestGet(Context mContext, String url, String tag,
			VolleyInterface vif) {
		// Because requests with this tag are cancelled before the new one is added, two quick
		// calls with the same tag leave only the second one to deliver callbacks.
		LocalApplication.getHttpQueues().cancelAll(tag);
		stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
				vif.mySuccessListener(), vif.myFailedListener());
		stringRequest.setTag(tag);
		LocalApplication.getHttpQueues().add(stringRequest);
		LocalApplication.getHttpQueues().start();
	}

	public static void RequestPost(Context mContext, String url, String tag,
			final Map<String, String> params, VolleyInterface vif) {
		LocalApplication.getHttpQueues().cancelAll(tag);
		stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
				vif.mySuccessListener(), vif.myFailedListener()) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		stringRequest.setTag(tag);
		LocalApplication.getHttpQueues().add(stringRequest);
		LocalApplication.getHttpQueues().start();
	}

	public static void RequestPostJson(Context mContext, String url,
			String tag, JSONObject jsonObject, VolleyInterface vif) {
		LocalApplication.getHttpQueues().cancelAll(tag);
		jsonObRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
				url, jsonObject,vif.myJsonSuccessListener(),
				vif.myFailedListener());
		jsonObRequest.setTag(tag);
		LocalApplication.getHttpQueues().add(jsonObRequest);
		LocalApplication.getHttpQueues().start();
	}
}
