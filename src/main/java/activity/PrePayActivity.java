/*
 * Checkout screen that pays one order through the Alipay SDK. initParams stores the order number
 * from the Intent; tapping the pay row posts user id, token and orderNo to pay/alipay/prePay, and
 * the reply's "data" string is passed to startPay. startPay runs PayTask.pay on a new thread,
 * since pay returns its result only when the payment flow ends, and hands that result string to
 * mHandler tagged with SDK_PAY_FLAG. The handler runs on the thread that created the activity,
 * parses the string with PayResult and shows a toast chosen by the result status.
 */
package activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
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

import pay.PayResult;

import util.ConstantsUtil;

public class PrePayActivity extends BaseActivity {

    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back;

    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head;

    @ViewInject(R.id.prepay_tv_totalmoney)
    TextView prepay_tv_totalmoney;
    @ViewInject(R.id.prepay_rlyt_topay)
    RelativeLayout prepay_rlyt_topay;

    /**
     * Message code that links the message sent from startPay's thread to the matching case in
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @OnClick(R.id.prepay_rlyt_topay)
    private void toPay(View v) {
        // Each tap sends a new prePay request; no payInfo from an earlier tap is reused.
        getPrePayHttp();
    }

    private String ordernum;
    /**
     * Last "data" string returned by prePay, passed on unchanged to PayTask.
     */
    private String payInfo;


    @OnClick(R.id.car_backbutton_rlyt_back)
    private void prePayBackClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepay;
    }

    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("收银台");
        // Read once here and sent as orderNo in every prePay request; a missing extra leaves it
        // null.
        ordernum=getIntent().getStringExtra("ordernum");
    }

    /**
     * Created with the default constructor while the activity is being built, so handleMessage
     * runs on that thread and can show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw string returned by PayTask.pay; PayResult splits out
                    // its status and result parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PrePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PrePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PrePayActivity.this, "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Only SDK_PAY_FLAG messages are handled; any other code is ignored.
                    break;
                }
                default:
                    break;
            }
        };
    };

    private void startPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PrePayActivity.this);
                // Runs on the worker thread; this call does not return until the payment flow
                // ends, so running it on the UI thread would block the screen.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through the handler because toasts have to be shown on the
                // thread that owns the handler.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void getPrePayHttp() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderNo", ordernum);
        String jsonString = JSON.toJSONString(map);
        RequestParams requestParams = new RequestParams("UTF-8");
        try {
            requestParams.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL + "pay/alipay/prePay", requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Takes only the "data" field of the reply; when it is missing or null, no
                        // payment is started and nothing is shown.
                        payInfo = JSONObject.parseObject(arg0.result).getString("data");
                        if(payInfo!=null){
                            startPay(payInfo);
                        }

                    }

                    // A failed prePay request shows nothing, and the user can tap again.
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {

                    }
                });
    }
}
