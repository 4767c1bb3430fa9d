/*
 * Final step of adding a car: fetches details for the chosen category, shows them with a mileage
 * field and a default checkbox, and on Done posts the new car and closes the whole flow.
 * initParams reads the carCategoryId extra and starts the detail request. Its success callback
 * parses the reply and calls initView, which fills the labels and only then installs the touch and
 * checkbox listeners. Touch listeners move focus for the mileage field: touching the field or its
 * row makes it focusable and opens the keyboard, while touching any other detail row removes focus
 * and hides the keyboard.
 */
package activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import entity.AddMyLoveCarFiveItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import view.ToastMaker;

public class AddMyLoveCarFiveActivity extends BaseActivity {
	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head;
	@ViewInject(R.id.car_backandcancelbutton_tv_back)
	TextView car_backandcancelbutton_tv_back;
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_backandcancelbutton_tv_cancel;
	@ViewInject(R.id.addmylovecarfive_tv_brand)
	TextView addmylovecarfive_tv_brand;
	@ViewInject(R.id.addmylovecarfive_tv_series)
	TextView addmylovecarfive_tv_series;
	@ViewInject(R.id.addmylovecarfive_tv_proDate)
	TextView addmylovecarfive_tv_proDate;
	@ViewInject(R.id.addmylovecarfive_tv_displacement)
	TextView addmylovecarfive_tv_displacement;
	@ViewInject(R.id.addmylovecarfive_et_drive)
	EditText addmylovecarfive_et_drive;
	@ViewInject(R.id.addmylovecarfive_cb_default)
	CheckBox addmylovecarfive_cb_default;
	@ViewInject(R.id.addmylovecarfive_rlyt)
	RelativeLayout addmylovecarfive_rlyt;
	@ViewInject(R.id.addmylovecarfive_rlyt1)
	RelativeLayout addmylovecarfive_rlyt1;
	@ViewInject(R.id.addmylovecarfive_rlyt2)
	RelativeLayout addmylovecarfive_rlyt2;
	@ViewInject(R.id.addmylovecarfive_rlyt3)
	RelativeLayout addmylovecarfive_rlyt3;
	@ViewInject(R.id.addmylovecarfive_rlyt4)
	RelativeLayout addmylovecarfive_rlyt4;
	private String carCategoryId;
	private AddMyLoveCarFiveItem addMyLoveCarFiveItem;
	InputMethodManager imm;
	/**
	 * Starts at "1" to agree with the checkbox, which initParams checks before any listener
	 * exists; the listener reacts only to later changes.
	 */
	private String isdefault = "1";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_addmylovecarfive;
	}

	@Override
	protected void initParams() {
		// Kept in a field because every touch listener below opens or hides the keyboard through
		// it.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		car_backandcancelbutton_tv_head.setText("爱车详情");
		car_backandcancelbutton_tv_cancel.setText("完成");
		addmylovecarfive_cb_default.setChecked(true);
		
		carCategoryId = getIntent().getStringExtra("carCategoryId");
		
		getCarDetailHttp();
	}

	@OnClick({R.id.car_backandcancelbutton_tv_back})
	private void myLoveCarBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	@OnClick({R.id.car_backandcancelbutton_tv_cancel})
	private void tvAddMyLoveCarCompleteClick(View view) {
		// The add request is built first, so its body reads the field and checkbox state before
		// any screen is finished.
		addMyLoveCarCompleteHttp();
		
		// Each earlier step of the flow is closed through its static instance, where there is one.
		if (AddMyLoveCarActivity.instance != null) AddMyLoveCarActivity.instance.finish();
		if (AddMyLoveCarOneActivity.instance != null) AddMyLoveCarOneActivity.instance.finish();
		if (AddMyLoveCarTwoActivity.instance != null) AddMyLoveCarTwoActivity.instance.finish();
		if (AddMyLoveCarThreeActivity.instance != null) AddMyLoveCarThreeActivity.instance.finish();
		if (AddMyLoveCarFourActivity.instance != null) AddMyLoveCarFourActivity.instance.finish();
		finish();
	}
	
	private void initView(){
		// Runs only from the detail callback, so addMyLoveCarFiveItem and its data are set by
		// then; brand, series, production date and displacement are shown as received.
		addmylovecarfive_tv_brand.setText(addMyLoveCarFiveItem.getData().getBrand());
		addmylovecarfive_tv_series.setText(addMyLoveCarFiveItem.getData().getSeries());
		addmylovecarfive_tv_proDate.setText(addMyLoveCarFiveItem.getData().getProDate());
		addmylovecarfive_tv_displacement.setText(addMyLoveCarFiveItem.getData().getDisplacement());
		addmylovecarfive_et_drive.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// cancelFocusListener may have made the field unfocusable, so focusability is
				// restored before focus is requested; otherwise requestFocus would not take effect
				// and the keyboard would not open.
				addmylovecarfive_et_drive.setFocusable(true);
		    	addmylovecarfive_et_drive.setFocusableInTouchMode(true);
		    	addmylovecarfive_et_drive.requestFocus();
		    	imm.showSoftInput(addmylovecarfive_et_drive, InputMethodManager.SHOW_FORCED);
				// Returning false leaves the touch unconsumed, so the field still handles it
				// normally, for example to place the cursor.
				return false;
			}
		});
		// Touching anywhere in the mileage row has the same effect as touching the field itself.
		addmylovecarfive_rlyt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				addmylovecarfive_et_drive.setFocusable(true);
		    	addmylovecarfive_et_drive.setFocusableInTouchMode(true);
		    	addmylovecarfive_et_drive.requestFocus();
		    	imm.showSoftInput(addmylovecarfive_et_drive, InputMethodManager.SHOW_FORCED);
				return false;
			}
		});
		
		// Each row gets its own listener instance, and all four behave the same.
		addmylovecarfive_rlyt1.setOnTouchListener(new cancelFocusListener());
		addmylovecarfive_rlyt2.setOnTouchListener(new cancelFocusListener());
		addmylovecarfive_rlyt3.setOnTouchListener(new cancelFocusListener());
		addmylovecarfive_rlyt4.setOnTouchListener(new cancelFocusListener());
		
		// Attached only once the details have arrived; from then on each toggle maps checked to
		// "1" and unchecked to "0".
		addmylovecarfive_cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					isdefault = "1";
				}else{
					isdefault = "0";
				}
			}
		});
	}
	
	/**
	 * Setting a focused view unfocusable clears its focus, and the keyboard is then hidden using
	 * the field's window token; the touch is not consumed, so the row still handles it.
	 */
	private class cancelFocusListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (addmylovecarfive_et_drive.hasFocus()){
				addmylovecarfive_et_drive.setFocusable(false);
				 }
			imm.hideSoftInputFromWindow(addmylovecarfive_et_drive.getWindowToken(), 0);
			return false;
		}
	}
	
	private void getCarDetailHttp(){
		Map<String, Object> map = new HashMap<>();
		map.put("carCategoryId", carCategoryId);
		map.put("queryKey", "");
		String jsonStr = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			StringEntity stringEntity = new StringEntity(jsonStr, "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same endpoint as the category list screen, but here the reply is parsed as
		// AddMyLoveCarFiveItem, whose data holds a single car's details.
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "car/category", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				addMyLoveCarFiveItem = JSONObject.parseObject(responseInfo.result, AddMyLoveCarFiveItem.class);
				initView();
			}
		});
	}
	private void addMyLoveCarCompleteHttp(){
		Map<String, Object> map = new HashMap<>();
		map.put("userId",BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		// The category this screen was opened for, so Done works before its details arrive.
		map.put("carCategoryId",carCategoryId);
		// Mileage is sent as typed, as a string taken straight from the field.
		map.put("distance",addmylovecarfive_et_drive.getText().toString());
		// Holds "1" or "0" from the checkbox listener, or the initial "1" if the box was never
		// toggled.
		map.put("isdefault",isdefault);
		
		String jsonStr = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			StringEntity stringEntity = new StringEntity(jsonStr, "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "car/addCar", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastMaker.showLongToast("网络错误，请重新尝试！");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The outcome is shown, since the screens have closed already.
				ToastMaker.showLongToast(JSONObject.parseObject(responseInfo.result).getString("message"));
			}
		});
	}
}
