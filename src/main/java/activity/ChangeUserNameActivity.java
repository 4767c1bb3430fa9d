/*
 * Lets the user edit their nickname. The field starts with BaseGlobal.USER_NAME. Confirming,
 * pressing back or leaving the screen copies the text into that global and posts it to
 * user/updateUserInfo with the stored user id and token. The reply isn't awaited: success is
 * ignored and failure only shows a toast.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import util.ConstantsUtil;

import view.ToastMaker;

public class ChangeUserNameActivity extends BaseActivity {
	
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	
	@ViewInject(R.id.userinfo_et_changeusername)
	EditText userinfo_et_changeusername;
	@ViewInject(R.id.userinfo_tv_confirm)
	TextView userinfo_tv_confirm;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_changeusername;
	}

	@Override
	protected void initParams() {
		// The current name starts as the text, so leaving without typing sends it unchanged.
		userinfo_et_changeusername.setText(BaseGlobal.USER_NAME);
		car_backbutton_tv_head.setText("修改昵称");
	}

	@OnClick(R.id.car_backbutton_iv_back)
	private void changeUserNameBackClick(View v){
		// The global is set before the request, so the app holds the new name whatever the server
		// answers.
		BaseGlobal.USER_NAME = userinfo_et_changeusername.getText().toString();
		updateUserInfoHttp();
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	//===================================================================
	//===============================确认修改===========================
	//===================================================================
	@OnClick(R.id.userinfo_tv_confirm)
	private void confirmChange(View v){
		// Confirm and back do the same steps: save to the global, send, then finish with the
		// slide-out animation.
		BaseGlobal.USER_NAME = userinfo_et_changeusername.getText().toString();
		updateUserInfoHttp();
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen some other way (home, a call) keeps the typed name too. After
		// finish() the confirm and back handlers have sent it already.
		if (!isFinishing()) {
			// Same save-and-send as the click handlers, run only while the screen is paused
			// without finishing.
			BaseGlobal.USER_NAME = userinfo_et_changeusername.getText().toString();
			updateUserInfoHttp();
		}
	}
	
	//=========================================================================================
	//=========================================修改个人信息=====================================
	//=========================================================================================
	private void updateUserInfoHttp(){
		// Reads the text field again instead of BaseGlobal.USER_NAME; every caller copies the
		// field into the global just before, so both hold the same text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		// An empty field is sent as an empty userName.
		map.put("userName", userinfo_et_changeusername.getText().toString());
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams(HTTP.UTF_8);
		try {
			params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sent asynchronously, so the callers' finish() runs before any reply; neither callback
		// touches this screen's views.
		LocalApplication.getInstance().httpUtils.send(HttpMethod.POST, ConstantsUtil.SERVER_URL+ "user/updateUserInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastMaker.showLongToast("网络错误，请重新尝试！");
			}
		});
	}
	
}
