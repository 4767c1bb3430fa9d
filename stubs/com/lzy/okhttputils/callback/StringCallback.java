package com.lzy.okhttputils.callback;

import okhttp3.Response;

/**
 * Stand-in for okhttputils 1.x (not served by a registry): a callback that receives the answer as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}
}
