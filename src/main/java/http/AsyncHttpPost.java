package http;

import android.os.Handler;
import android.os.Message;

import application.LocalApplication;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Posts a login form and reports the outcome to the given handler as a message: what -1 means on
 * transport failure or an answer without a status, what 1 means on success, with obj holding the parsed status.
 */
public class AsyncHttpPost {

	private RequestParams params;
	private String url = "";
	private Handler handler;

	public AsyncHttpPost(Handler handler) {
		this.params = new RequestParams();
		this.handler = handler;
	}

	public void setParams(String account, String password) {
		this.params.addBodyParameter("account", account);
		this.params.addBodyParameter("password", password);
	}

	public void loginCheck() {
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(-1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A body with no JSON object or no "result" key is reported as a failure.
						int status;
						try {
							status = analysisData(responseInfo.result);
						} catch (RuntimeException e) {
							handler.sendEmptyMessage(-1);
							return;
						}
						Message msg = handler.obtainMessage(1, status);
						handler.sendMessage(msg);
					}

				});
	}

	public int analysisData(String result) {
		// Keeps only the text from the first "{" to the last "}", so any text around the JSON
		// object is dropped; with no brace, indexOf returns -1 and substring throws.
		result = result.substring(result.indexOf("{"),
				result.lastIndexOf("}") + 1);
		JSONObject object = JSONObject.parseObject(result);
		// Unboxing throws if the "result" key is absent.
		int status = object.getInteger("result");
		return status;
	}
}
