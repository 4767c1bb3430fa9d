/*
 * Shows the province list as the first step of choosing an address. initParams stores the instance
 * in a static field, wires the row click and requests the areas under area id "1" from area/myArea
 * with the user's id and token. The reply's data array fills provinceListDatas and the adapter.
 * Tapping a province opens ChooseCityActivity with its id and name, while cancel closes this
 * screen with a top-to-bottom animation.
 */
package activity;

import adapter.AddressProvinceItemAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import entity.AddressProvinceItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import util.ConstantsUtil;
import util.JListKit;

public class ChooseAddressActivity extends BaseActivity {
	
	/**
	 * Static handle to the most recently initialised instance, assigned in initParams; other
	 * classes can reach this screen through it until another instance overwrites it.
	 */
	public static ChooseAddressActivity instance = null;
	
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_backandcancelbutton_tv_cancel;
	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head;
	@ViewInject(R.id.car_mainpage_lv_address)
	ListView car_mainpage_lv_address;
	
	private AddressProvinceItemAdapter adapter ;
	/**
	 * Backing list for the adapter; rows are only added here, in the request callback.
	 */
	private List<AddressProvinceItem> provinceListDatas=JListKit.newArrayList();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_chooseprovinceaddress;
	}

	@Override
	protected void initParams() {
		instance = this;
		car_backandcancelbutton_tv_head.setText("请选择省份");
		// The listener is set before the request, but taps can only come once the adapter has
		// rows, so the list is filled by then.
		initListOnclick();
		getAddressHttp();
	}
	
	@OnClick(R.id.car_backandcancelbutton_tv_cancel)
	private void chooseAddressCancelClick(View v){
		finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}
	
	private void initListOnclick(){
		car_mainpage_lv_address.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The area id is made a string by appending "", e.g. 11 becomes "11", and passed
				// with the name as the provinceId and provinceName extras.
				String str = provinceListDatas.get(position).getAreaId()+"";
				Intent it = new Intent(ChooseAddressActivity.this,ChooseCityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("provinceId", str);
				bundle.putString("provinceName", provinceListDatas.get(position).getAreaName());
				it.putExtras(bundle);
				startActivity(it);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	
	//===============================================================================
	//=================================== 获取省市区分类 ========================
	//===============================================================================
	private void getAddressHttp() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		// Asks for the children of area "1", which this screen lists as provinces; queryKey is
		// sent empty.
		map.put("areaId", "1");
		map.put("queryKey", "");
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams(HTTP.UTF_8);
		try {
			params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "area/myArea",
				params, new RequestCallBack<String>() {
			// On failure the list stays empty and nothing is shown.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A response without a data field leaves the list as it is.
				String listString = JSONObject.parseObject(responseInfo.result).getString("data");
				// parseArray turns the data string into items; a null result returns before the
				// list or adapter is touched.
				List<AddressProvinceItem> provinceItems = JSONObject.parseArray(listString, AddressProvinceItem.class);
				if (provinceItems == null) {
					return;
				}
				// Appended without clearing: getAddressHttp runs once from initParams, so each
				// instance fills the list once.
				provinceListDatas.addAll(provinceItems);
				if(adapter != null){
					adapter.refreshDatas(provinceListDatas);
				}else{
					// The first reply creates the adapter with the base context and attaches it; a
					// later reply would refresh it instead.
					adapter = new AddressProvinceItemAdapter(getBaseContext(), provinceListDatas);
					car_mainpage_lv_address.setAdapter(adapter);
				}
			}
		});
	}
	
}
