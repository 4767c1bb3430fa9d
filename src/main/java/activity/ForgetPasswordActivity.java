/*
 * Drives a password-recovery screen where the user enters a phone number, requests an SMS code,
 * and then submits that code with a new password typed twice. Four TextWatchers record each
 * field's length and call checkResetPasswordEtInputLength, which sets the two flags the click
 * handlers read before posting JSON to the server. A code request starts RegisterCodeTimerService,
 * and its messages reach mCodeHandler, which runs the countdown label. If BaseGlobal.TIMER is
 * nonzero when the screen opens, a local TimeCount resumes the countdown instead. Server replies
 * are shown as toasts, and network failures are ignored.
 */
package activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import timer.RegisterCodeTimer;
import timer.RegisterCodeTimerService;

import util.ConstantsUtil;

import view.ToastMaker;

public class ForgetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.car_forgetpassword_et_phoneNumber)
    EditText car_forgetpassword_et_phoneNumber;//忘记密码输入手机号码
    @ViewInject(R.id.car_forgetpassword_et_verifCode)
    EditText car_forgetpassword_et_verifCode;//忘记密码输入验证码
    @ViewInject(R.id.car_forgetpassword_et_password)
    EditText car_forgetpassword_et_password;//忘记密码输入密码
    @ViewInject(R.id.car_forgetpassword_et_confirmforgetpassword)
    EditText car_forgetpassword_et_confirmforgetpassword;//忘记密码确认密码
    @ViewInject(R.id.car_forgetpassword_tv_resetpassword)
    TextView car_forgetpassword_tv_resetpassword;//点击找回密码
    @ViewInject(R.id.car_backandcancelbutton_tv_back)
    TextView car_backandcancelbutton_tv_back;//点击返回
    @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
    TextView car_backandcancelbutton_tv_cancel;//点击取消
    @ViewInject(R.id.car_backandcancelbutton_tv_head)
    TextView car_backandcancelbutton_tv_head;//标题栏
    @ViewInject(R.id.car_forgetpassword_tv_getVerifCode)
    TextView car_forgetpassword_tv_getVerifCode;//获取验证码按钮
    @ViewInject(R.id.car_forgetpassword_tv_timerCode)
    TextView car_forgetpassword_tv_timerCode;//倒计时按钮

    /**
     * These four counters hold the current text length of each input field. Only the watchers
     * write them, and only checkResetPasswordEtInputLength reads them.
     */
    private int forgetPasswordPhoneNumberLength = 0;//电话号码输入的长度
    private int forgetPasswordVerifCodeLength = 0;//验证码输入长度计数
    private int forgetPasswordPasswordLength = 0;//密码输入长度计数
    private int forgetPasswordConfirmPasswordLength = 0;//确认密码输入长度计数
    /**
     * True once the phone field has at least 11 characters. The get-code click handler checks this
     * flag because other code paths can make the button clickable regardless of the phone length.
     */
    private boolean forgetPasswordGetCode;//号码长度判断
    /**
     * True only when all four length thresholds are met. The reset button's clickability is never
     * changed, so this flag is the only gate on sending the reset request.
     */
    private boolean forgetPasswordReset;//可否点击找回密码

    /**
     * Created only in the nonzero-TIMER branch of initParams and null otherwise, which is why
     * onDestroy checks it before cancelling.
     */
    private TimeCount time;
    /**
     * Built once here and reused by every code request, so repeated clicks start the same service.
     */
    private Intent mIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initParams() {
        // Each watcher recomputes both flags after every edit, so the button states always match
        // the latest field lengths.
        car_forgetpassword_et_phoneNumber.addTextChangedListener(phoneNumberWatcher);
        car_forgetpassword_et_verifCode.addTextChangedListener(verifCoderWatcher);
        car_forgetpassword_et_password.addTextChangedListener(passwordWatcher);
        car_forgetpassword_et_confirmforgetpassword.addTextChangedListener(confirmPasswordWatcher);
        car_backandcancelbutton_tv_head.setText("找回密码");
        car_forgetpassword_tv_getVerifCode.setText("获取验证码");
        //设置handler
        RegisterCodeTimerService.setHandler(mCodeHandler);
        //执行倒计时的服务
        mIntent = new Intent(this, RegisterCodeTimerService.class);
        // A TIMER of 0 means no countdown is pending, so the get-code button is shown. Any other
        // value is treated as seconds left, and the countdown label is shown instead.
        if (BaseGlobal.TIMER == 0) {
            if (car_forgetpassword_et_phoneNumber.getText().toString().length() < 11) {
                car_forgetpassword_tv_getVerifCode.setText("获取验证码");
                car_forgetpassword_tv_getVerifCode.setVisibility(View.VISIBLE);//显示获取验证码按钮
                // With fewer than 11 characters the button starts unclickable and greyed. The
                // watchers later update its clickability with its colour and flag.
                car_forgetpassword_tv_getVerifCode.setClickable(false);
                car_forgetpassword_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
                car_forgetpassword_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
                car_forgetpassword_tv_timerCode.setVisibility(View.GONE);//隐藏倒计时按钮
            } else {
                car_forgetpassword_tv_getVerifCode.setText("获取验证码");
                car_forgetpassword_tv_getVerifCode.setVisibility(View.VISIBLE);//显示获取验证码按钮
                car_forgetpassword_tv_getVerifCode.setClickable(true);
                car_forgetpassword_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
                car_forgetpassword_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
                car_forgetpassword_tv_timerCode.setVisibility(View.GONE);//隐藏倒计时按钮
            }
        } else {
            car_forgetpassword_tv_timerCode.setVisibility(View.VISIBLE);//显示倒计时按钮
            car_forgetpassword_tv_getVerifCode.setVisibility(View.GONE);
            // For example, a TIMER of 30 gives a 30000 ms timer that ticks every 1000 ms. In this
            // branch the get-code button stays hidden until onFinish runs.
            time = new TimeCount(BaseGlobal.TIMER * 1000, 1000);//TIMER*1000为总计时间 1000为计时间隔
            time.start();//开始计时
        }
    }

    @OnClick(R.id.car_backandcancelbutton_tv_back)
    private void forgetPasswordBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @OnClick(R.id.car_backandcancelbutton_tv_cancel)
    private void forgetPasswordCancelClick(View view) {
        // The cancel button closes both this screen and the login screen stored in
        // LoginActivity.instance, and then plays a top-to-bottom animation. The back button closes
        // only this screen.
        LoginActivity.instance.finish();
        finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }

    /**
     * Thresholds are a phone of at least 11 characters, a code of at least 4, and both passwords
     * of at least 6. For example, a 10-character phone greys out the get-code button, and typing
     * the 11th character enables it. A 3-character code keeps the reset button grey even when
     * every other field is long enough.
     */
    private void checkResetPasswordEtInputLength() {
        if (forgetPasswordPhoneNumberLength > 10) {
            forgetPasswordGetCode = true;
            car_forgetpassword_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_login_tv_color_register));
            car_forgetpassword_tv_getVerifCode.setClickable(true);
        } else {
            forgetPasswordGetCode = false;
            car_forgetpassword_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
            car_forgetpassword_tv_getVerifCode.setClickable(false);
        }
        // The reset flag also depends on the phone length, so deleting phone digits disables both
        // buttons at once.
        if ((forgetPasswordPhoneNumberLength > 10) && (forgetPasswordVerifCodeLength > 3) && (forgetPasswordPasswordLength > 5) && (forgetPasswordConfirmPasswordLength > 5)) {
            forgetPasswordReset = true;
            car_forgetpassword_tv_resetpassword.setBackgroundColor(getResources().getColor(R.color.car_login_tv_color_register));
        } else {
            forgetPasswordReset = false;
            car_forgetpassword_tv_resetpassword.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
        }
    }

    @OnClick(R.id.car_forgetpassword_tv_getVerifCode)
    private void forgetPasswordGetVerifCodeClick(View view) {
        // After a countdown ends, both the handler and TimeCount make the button clickable
        // whatever the phone length. This flag is what still blocks a short number in that case.
        if (forgetPasswordGetCode) {
            // The service is started before the request is sent, so the countdown runs even if the
            // request fails.
            startService(mIntent);//开启服务
            forgetGetCode();
            car_forgetpassword_tv_timerCode.setVisibility(View.VISIBLE);
            car_forgetpassword_tv_getVerifCode.setVisibility(View.GONE);
        } else {
            ToastMaker.showShortToast("请输入正确的手机号");
        }
    }

    private void forgetGetCode() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The body is a JSON object holding the phone text and type "2", encoded as UTF-8.
        map.put("phone", car_forgetpassword_et_phoneNumber.getText().toString());
        map.put("type", "2");
        String param = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(param, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The POST is asynchronous. onFailure does nothing, so a network error shows no message,
        // and the countdown that has already started keeps running.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/getAuthcode", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a reply code of 224 produces a toast, which reports the SMS send limit. Any
                // other successful reply is silent.
                if (JSONObject.parseObject(responseInfo.result).getInteger("code") == 224) {
                    ToastMaker.showLongToast("短信发送次数超限制，请稍后再试！");
                }
            }
        });
    }

    @OnClick(R.id.car_forgetpassword_tv_resetpassword)
    private void forgetPasswordResetPasswordClick(View view) {
        // Equality is checked before the length flag, so mismatched passwords get the "same
        // password" toast even when fields are too short. Two empty password fields count as equal
        // and fall through to the flag check.
        if (car_forgetpassword_et_password.getText().toString().equals(car_forgetpassword_et_confirmforgetpassword.getText().toString())) {
            if (forgetPasswordReset) {
                forgetResetPassword();
            } else {
                ToastMaker.showShortToast("请核对您输入的手机号和密码");
            }
        } else {
            ToastMaker.showShortToast("请输入相同的密码");
        }
    }

    private void forgetResetPassword() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only phone, authcode and pwd are sent. The confirmation field is used only for the local
        // equality check.
        map.put("phone", car_forgetpassword_et_phoneNumber.getText().toString());
        map.put("authcode", car_forgetpassword_et_verifCode.getText().toString());
        map.put("pwd", car_forgetpassword_et_password.getText().toString());
        String param = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(param, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // As with the code request, failures are ignored, and the result is known only from the
        // onSuccess toast.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/resetPwd", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The server's message text is shown as-is for any reply code, so success and
                // rejection both surface only through this toast.
                String m = JSONObject.parseObject(arg0.result).getString("message");
                ToastMaker.showLongToast(m);
            }
        });
    }

    TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every watcher follows this pattern: store the new length, then recompute both flags
            // and colours. onTextChanged and beforeTextChanged are left empty.
            forgetPasswordPhoneNumberLength = s.length();
            checkResetPasswordEtInputLength();
        }
    };

    TextWatcher verifCoderWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            forgetPasswordVerifCodeLength = s.length();
            checkResetPasswordEtInputLength();
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            forgetPasswordPasswordLength = s.length();
            checkResetPasswordEtInputLength();
        }
    };

    TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            forgetPasswordConfirmPasswordLength = s.length();
            checkResetPasswordEtInputLength();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // IN_RUNNING updates the countdown text from msg.obj, so obj must not be null.
            if (msg.what == RegisterCodeTimer.IN_RUNNING) {//倒计时进行中
                // During the countdown the hidden get-code button is also made unclickable, so a
                // state left over from a watcher cannot re-enable it.
                car_forgetpassword_tv_getVerifCode.setClickable(false);
                car_forgetpassword_tv_timerCode.setText(msg.obj.toString());
                car_forgetpassword_tv_timerCode.setTextColor(getResources().getColor(R.color.car_color_white));
                car_forgetpassword_tv_timerCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) {
                // At the end, the text in msg.obj replaces the button label. The button becomes
                // clickable with the active colour, and the countdown view is hidden.
                car_forgetpassword_tv_getVerifCode.setText(msg.obj.toString());
                car_forgetpassword_tv_getVerifCode.setVisibility(View.VISIBLE);//显示获取验证码按钮
                car_forgetpassword_tv_getVerifCode.setClickable(true);
                car_forgetpassword_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
                car_forgetpassword_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
                car_forgetpassword_tv_timerCode.setVisibility(View.GONE);//隐藏倒计时按钮

            }
        }
    };

    /**
     * Resumes a countdown on this screen without the service, using the same view changes as
     * mCodeHandler. Its callbacks run on the thread that called start, which here is initParams.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长，countDownInterval时间间隔(一般为1000ms)
        }
        @Override
        public void onFinish() {//计时完毕时触发
            car_forgetpassword_tv_getVerifCode.setText("获取验证码");
            car_forgetpassword_tv_getVerifCode.setVisibility(View.VISIBLE);//显示获取验证码按钮
            car_forgetpassword_tv_getVerifCode.setClickable(true);
            car_forgetpassword_tv_getVerifCode.setTextColor(getResources().getColor(R.color.car_color_white));
            car_forgetpassword_tv_getVerifCode.setBackgroundColor(getResources().getColor(R.color.car_cl_choose));
            car_forgetpassword_tv_timerCode.setVisibility(View.GONE);//隐藏倒计时按钮
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            car_forgetpassword_tv_getVerifCode.setClickable(false);
            // Integer division of the remaining milliseconds gives the seconds shown. For example,
            // 5000 ms left gives 5000 / 990 = 5, displayed as "5s 后重发".
            car_forgetpassword_tv_timerCode.setText(millisUntilFinished / 990 + "s 后重发");
            car_forgetpassword_tv_timerCode.setTextColor(getResources().getColor(R.color.car_color_white));
            car_forgetpassword_tv_timerCode.setBackgroundColor(getResources().getColor(R.color.car_login_btn_default));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // this screen's views after it is destroyed.
        if (time != null) {
            time.cancel();
        }
    }
}
