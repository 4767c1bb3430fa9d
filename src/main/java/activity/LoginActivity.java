/*
 * Lets the user sign in with a phone number and password. Two text watchers track the field
 * lengths and mark the login button active once the phone has at least 11 characters and the
 * password at least 6. Pressing the active button posts the trimmed phone and password as JSON. A
 * reply carrying data stores the user id, token and phone in BaseGlobal, persists them, marks the
 * user logged in and replaces this screen with MainActivity. Other replies show the server message
 * for codes 202 and 203, and network errors show a retry toast.
 */
package activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import application.BaseGlobal;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import entity.LoginUserItem;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import util.ConstantsUtil;

import view.ToastMaker;

public class LoginActivity extends BaseActivity{
	public static final String TAG = "MainActivity";
	/**
	 * Holds the most recently initialised login screen. Nothing here clears it when the activity
	 * finishes.
	 */
	public static LoginActivity instance = null;
	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	
	@ViewInject(R.id.car_login_et_accountPhone)
	EditText car_login_et_accountPhone;
	
	@ViewInject(R.id.car_login_et_password)
	EditText car_login_et_password;
	
	@ViewInject(R.id.car_login_button_loginbtn)
	Button car_login_button_loginbtn;
	
	@ViewInject(R.id.car_login_tv_cancel)
	TextView car_login_tv_cancel;
	
	@ViewInject(R.id.car_login_tv_register)
	TextView car_login_tv_register;
	
	@ViewInject(R.id.car_login_tv_forgetpassword)
	TextView car_login_tv_forgetpassword;
	
	private LoginUserItem loginUserItem;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	/**
	 * Character counts after the latest edit, written by the two watchers. Both start at 0, so
	 * loginButton stays false until both fields are long enough.
	 */
	private int mAccountPhoneLenth = 0;
	private int mPsswordLenth = 0;
	/**
	 * Only gates the click handler. The button stays clickable and just changes colour.
	 */
	private boolean loginButton = false;
	
	@Override
	protected void initParams() {
		instance = this;
		car_login_et_accountPhone.addTextChangedListener(accountPhoneWatcher);
		car_login_et_password.addTextChangedListener(passwordWatcher);
	}
	
	
	TextWatcher accountPhoneWatcher = new TextWatcher() {  
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before,  
	            int count) {  
	    }  
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count,  
	            int after) {
	    }  
	    @Override  
	    public void afterTextChanged(Editable s) {
	    	// Only afterTextChanged does work, so the stored length reflects the finished edit.
	    	mAccountPhoneLenth = s.length();
        	checkPhoneAndPassworkInputLength();
	    }  
	};  
	
	TextWatcher passwordWatcher = new TextWatcher() {  
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before,  
	            int count) {  
	    }  
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count,  
	            int after) {
	    }  
	    @Override  
	    public void afterTextChanged(Editable s) {
	    	mPsswordLenth = s.length();
        	  checkPhoneAndPassworkInputLength();
	    }  
	};
	
	
	
	private void checkPhoneAndPassworkInputLength(){
		// The thresholds are strict: an 11-character phone and a 6-character password pass, while
		// 10 and 5 do not. These lengths count raw characters including spaces, but the request
		// sends trimmed text.
		if(mAccountPhoneLenth > 10 && mPsswordLenth > 5){
    		loginButton = true;
    		car_login_button_loginbtn.setBackgroundColor(getResources().getColor(R.color.car_login_tv_color_register));
    	}else{
    		loginButton = false;
    		car_login_button_loginbtn.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
    	}
	}

	@OnClick(R.id.car_login_tv_cancel)
	private void tvCancelClick(View v){
		Intent itIntent = new Intent(this, MainActivity.class);
		startActivity(itIntent);
		// Finishing after startActivity means Back from the main screen does not return to login.
		finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}
	
	@OnClick(R.id.car_login_tv_register)
	private void tvRegisterClick(View v){
		Intent it = new Intent(this, RegisterActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@OnClick(R.id.car_login_button_loginbtn)
	private void btnLoginClick(View v){
		// While the lengths are too short, the tap only shows a toast and sends no request.
		if(loginButton){
			loginHttp();
		}else{
			ToastMaker.showShortToast("请检查您输入的手机号和密码");
		}
	}
	
	@OnClick(R.id.car_login_tv_forgetpassword)
	private void tvForgetPasswordClick(View v){
		Intent it = new Intent(this, ForgetPasswordActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	
	/**
	 * Delegates to postJson, which reads both fields again and builds its own request body.
	 */
	private void loginHttp(){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("phone", car_login_et_accountPhone.getText().toString().trim());
		map.put("pwd", car_login_et_password.getText().toString().trim());
		JSON.toJSONString(map);
		postJson();
	}
	
	
	
	/**
	 * Both values are trimmed before sending, so surrounding spaces never reach the server.
	 */
	private void postJson() {
		//创建一个Map 存储要传递的参数
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("phone", car_login_et_accountPhone.getText().toString().trim());
		map.put("pwd", car_login_et_password.getText().toString().trim());
		//使用fastJson 转换为JsonString
		String jsonString = JSON.toJSONString(map);
        OkHttpUtils
                .post(ConstantsUtil.SERVER_URL +"user/login "  )
                .tag(this)
                .postJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                    	loginUserItem = JSONObject.parseObject(result, LoginUserItem.class);
                    	
                    	// A non-null data object is taken as success. The numeric user id is
                    	// turned into a string before it is stored.
                    	if(loginUserItem.getData()!=null){
                    		//把解析后的实体类字段保存到全局变量中
                    		BaseGlobal.USER_ID = loginUserItem.getData().getUserId()+"";
                    		BaseGlobal.USER_TOKEN = loginUserItem.getData().getUserToken();
                    		BaseGlobal.USER_PHONE = loginUserItem.getData().getUserPhone();
                    		//然后再将全局变量持久化
                    		BaseActivity.saveUserInfo(LoginActivity.this);
        					Intent it = new Intent(LoginActivity.this, MainActivity.class);
        					startActivity(it);
        					BaseGlobal.isLogin = true;
        					finish();
        					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        				}if(loginUserItem.getMessage().equals("密码不正确") || loginUserItem.getCode() == 203 ){
        					ToastMaker.showLongToast(loginUserItem.getMessage());
        				}if(loginUserItem.getCode() == 202){
        						ToastMaker.showLongToast(loginUserItem.getMessage());
						}
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Every transport failure gives the same retry toast, and the error
                        // details are not shown.
                        ToastMaker.showLongToast("网络不稳定，请再试一次！");
                    }
                });

    }

}
