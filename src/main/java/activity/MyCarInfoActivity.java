/*
 * Shows one of the user's cars from values passed in the launching Intent, and on the done button
 * posts the mileage and default flag to the server's car/defaultCar endpoint. initParams copies
 * each extra into a String field, fills the read-only labels and wires the check box so that
 * isdefault tracks its state as "1" or "0". editDefaultCarHttp reads those fields only at send
 * time, so the last check box state is what gets sent. The default row is hidden when the caller
 * says the car is already the default.
 */
package activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import util.ConstantsUtil;

import view.ToastMaker;

/**
 * 车辆详情
 */
public class MyCarInfoActivity extends BaseActivity {

  @ViewInject(R.id.car_backandcancelbutton_tv_back)
  TextView car_backandcancelbutton_tv_back;

  @ViewInject(R.id.car_backandcancelbutton_tv_head)
  TextView car_backandcancelbutton_tv_head;

  @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
  TextView car_backandcancelbutton_tv_cancel;

  @ViewInject(R.id.mycarinfo_tv_brand)
  TextView mycarinfo_tv_brand;

  @ViewInject(R.id.mycarinfo_tv_series)
  TextView mycarinfo_tv_series;

  @ViewInject(R.id.mycarinfo_tv_year)
  TextView mycarinfo_tv_year;

  @ViewInject(R.id.mycarinfo_tv_displacement)
  TextView mycarinfo_tv_displacement;

  @ViewInject(R.id.mycarinfo_et_mileage)
  EditText mycarinfo_et_mileage;

  @ViewInject(R.id.mycarinfo_rlyt_default)
  RelativeLayout mycarinfo_rlyt_default;

  @ViewInject(R.id.mycarinfo_cb_default)
  CheckBox mycarinfo_cb_default;

  /**
   * Each of these starts empty, but initParams overwrites every one with getStringExtra, which
   * yields null for any extra the caller did not put.
   */
  private String userCarId = "";
  private String carCategoryId = "";
  private String isdefault = "";
  private String roadTime ="";
  private String mileage= "";
  private String brand = "";
  private String models="";
  private String displacement="";
  private String productiveYear = "";
  private String saleName="";
  private String logoImg= "";
  private String manufacturer="";
  private String levelId = "";
  private String series="";

  /**
   * The car list passes true for its header car and false for the other rows; true hides the
   * default row.
   */
  private boolean defaultClick = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_mycarinfo;
  }

  @Override
  protected void initParams() {
    car_backandcancelbutton_tv_head.setText("爱车详情");
    car_backandcancelbutton_tv_cancel.setText("完成");

    Intent it = this.getIntent();

    this.userCarId = it.getStringExtra("userCarId");
    this.carCategoryId = it.getStringExtra("carCategoryId");
    // Keeps the passed flag unless the check box later changes it.
    this.isdefault = it.getStringExtra("isdefault");
    this.roadTime = it.getStringExtra("roadTime");
    this.mileage = it.getStringExtra("mileage");
    this.brand = it.getStringExtra("brand");
    this.models= it.getStringExtra("models");
    this.displacement = it.getStringExtra("displacement");
    this.productiveYear= it.getStringExtra("productiveYear");
    this.saleName = it.getStringExtra("saleName");
    this.logoImg = it.getStringExtra("logoImg");
    this.manufacturer = it.getStringExtra("manufacturer");
    this.levelId = it.getStringExtra("levelId");
    this.series = it.getStringExtra("series");
    // Falls back to the field's own initial false when the extra is absent.
    defaultClick = it.getBooleanExtra("defaultClick", defaultClick);

    // With the row hidden the check box cannot be toggled, so isdefault stays exactly as passed
    // in.
    if(defaultClick){
      mycarinfo_rlyt_default.setVisibility(View.GONE);
    }
    else {
      mycarinfo_rlyt_default.setVisibility(View.VISIBLE);
    }

    mycarinfo_tv_brand.setText(this.brand);
    mycarinfo_tv_series.setText(this.series);
    mycarinfo_tv_year.setText(this.productiveYear);
    mycarinfo_tv_displacement.setText(this.displacement);
    // The stored mileage shows as a hint; what is typed into the field is sent instead of it.
    mycarinfo_et_mileage.setHint(this.mileage);

    // Fires only on a change of state, so an untouched box leaves isdefault as passed; for example
    // a passed "0" becomes "1" once the box is ticked.
    mycarinfo_cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          isdefault = "1";
        }
        else{
          isdefault = "0";
        }
      }
    });
  }

  @OnClick(R.id.car_backandcancelbutton_tv_back)
  private void myCarInfoBackClick(View view){
    this.finish();
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  /**
   * The request is asynchronous, so finish runs before any reply; the reply's toast goes through
   * ToastMaker rather than this screen.
   */
  @OnClick(R.id.car_backandcancelbutton_tv_cancel)
  private void myCarInfoCompleteClick(View view){
    this.editDefaultCarHttp();

    this.finish();
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  /**
   * Posts userId, userToken, userCarId, mileage and isdefault as a UTF-8 JSON body; the reply's
   * message, or a network error, is shown as a toast.
   */
  private void editDefaultCarHttp(){
    // Credentials come from BaseGlobal; userCarId is the id passed in by the list screen.
    Map<String, Object> map = new HashMap<>();
    map.put("userId", BaseGlobal.USER_ID);
    map.put("userToken",BaseGlobal.USER_TOKEN);
    map.put("userCarId",userCarId);
    // An empty field sends the stored mileage, e.g. "12000"; typing " 15000 " sends "15000" after
    // trimming.
    String typed = mycarinfo_et_mileage.getText().toString().trim();
    map.put("mileage", typed.isEmpty() ? mileage : typed);
    map.put("isdefault", isdefault);

    String jsonString = JSON.toJSONString(map);

    RequestParams params = new RequestParams("UTF-8");

    try {
      // If encoding ever throws, the trace is printed and the request is still sent below.
      params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // POSTs to SERVER_URL plus "car/defaultCar"; the callbacks run after the reply or failure.
    LocalApplication.getInstance().httpUtils.send(
      HttpRequest.HttpMethod.POST,
      ConstantsUtil.SERVER_URL+"car/defaultCar",
      params, new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException e, String s) {
          // Every failure shows the same fixed network-error text.
          ToastMaker.showLongToast("网络错误，请重新尝试！");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          // Only the reply's message field is read and shown; no status field is checked.
          JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
          String message=jsonObject.getString("message");
          ToastMaker.showLongToast(message);
        }
      }
    );
  }
}
