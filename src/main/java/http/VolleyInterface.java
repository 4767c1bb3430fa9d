/*
 * Adapts the request library's listener callbacks to three abstract methods that a subclass
 * implements. Each factory method builds a listener that forwards a string reply to onMySuccess, a
 * JSON reply to onMyJsonSuccess, or an error to onMyError. The listener fields are static, so the
 * constructor and every factory call overwrite slots that all instances share.
 */
package http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class VolleyInterface {

	public Context mContext;
	public static Response.Listener<String> mListener;
	public static Response.Listener<JSONObject> mJsonListener;
	public static Response.ErrorListener mErrorListener;

	public VolleyInterface(Context mContext, Response.Listener<String> mListener,
			Response.ErrorListener mErrorListener,Response.Listener<JSONObject> mJsonListener) {

		this.mContext = mContext;
		VolleyInterface.mErrorListener = mErrorListener;
		VolleyInterface.mListener = mListener;
		VolleyInterface.mJsonListener=mJsonListener;
	}

	// 成功回调函数
	public abstract void onMySuccess(String result);

	// 失败回调函数
	public abstract void onMyError(VolleyError error);
	
	public abstract void onMyJsonSuccess(JSONObject json);

	 /**
	  * Each call builds a new listener bound to this instance's onMySuccess, stores it in the
	  * shared static field, and returns it.
	  */
	 public Response.Listener<String>  mySuccessListener(){
		 mListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					onMySuccess(response);
				}
			};
		 
		return mListener;
	};

	public Response.ErrorListener myFailedListener() {
		mErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
		return mErrorListener;
	}
	
	
	 public Response.Listener<JSONObject>  myJsonSuccessListener(){
		 mJsonListener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					onMyJsonSuccess(response);
				}
			};
		 
		return mJsonListener;
	};
}
