/*
 * Lets the user pick a place by dragging a map and choosing from nearby points of interest, then
 * stores the choice in BaseGlobal and closes. onCreate starts a location client whose first update
 * centres the camera on the stored USER_MV position, and runs one reverse geocode of the USER_DB
 * point. Each time a drag ends, the map centre goes into my_lat and my_lng and is
 * reverse-geocoded. The geocode result supplies a keyword for a 1000 m nearby search, whose
 * results refill the list through poiSearchListener and PoiAdapter.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.BaseGlobal;

import com.weltalia.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 在地图上选择位置
 * @ClassName: activity.ShowAddressMapActivity
 */
public class ShowAddressMapActivity extends BaseActivity {
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.showaddressmap_lv_poilv)
	ListView showaddressmap_lv_poilv;
	
	private BaiduMap mBaiduMap = null;
	private boolean isFirstIn = true;
	private PoiSearch mPoiSearch = null;
	/**
	 * Keyword for the nearby search. It is replaced by the address of the first reverse-geocode
	 * POI whenever one is present; otherwise the previous value is reused.
	 */
	private String poiKey = "华丰南苑";
	GeoCoder mSearch = null;
	
	MapView mMapView;
	/**
	 * Page index sent with every search; nothing assigns it, so each search asks for page 0.
	 */
	private int load_Index = 0;
	/**
	 * Centre of the map after the last finished drag. Both stay 0.0 until then, which
	 * searchNearProcess treats as no position and replaces with the USER_DB point.
	 */
	private double my_lat;
	private double my_lng;
	
	private List<PoiInfo> poiItemList;
	private PoiAdapter adapter;
	
	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private Marker mMarker;
	private InfoWindow mInfoWindow;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Only the first location update moves the camera. Later updates move only the my-location
	 * marker, so they do not pull the map away from where the user dragged it.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_showaddressmap;
	}

	@Override
	protected void initParams() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		car_backbutton_tv_head.setText("请选择位置");
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mMapView=(MapView) findViewById(R.id.car_address_showmap);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		
		/**
		 * 定位初始化
		 */
		mLocClient = new LocationClient(this); // 定位初始化
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests an update every 1000 ms, so onReceiveLocation keeps firing until onDestroy
		// stops the client.
		option.setScanSpan(1000);
		option.setIsNeedLocationPoiList(true);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedAltitude(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		car_backbutton_tv_head.setText("请选择位置");
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

		mSearch = GeoCoder.newInstance();
		// This search runs before any drag. my_lat and my_lng are still 0.0 here, so the result
		// handler's nearby search falls back to the USER_DB point.
		LatLng ptCenter = new LatLng(BaseGlobal.USER_DB_LAT,
				BaseGlobal.USER_DB_LNG);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}

			@Override
			public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Each check guards the next: a null or empty POI list, a null first entry or
					// a null address all keep the previous poiKey.
					if (result.getPoiList() != null&&!result.getPoiList().isEmpty()&&result.getPoiList().get(0)!=null
							&&result.getPoiList().get(0).address!=null) {
						poiKey=result.getPoiList().get(0).address;
					}
					searchNearProcess(my_lat, my_lng, poiKey);
				}
			}
		});
		
		/**
		 * 当地图发生变化时监听事件
		 */
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {  
			  
            public void onMapStatusChange(MapStatus status) {  
                
            }  
          
            // status.target is the map centre after the gesture. It is saved for searchNearProcess
            // and reverse-geocoded to choose the keyword.
            public void onMapStatusChangeFinish(MapStatus status) {  
            	LatLng ll = status.target;  
            	my_lat = ll.latitude;  //纬度
            	my_lng = ll.longitude;  //经度
            	LatLng ptCenter = new LatLng(my_lat,
    					my_lng);
    			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            }  
          
            public void onMapStatusChangeStart(MapStatus status) {  
                  
            }  
        });  
		
		showaddressmap_lv_poilv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// position indexes poiItemList, the same list last handed to the adapter, so the
				// tapped row and the stored place match.
				BaseGlobal.mainPageAddress=poiItemList.get(position).name;
				BaseGlobal.USER_MV_LAT=poiItemList.get(position).location.latitude;
				BaseGlobal.USER_MV_LNG=poiItemList.get(position).location.longitude;
				finish();
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			// mMapView is nulled in onDestroy, so an update arriving after destruction is dropped
			// here.
			if (location == null || mMapView == null)
				return;
			// map view 销毁后不在处理新接收的位置
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// The marker takes its accuracy from the update's radius and always points in a fixed
			// direction of 100 degrees.
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatus.Builder builder = new MapStatus.Builder();
				// The camera goes to the stored USER_MV position at zoom 16, not to the position
				// just received.
				LatLng ll = new LatLng(BaseGlobal.USER_MV_LAT,
						BaseGlobal.USER_MV_LNG);
				builder.target(ll).zoom(16.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));						
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		
		@Override
		public void onGetPoiResult(PoiResult result) {
			// No result or not-found keeps the current list, and any other error besides NO_ERROR
			// also leaves it unchanged.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (poiItemList != null) {
					// The old list is emptied before the field points at the new results. The
					// adapter is built once and then only refreshed, and setAdapter runs after
					// either path.
					poiItemList.clear();
				}
				poiItemList = result.getAllPoi();
				if (adapter != null) {
					adapter.refreshDatas(poiItemList);
				} else {
					adapter = new PoiAdapter(ShowAddressMapActivity.this,
							poiItemList);
					adapter.notifyDataSetChanged();
				}
				showaddressmap_lv_poilv.setAdapter(adapter);
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			} else {
			}
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
		}
	};

	/**
	 * Searches the whole of BaseGlobal.CITY for the fixed keyword, using the same page index.
	 */
	public void searchCityProcess(View v) {
		mPoiSearch
				.searchInCity((new PoiCitySearchOption())
						.city(BaseGlobal.CITY).keyword("华丰南苑")
						.pageNum(load_Index));
	}

	/**
	 * x is latitude and y is longitude. Only an exact 0.0 for both selects the USER_DB point, so a
	 * centre of (0.0, 5.0) is searched as given. The search covers 1000 metres around the chosen
	 * point.
	 */
	public void searchNearProcess(Double x, Double y, String poiKey) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		if (x == 0 && y == 0) {
			nearbySearchOption.location(new LatLng(BaseGlobal.USER_DB_LAT,
					BaseGlobal.USER_DB_LNG));
		} else {
			nearbySearchOption.location(new LatLng(x, y));
		}
		nearbySearchOption.keyword(poiKey);
		nearbySearchOption.radius(1000);
		nearbySearchOption.pageNum(load_Index);
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	public void searchBoundProcess(Double x, Double y) {
		PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption();
		LatLng southwest;
		LatLng northeast;
		// Builds a box of ±0.01 latitude and ±0.012 longitude around the point. For (30.00,
		// 120.00) that gives south-west (29.99, 119.988) and north-east (30.01, 120.012), with the
		// same 0.0/0.0 fallback to USER_DB.
		if (x == 0 && y == 0) {
			southwest = new LatLng(BaseGlobal.USER_DB_LAT - 0.01,
					BaseGlobal.USER_DB_LNG - 0.012); // 西南角范围
			northeast = new LatLng(BaseGlobal.USER_DB_LAT + 0.01,
					BaseGlobal.USER_DB_LNG + 0.012); // 东北角范围
		} else {
			southwest = new LatLng(x - 0.01, y - 0.012); // 西南角范围
			northeast = new LatLng(x + 0.01, y + 0.012); // 东北角范围
		}
		LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
				.include(northeast).build();
		boundSearchOption.bound(bounds);
		boundSearchOption.keyword("atm");
		boundSearchOption.pageNum(load_Index);
		mPoiSearch.searchInBound(boundSearchOption);
	}

	public class PoiAdapter extends SimpleBaseAdapter<PoiInfo> {
		public PoiAdapter(Context c, List<PoiInfo> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder;
			// Row views are recycled. A new view gets its holder injected and stored as the tag,
			// while a recycled view reuses the holder from its tag.
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(
						R.layout.showaddressmapitem, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			// Row 0 gets its own icon and label text. Other rows set the label to an empty string
			// instead of hiding it, which clears text left over when a row-0 view is recycled.
			if(position==0){
				entityHolder.showaddressmap_iv_left.setImageDrawable(getResources().getDrawable(R.drawable.icon_gcoding));
				entityHolder.showaddressmap_tv_topnow.setVisibility(View.VISIBLE);
				entityHolder.showaddressmap_tv_topnow.setText("[当前]");
			}else{
				entityHolder.showaddressmap_iv_left.setImageDrawable(getResources().getDrawable(R.drawable.car_mainpage_address_icon));
				entityHolder.showaddressmap_tv_topnow.setVisibility(View.VISIBLE);
				entityHolder.showaddressmap_tv_topnow.setText("");
			}
			entityHolder.showaddressmap_tv_topname.setText(datas.get(position).name);
			entityHolder.showaddressmap_tv_bottomname.setText(datas.get(position).address);
			return convertView;
		}

		private class EntityHolder {
			@ViewInject(R.id.showaddressmap_iv_left)
			ImageView showaddressmap_iv_left;
			@ViewInject(R.id.showaddressmap_tv_topname)
			TextView showaddressmap_tv_topname;
			@ViewInject(R.id.showaddressmap_tv_topnow)
			TextView showaddressmap_tv_topnow;
			@ViewInject(R.id.showaddressmap_tv_bottomname)
			TextView showaddressmap_tv_bottomname;
		}
	}

	@Override
	protected void onPause() {
		// The MapView receives the activity's pause and resume calls so its rendering follows the
		// screen lifecycle.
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
		// The location client stops before the map is destroyed, and mMapView is set to null so a
		// late callback takes the early return in onReceiveLocation.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@OnClick(R.id.car_backbutton_tv_back)
	private void tvMapBack(View v) {
		// Closes with the same slide-right animation used by the back buttons on the other
		// screens.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
