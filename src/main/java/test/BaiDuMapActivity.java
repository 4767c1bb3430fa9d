/*
 * Shows a map centred on the device's position, with a store marker that opens a popup when
 * tapped. onCreate sends a POST for nearby stores and then builds the map. If the reply parses and
 * holds at least one store, click places a marker at fixed coordinates and stores the first store
 * in the marker's extras. The location listener passes each fix to the map but recentres only on
 * the first one, guarded by isFirstLoc. Tapping a marker inflates a popup filled from that
 * marker's store, and tapping the map hides the popup.
 */
package test;

import android.app.Activity;
import android.database.CursorJoiner;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.OutLetMapItems;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

public class BaiDuMapActivity extends Activity {

	private MapView mapview;

	private LocationClient mLocClient;
	private BaiduMap mBaiduMap;
	boolean isFirstLoc = true; // 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MarkerOptions option = new MarkerOptions();
	boolean useDefaultIcon = false;
	private BitmapDescriptor bitmap;// 标识图片
	private double latitude;
	private double longitude;
	private OutLetMapItems outLetMapInfo;

	private View view;

	private ImageView org_img;

	private TextView org_name, tellphone, ditu_text, address;

	private List<Address> addressList = new ArrayList<Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The map SDK must be initialised with the application context before setContentView
		// inflates the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_showmap);
		// The reply comes back later through a callback, which may call click, and click needs the
		// mBaiduMap and bitmap fields that initView sets.
		getOutLetMapInfoHttp();
				
		initView();	
	}

	private void initView() {
		mapview = (MapView) findViewById(R.id.car_outlet_showmap);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher); // 标的图标
		mBaiduMap = mapview.getMap();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// This call replaces the location configuration set just above.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, null));

		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, so onReceiveLocation keeps running until onDestroy stops
		// the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mapview.showZoomControls(false);
		mapview.showScaleControl(false);
		// This is only the starting zoom; the first location fix and the marker each zoom to three
		// levels below the map's maximum.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
		mBaiduMap.setMapStatus(msu);

		initMapListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	public void initMapListener() {

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker mar) {
				// A new popup view is inflated on every tap, so the tag check in popupInfo always
				// finds no holder and creates one.
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.map_outlet_custompop, null);

				// Relies on every marker carrying an "info" extra, the store it stands for; a marker
				// added without the bundle makes getExtraInfo return null here.
				OutLetMapItems.DataEntity info = (OutLetMapItems.DataEntity) mar.getExtraInfo().get(
						"info");

				popupInfo(view, info);
				LatLng pt1 = mar.getPosition();
				// 设置基础信息
				InfoWindow mInfoWindow = new InfoWindow(view, pt1, -87);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// 移动效果
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt1);
				mBaiduMap.animateMapStatus(u);

				// Returning true marks the marker tap as handled.
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			/**
			 * 地图单击事件回调函数
			 */
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves point-of-interest taps unhandled here.
				return false;
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		mapview.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		mapview.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 销毁地图视图
		mapview.onDestroy();

	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, as is any fix that arrives before initView has set mapview.
			if (location == null || mapview == null)
				return;
			// The direction is a fixed 100 degrees on every fix; it is not read from the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera; later fixes only update the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						mBaiduMap.getMaxZoomLevel() - 3);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * The argument is ignored, and the only caller passes null. Clearing every overlay first means
	 * each call leaves a single marker at the fixed coordinates. That marker carries the first
	 * store and the camera zooms to it.
	 */
	public void click(CursorJoiner.Result result) {
		mBaiduMap.clear();
		longitude = 120.205350;
		latitude = 30.344546;
		LatLng ll = new LatLng(latitude, longitude);

		option.position(ll);
		option.icon(bitmap);
		OverlayOptions overlayOptions = new MarkerOptions().position(ll)
				.icon(bitmap).zIndex(5);
		Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
		Bundle bundle = new Bundle();
		// Needs outLetMapInfo loaded with at least one item, as the reply handler makes sure.
		bundle.putSerializable("info", (Serializable) outLetMapInfo.getData().get(0));
		marker.setExtraInfo(bundle);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
				mBaiduMap.getMaxZoomLevel() - 3);
		mBaiduMap.animateMapStatus(u);

	}

	protected void popupInfo(View view, OutLetMapItems.DataEntity info) {

		// The holder is cached in the view's tag, so findViewById runs only once per view.
		if (view.getTag() == null) {
			ViewHolder holder = new ViewHolder();

			holder.map_outlet_customtv_shopname = (TextView) view
					.findViewById(R.id.map_outlet_customtv_shopname);

			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();

		// Reads the area id of the store that the marker stands for.
		holder.map_outlet_customtv_shopname.setText(info.getAreaId());
	}

	private class ViewHolder {
		TextView map_outlet_customtv_shopname, address_text;
	}

	private void getOutLetMapInfoHttp(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", 30.35031);
		map.put("lng", 120.127606);
		map.put("distance", 1000);
		
		
		// The parameters are serialised to a JSON object and sent as the raw UTF-8 body entity,
		// not as form fields.
		String json = JSON.toJSONString(map); 
		RequestParams params = new RequestParams("UTF-8");
		try {
			StringEntity entity = new StringEntity(json, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			// Java always supports UTF-8, so this branch is not expected to run.
			e1.printStackTrace();
		}
	
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "store/storesMap", params,
				new RequestCallBack<String>() {

					// On a failed request outLetMapInfo stays null and no marker is placed.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> rs) {
						// The parsed reply is kept in the field that click reads the first store
						// from.
						outLetMapInfo= JSONObject.parseObject(rs.result,
								OutLetMapItems.class);
						// The marker is placed only for a reply with a store.
						if (outLetMapInfo != null && outLetMapInfo.getData() != null
								&& !outLetMapInfo.getData().isEmpty()) {
							click(null);
						}
					}
				});
		
	}
}
