/*
 * Runs the sign-up screen: three text watchers track the lengths of the phone, code and password
 * fields and light up the get-code and register controls once each reaches its minimum. Tapping
 * get-code starts RegisterCodeTimerService, whose handler messages drive the countdown label, and
 * posts the phone number to the server. If the screen opens while BaseGlobal.TIMER is nonzero, a
 * local TimeCount resumes the countdown instead. Tapping register checks that both passwords match
 * and posts phone, code and password; a reply with data stores the user in BaseGlobal, opens
 * MainActivity and closes this screen and LoginActivity.
 */
package activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.BaseGlobal;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import entity.LoginUserItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.entity.StringEntity;

import timer.RegisterCodeTimer;
import timer.RegisterCodeTimerService;

import util.ConstantsUtil;

import view.ToastMaker;

//注册
public class RegisterActivity extends BaseActivity {
	/**
	 * Built once in initParams; onDestroy stops the service through this same intent.
	 */
	private Intent mIntent; // 用于开启后台计时器服务
	@ViewInject(R.id.car_register_et_phoneNumber)
	EditText car_register_et_phoneNumber; // 用户手机号码
	@ViewInject(R.id.car_register_et_verifCode)
	EditText car_register_et_verifCode; // 验证码输入框
	@ViewInject(R.id.car_register_et_password)
	EditText car_register_et_password; // 密码输入框
	/**
	 * Created in initParams and attached to the inputs; each stores its field's length after every
	 * edit and then re-evaluates which controls are lit.
	 */
	TextWatcher phoneNumberWatcher;
	TextWatcher verifCoderWatcher;
	TextWatcher passwordWatcher;
	
	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head; // 头布局显示注册
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_register_tv_cancel; // 取消注册
	@ViewInject(R.id.car_backandcancelbutton_tv_back)
	TextView car_register_tv_back; // 返回登陆界面
	@ViewInject(R.id.car_register_tv_userDeal)
	TextView car_register_tv_userDeal; // 车控用户使用条款
	@ViewInject(R.id.car_register_tv_registerbtn)
	TextView car_register_tv_registerbtn; // 注册按钮
	@ViewInject(R.id.car_register_tv_getVerifCode)
	TextView car_register_tv_getVerifCode; // 获取验证码
	@ViewInject(R.id.car_register_et_password_confirm)
	EditText car_register_et_password_confirm; // 确认输入密码
	@ViewInject(R.id.car_register_tv_timerCode)
	TextView car_register_tv_timerCode;
	
	private LoginUserItem loginUserItem;
	/**
	 * Only created when the screen opens while a countdown is already running; otherwise it stays
	 * null, which is why onDestroy checks it before cancelling.
	 */
	private TimeCount time; // 注册验证码计时器
	
