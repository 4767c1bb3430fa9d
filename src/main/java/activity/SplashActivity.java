/*
 * Splash screen that loads saved user data and location data into the shared BaseGlobal fields
 * that later screens read. initParams reads preferences, then starts a location client with
 * address and POI lookup. It also starts a thread that waits 3000 ms and then posts to a handler,
 * which opens MainActivity and finishes. Each location fix, or a fixed default when the fix is
 * null, fills the city, province, district and coordinate fields. It then asks the server for that
 * city's area id and reverse-geocodes the point to set the main page address.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.GetCityId;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

public class SplashActivity extends BaseActivity {

	private GetCityId getCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Every location fix uses the geocoder, so it must exist before the first fix arrives.
		mSearch = GeoCoder.newInstance();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_spalsh;
	}

	@Override
	protected void initParams() {
		getAddressInformation();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		// Fixes repeat every 10000 ms, so each one rewrites the globals and sends another area
		// request and geocode.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		new Thread() {
			@Override
			public void run() {
				try {
					// The sleep runs off the main thread. If the thread is interrupted, no message
					// is sent and MainActivity is not opened.
					sleep(3000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null; // 搜索模块，搜索位置信息
	boolean isFirstLoc = true;

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix falls back to fixed place names and coordinates, stored both as strings
			// and as doubles.
			if (location == null) {
				BaseGlobal.CITY = "杭州市";
				BaseGlobal.PROVINCE = "浙江省";
				BaseGlobal.DISTRICT = "";
				BaseGlobal.USER_LAT = "30.344546";
				BaseGlobal.USER_LNG = "120.20535";
				BaseGlobal.USER_DB_LAT = 30.344546;
				BaseGlobal.USER_DB_LNG = 120.20535;
				BaseGlobal.USER_MV_LAT = 30.344546;
				BaseGlobal.USER_MV_LNG = 120.20535;
			} else {
				BaseGlobal.CITY = location.getCity();
				BaseGlobal.PROVINCE = location.getProvince();
				BaseGlobal.DISTRICT = location.getDistrict();
				// The string copies come from appending to an empty string, so they use Double's
				// default text form.
				BaseGlobal.USER_LAT = location.getLatitude() + "";
				BaseGlobal.USER_LNG = location.getLongitude() + "";
				BaseGlobal.USER_DB_LAT = location.getLatitude();
				BaseGlobal.USER_DB_LNG = location.getLongitude();
				BaseGlobal.USER_MV_LAT = location.getLatitude();
				BaseGlobal.USER_MV_LNG = location.getLongitude();
			}
			// Receive Location
			LatLng ptCenter = new LatLng(BaseGlobal.USER_DB_LAT,
					BaseGlobal.USER_DB_LNG);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			// The area request reads BaseGlobal.CITY, so it must run after the city is set above.
			getAddressIdHttp();
			// A successful result sets mainPageAddress to the name of the first POI, or to an
			// empty string when that name is null. An error, a null result or an empty POI list
			// leaves the old value.
			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetReverseGeoCodeResult(
						ReverseGeoCodeResult result) {
					if (result != null
							&& result.error == SearchResult.ERRORNO.NO_ERROR) {
						// 获取反向地理编码结果
						if (result.getPoiList() == null
								|| result.getPoiList().size() == 0)
							return;
						if (result.getPoiList().get(0).name != null) {
							BaseGlobal.mainPageAddress = result.getPoiList()
									.get(0).name;
						} else {
							BaseGlobal.mainPageAddress = "";
						}
					}
				}

				@Override
				public void onGetGeoCodeResult(GeoCodeResult arg0) {

				}
			});
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the repeating location updates started in initParams.
		mLocClient.stop();
		super.onDestroy();
	}

	// 获取用户地址信息
	private void getAddressInformation() {
		// Missing userId or userToken keep the current BaseGlobal values, while the address and
		// car category default to empty.
		SharedPreferences sh = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		BaseGlobal.mainPageUserAddress = sh.getString("userCityAddrssString",
				"");
		BaseGlobal.USER_ID = sh.getString("userId", BaseGlobal.USER_ID);
		BaseGlobal.USER_TOKEN = sh.getString("userToken", BaseGlobal.USER_TOKEN);
		BaseGlobal.USER_CARCATEGORYID = sh.getString("carCategoryId", "");
	}

	private void getAddressIdHttp() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The body is a JSON object with the city name under queryKey, such as
		// {"queryKey":"<city>"}.
		map.put("queryKey", BaseGlobal.CITY);
		String params = JSON.toJSONString(map);

		RequestParams requestParams = new RequestParams("UTF-8");
		try {
			requestParams.setBodyEntity(new StringEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(
				HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL
						+ "area/myArea", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						getCityId = JSONObject.parseObject(arg0.result,
								GetCityId.class);
						if (getCityId != null) {
							if (getCityId.getData() != null && !getCityId.getData().isEmpty()) {
								// Only the first area entry is read; an empty list changes nothing.
								if (getCityId.getData().get(0).getAreaId() != null) {
									// A null areaId on the first entry leaves both ids unchanged,
									// because the parent id is copied only together with it.
									BaseGlobal.ADDRESSID = getCityId.getData()
											.get(0).getAreaId();
									BaseGlobal.PAREDTADDRESSID = getCityId
											.getData().get(0).getAreaParentId();
								}
							}
						}
					}
				});
	}

}
