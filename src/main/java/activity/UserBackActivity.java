/*
 * Collects free-text feedback and posts it to the server. initParams sets the header title. The
 * send button rejects an empty field with a toast and otherwise calls sendInfoHttp, which
 * serialises the user id, token and text to JSON and posts it. The activity closes whether the
 * request succeeds or fails, and the back button closes it with a slide animation.
 */
package activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

import view.ToastMaker;

/**
 * 意见与反馈
 * 
 */
public class UserBackActivity extends BaseActivity
{

	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;

	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;

	@ViewInject(R.id.userback_et_info)
	EditText userback_et_info;

	@ViewInject(R.id.userback_tv_sendinfo)
	TextView userback_tv_sendinfo;

	/**
	 * 赋值LayoutResID
	 */
	protected int getLayoutId()
	{
		return R.layout.activity_userback;
	}

	/**
	 * 初始化参数和数据
	 */
	protected void initParams()
	{
		car_backbutton_tv_head.setText("意见与反馈");
	}

	@OnClick(R.id.car_backbutton_tv_back)
	private void userBackBackClick(View view)
	{
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@OnClick(R.id.userback_tv_sendinfo)
	private void userBackSend(View view)
	{
		// Only the exact empty string is rejected; text made only of spaces is not equal to "" and
		// is sent.
		if (userback_et_info.getText().toString().equals("")){
			ToastMaker.showLongToast("请输入反馈内容！");
		}else{
			sendInfoHttp();
		}
	}

	/**
	 * 发送反馈信息
	 */
	private void sendInfoHttp()
	{
		// These keys are the field names the server reads from the JSON body; a HashMap keeps no
		// fixed key order, so their order in the JSON may vary.
		Map<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("userId", BaseGlobal.USER_ID);
		infoMap.put("userToken", BaseGlobal.USER_TOKEN);
		infoMap.put("content", userback_et_info.getText().toString());
		String json = JSON.toJSONString(infoMap);

		RequestParams params = new RequestParams("UTF-8");
		try
		{
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		// The response body is never read: both callbacks just close the screen, so the user sees
		// no confirmation and no error message.
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL
				+ "extras/feedback", params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				finish();
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
			    finish();
			}
		});
	}
}