	/**
	 * Kept equal to the current text lengths by the watchers; the check methods compare these
	 * counters instead of reading the fields again.
	 */
	private int registerPhoneNumberLength = 0; // 手机号码输入框字符的长度
	private int registerVerifCodeLength = 0; // 验证输入框字符的长度
	private int registerPasswordLength = 0; // 密码输入框字符的长度
	/**
	 * Recomputed on every relevant edit and read by the click handlers, so a tap is refused while
	 * the inputs are still too short.
	 */
	private boolean registerGetCode = false; // 是否可以获取验证码
	private boolean registerUser = false; // 是否可以注册

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initParams() {
		// The phone watcher updates both the get-code control and the register button because
		// phone length gates both; the other two watchers only affect the register button.
		phoneNumberWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				registerPhoneNumberLength = s.length();
				checkPhoneInputLength();
				checkRegisterEtInputLength();
			}
		};
		verifCoderWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				registerVerifCodeLength = s.length();
				checkRegisterEtInputLength();
			}
		};
		passwordWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				registerPasswordLength = s.length();
				checkRegisterEtInputLength();
			}
		};
		car_register_et_phoneNumber.addTextChangedListener(phoneNumberWatcher);
		car_register_et_verifCode.addTextChangedListener(verifCoderWatcher);
		car_register_et_password.addTextChangedListener(passwordWatcher);
		car_backandcancelbutton_tv_head.setText("注册");
		car_register_tv_getVerifCode.setText("获取验证码");
		// The handler is set before the service can be started, so countdown messages from
		// RegisterCodeTimerService reach this screen's views.
		RegisterCodeTimerService.setHandler(mCodeHandler); // 注册验证码计时handler
		mIntent = new Intent(RegisterActivity.this, RegisterCodeTimerService.class);
		// BaseGlobal.TIMER is read as seconds left: zero shows the get-code control, and any other
		// value hides it and resumes the countdown locally.
		if (BaseGlobal.TIMER == 0) { // 表示计时器没有在执行
			// Fewer than 11 characters keeps the control grey and unclickable, the same state that
			// checkPhoneInputLength gives for short input.
			if (car_register_et_phoneNumber.getText().toString().length() < 11) {
				car_register_tv_getVerifCode.setText("获取验证码");
				car_register_tv_getVerifCode.setVisibility(View.VISIBLE);
				car_register_tv_getVerifCode.setClickable(false);
				car_register_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
				car_register_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
				car_register_tv_timerCode.setVisibility(View.GONE);
			} else {
				car_register_tv_getVerifCode.setText("获取验证码");
				car_register_tv_getVerifCode.setVisibility(View.VISIBLE);
				car_register_tv_getVerifCode.setClickable(true);
				car_register_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
				car_register_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
				car_register_tv_getVerifCode.setVisibility(View.GONE);
			}
		} else { // 计时器正在执行
			car_register_tv_timerCode.setVisibility(View.VISIBLE);
			car_register_tv_getVerifCode.setVisibility(View.GONE);
			// Seconds become milliseconds with one tick per second: a TIMER of 45 gives a 45000 ms
			// countdown.
			time = new TimeCount(BaseGlobal.TIMER*1000, 1000);// 构造CountDownTimer对象
			time.start();
		}
	}

	//判断输入框是否符合注册条件，点亮注册按钮
	private void checkRegisterEtInputLength() {
		// The greater-than tests set minimums of 11 phone characters, 4 code characters and 6
		// password characters; for example, lengths 11, 4 and 5 keep the button grey and
		// registerUser false.
		if (registerPhoneNumberLength > 10 && registerVerifCodeLength > 3 && registerPasswordLength > 5) {
			car_register_tv_registerbtn.setBackgroundColor(getResources().getColor(R.color.car_login_tv_color_register));
			registerUser = true;
		} else {
			car_register_tv_registerbtn.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
			registerUser = false;
		}
	}
	//判断输入框是否符合获取验证码输入，点亮获取验证码的控件
	private void checkPhoneInputLength() {
		// At 11 or more characters the control takes the choose colour and becomes clickable;
		// deleting back to 10 characters greys it again.
		if (registerPhoneNumberLength > 10) {
			car_register_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
			car_register_tv_getVerifCode.setClickable(true);
			registerGetCode = true;
		} else {
			car_register_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
			car_register_tv_getVerifCode.setClickable(false);
			registerGetCode = false;
		}
	}

	@OnClick(R.id.car_backandcancelbutton_tv_back)
	private void registerBackClick(View v) {
		RegisterActivity.this.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right); // 设置两个界面切换效果
	}

	@OnClick(R.id.car_backandcancelbutton_tv_cancel)
	private void registerCancelClick(View v) {
		// Cancel also closes the login screen through its static instance, so the user leaves the
		// whole sign-in flow, unlike with the back button.
		LoginActivity.instance.finish();
		RegisterActivity.this.finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}

	@OnClick(R.id.car_register_tv_getVerifCode)
	private void getVreifCodeClick(View v) { //获取验证码
		// Starting the service begins the resend countdown as the code request goes out; the two
		// controls then swap so that only the countdown label shows.
		if (registerGetCode) {
			startService(mIntent);
			registerGetVerifCode();
			car_register_tv_timerCode.setVisibility(View.VISIBLE);
			car_register_tv_getVerifCode.setVisibility(View.GONE);
		} else {
			ToastMaker.showShortToast("请输入11位的手机号");
		}
	}

	// 车控获取验证码的验证
	private void registerGetVerifCode() {
		// The body is a JSON object with phone and type "1", sent as raw JSON by OkHttpUtils;
		// tag(this) ties the request to this screen.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", car_register_et_phoneNumber.getText().toString());
		map.put("type", "1");
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.post(ConstantsUtil.SERVER_URL + "user/getAuthcode")
				.tag(this)
				.postJson(jsonString)
				.execute(
						new StringCallback() {
							@Override
							public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
								loginUserItem = JSONObject.parseObject(s, LoginUserItem.class);
								// Code 224 gets a fixed message about the SMS send limit; any
								// other reply shows the server's own message field.
								if (JSONObject.parseObject(s).getInteger("code") == 224) {
									ToastMaker.showLongToast("短信发送次数超限制，请稍后再试！");
								} else {
									ToastMaker.showLongToast(loginUserItem.getMessage());
								}
							}
						});
	}

	@OnClick(R.id.car_register_tv_registerbtn)
	private void registerUserClick(View v) {
		// The password match is only checked after the length gate passes, so short input gets the
		// general message first.
		if (registerUser) {
			if (car_register_et_password_confirm.getText().toString()
					.equals(car_register_et_password.getText().toString())) {
				registerUserBtn();
			} else { // 检查密码和确认密码是否一样。
				ToastMaker.showLongToast("请检查密码和确认密码是否一样！");
			}
		} else {
			ToastMaker.showShortToast("请检查您输入的手机号、验证码和密码");
		}
	}

	// 车控用户注册
	private void registerUserBtn() {
		// Sends phone, authcode and pwd as a JSON body; the code typed here is the one requested
		// through registerGetVerifCode.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", car_register_et_phoneNumber.getText().toString());
		map.put("authcode", car_register_et_verifCode.getText().toString());
		map.put("pwd", car_register_et_password.getText().toString());
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.post(ConstantsUtil.SERVER_URL + "user/register")
				.tag(this)
				.postJson(jsonString)
				.execute(
						new StringCallback() {
							@Override
							public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
								loginUserItem = JSONObject.parseObject(s, LoginUserItem.class);
								// Only a reply that carries data logs the user in; a reply without
								// data leaves the screen as it is, with no message.
								if (loginUserItem.getData() != null) {
									// userId is appended to an empty string so that it is kept as
									// text; the token and phone are stored as returned.
									BaseGlobal.USER_ID = loginUserItem.getData().getUserId() + "";
									BaseGlobal.USER_TOKEN = loginUserItem.getData().getUserToken();
									BaseGlobal.USER_PHONE = loginUserItem.getData().getUserPhone();
									BaseActivity.saveUserInfo(RegisterActivity.this);
									Intent it = new Intent(RegisterActivity.this, MainActivity.class);
									RegisterActivity.this.startActivity(it);
									// isLogin is set after MainActivity is started but before both
									// screens finish, so the login and register screens close
									// behind the new one.
									BaseGlobal.isLogin = true;
									LoginActivity.instance.finish();
									RegisterActivity.this.finish();
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); // 设置两个界面切换效果
								}
							}
						});
	}
	// 车控用户使用条款
	@OnClick(R.id.car_register_tv_userDeal)
	private void userDealClick(View v) {
		// Opens the terms screen on top, and this screen stays underneath with its input intact.
		Intent it = new Intent(this, UserDealInfoActivity.class);
		startActivity(it);
	}

	/* 定义一个倒计时的内部类,用于设置倒计时的值. */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			// When the countdown ends, the get-code control returns with its label, becomes
			// clickable in the choose colour, and the countdown label hides.
			car_register_tv_getVerifCode.setText("获取验证码");
			car_register_tv_getVerifCode.setVisibility(View.VISIBLE);
			car_register_tv_getVerifCode.setClickable(true);
			car_register_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
			car_register_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
			car_register_tv_timerCode.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中
			car_register_tv_getVerifCode.setClickable(false);
			// Integer division by 990: 59400 ms left shows "60s 后重发", and 990 ms left shows "1s
			// 后重发".
			car_register_tv_timerCode.setText(millisUntilFinished / 990 + "s 后重发");
			car_register_tv_timerCode.setTextColor(getResources().getColor(R.color.car_color_white));
			car_register_tv_timerCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() { // 定义handler
		@Override
		public void handleMessage(Message msg) {
			// IN_RUNNING carries the countdown text in obj; END_RUNNING carries the label
			// restored on the get-code control.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) { // 正在计时
				// Keeps the hidden get-code control unclickable on every tick.
				car_register_tv_getVerifCode.setClickable(false);
				car_register_tv_timerCode.setText(msg.obj.toString());
				car_register_tv_timerCode.setTextColor(getResources().getColor(R.color.car_color_white));
				car_register_tv_timerCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				car_register_tv_getVerifCode.setText(msg.obj.toString());
				car_register_tv_getVerifCode.setVisibility(View.VISIBLE);
				car_register_tv_getVerifCode.setClickable(true);
				car_register_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
				car_register_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
				car_register_tv_timerCode.setVisibility(View.GONE);
			}
		}
	};

	@Override
	synchronized protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service started by getVreifCodeClick and cancels the local TimeCount
		// if one was created.
		stopService(mIntent);
		if (time != null) {
			time.cancel();
		}
	}
	
}
