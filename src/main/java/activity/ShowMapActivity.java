/*
 * Shows stores on a map. On creation it turns on the my-location layer and posts a fixed latitude,
 * longitude and distance as a JSON body to the store map endpoint. Only after a successful, parsed
 * reply does it build the image options, the click listeners, the location client and one marker
 * per store, so all of these depend on outLetMapInfo being set first. Each marker carries its
 * store entry in a bundle, which the marker click handler reads back to fill a popup. Location
 * fixes update the position dot every second and centre the map on the first fix only.
 */
package activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.OutLetMapItems;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

public class ShowMapActivity extends BaseActivity {
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Cleared by the first location fix, so the camera moves to the user once and later fixes only
	 * update the dot.
	 */
	private boolean isFirstLoc = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_showmap;
	}

	DisplayImageOptions optionsShowMap;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built in the reply handler before any marker exists, so the click handler always has options
	 * to pass. The launcher icon is shown while loading, on failure and for an empty URL, and
	 * images are drawn rounded with radius 100.
	 */
	private void imageLoaderInit() {
		optionsShowMap = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	@Override
	protected void initParams() {

	}

	private OutLetMapItems outLetMapInfo;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		car_backbutton_tv_head.setText("地图模式");
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The view must be set before the request is sent, because the reply handler and the
		// location listener treat a null mMapView as a destroyed screen.
		mMapView = (MapView) findViewById(R.id.car_outlet_showmap);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		getOutLetMapInfoHttp();

	}

	/**
	 * Called only from the reply handler, after outLetMapInfo is set. It wires marker clicks to a
	 * store popup, hides the popup on any plain map tap, and starts location updates in bd09ll
	 * coordinates that are delivered to myListener.
	 */
	private void initView() {
		// 添加Marker点击事件监听
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					public boolean onMarkerClick(final Marker marker) {
						final TextView tv_shopname, tv_shoptype;
						final ImageView iv_shopimg;
						View view = LayoutInflater.from(
								getApplicationContext()).inflate(
								R.layout.map_outlet_custompop, null);
						tv_shopname = (TextView) view
								.findViewById(R.id.map_outlet_customtv_shopname);
						tv_shoptype = (TextView) view
								.findViewById(R.id.map_outlet_customtv_shoptype);
						iv_shopimg = (ImageView) view
								.findViewById(R.id.map_outlet_customiv_shopimg);
						LatLng ll = marker.getPosition();
						// 取被点击marker对应的门店信息
						Bundle extraInfo = marker.getExtraInfo();
						// Markers added by initOverlay carry their store under the "outletinfo"
						// key. A marker without extra info falls back to the first store in the
						// reply.
						OutLetMapItems.DataEntity outlet = extraInfo != null
								? (OutLetMapItems.DataEntity) extraInfo.getSerializable("outletinfo")
								: outLetMapInfo.getData().get(0);
						tv_shopname.setText(outlet.getStoreName());
						tv_shoptype.setText(outlet.getStoreAddr());
						tv_shoptype
								.setBackgroundColor(getResources().getColor(
										R.color.car_cl_choose));
						imageLoader.displayImage(outlet.getStoreImg(),
								iv_shopimg, optionsShowMap);
						// The popup is anchored at the marker position with a y offset of -47.
						mInfoWindow = new InfoWindow(view, ll, -47);// 显示此infowindow
						mBaiduMap.showInfoWindow(mInfoWindow);
						return true;
					}
				});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false leaves taps on map POIs unhandled here.
				return false;
			}

			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 1000 ms, and each one reaches onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private Marker mMarker;

	/**
	 * Adds one draggable marker per store at z-index 9. Lat and lng arrive as strings and are
	 * parsed as float, so a value such as "120.127606" keeps only about seven significant digits.
	 * A non-numeric string throws NumberFormatException and stops the loop.
	 */
	private void initOverlay() {
		LatLng ll;
		MarkerOptions markerOptions;
		for (int i = 0; i < outLetMapInfo.getData().size(); i++) {
			ll = new LatLng(Float.parseFloat(outLetMapInfo.getData().get(i)
					.getLat()), Float.parseFloat(outLetMapInfo.getData().get(i)
					.getLng()));
			markerOptions = new MarkerOptions().position(ll).icon(bd).zIndex(9)
					.draggable(true);
			mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
			Bundle bundle = new Bundle();
			// Storing the entry on the marker lets the click handler show the right store without
			// searching the list.
			bundle.putSerializable("outletinfo", outLetMapInfo.getData().get(i));
			mMarker.setExtraInfo(bundle);
		}
	}

	private InfoWindow mInfoWindow;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				// The first fix becomes the map centre at zoom level 16.
				builder.target(ll).zoom(16.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			// mLocClient stays null when no successful reply arrived, since it is created only in
			// initView.
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// The location listener and the reply handler test this null to ignore callbacks that
		// arrive late.
		mMapView = null;
		super.onDestroy();
	}

	@OnClick(R.id.car_backbutton_ll_back)
	private void tvMapBack(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	private void getOutLetMapInfoHttp() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The query uses these fixed coordinates and a distance of 1000, not the device location.
		map.put("lat", 30.35031);
		map.put("lng", 120.127606);
		map.put("distance", 1000);
		String params = JSON.toJSONString(map);

		RequestParams requestParams = new RequestParams("UTF-8");
		try {
			// UTF-8 is always supported by Java, so the catch only satisfies the checked
			// exception.
			requestParams.setBodyEntity(new StringEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(
				HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL
						+ "store/storesMap", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The screen was closed before the answer: nothing is started for it.
						if (mMapView == null) {
							return;
						}
						outLetMapInfo = JSONObject.parseObject(arg0.result,
								OutLetMapItems.class);
						imageLoaderInit();
						initView();
						initOverlay();
					}

				});
	}
}
