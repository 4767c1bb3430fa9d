/*
 * Lists the stores of one area and lets the user switch area through a city and district popup.
 * Setup inflates both popup views once and posts the area id with fixed coordinates to
 * store/stores. The reply refills the store, city and store-type lists that the inner adapters
 * show. Opening the top-left popup binds the cities and loads districts from area/myArea. Choosing
 * a district saves its area id, requests the stores again and closes the popup. The middle label
 * lists store types and the map label opens a map screen.
 */
package fragment;

import activity.OutLetInfoActivity;
import activity.ShowMapActivity;

import adapter.AddressDistrictItemAdapter;
import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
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

import entity.AddressDistrictItem;
import entity.OutLetItems;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.MyPopUpWindow;

/**
 * 
 * @ClassName:  OutLetFragment   
 * 
 * @Description:门店界面
 *
 */
public class OutLetFragment extends BaseFragment {
	/**listview item的数据集**/
	private List<OutLetItems.ListEntity> outLetListDatas = JListKit.newArrayList();
	
	/**listview item的数据集**/
	private List<OutLetItems.CityListEntity> outLetCityDatas = JListKit.newArrayList();
	
	/**listview item的数据集**/
	private List<OutLetItems.StoreTypesEntity> outLetStoreTypeDatas = JListKit.newArrayList();
	
	/**listview item的数据集**/
	private List<AddressDistrictItem> districtListDatas = JListKit.newArrayList();
	
	/**listview item的数据集**/
	private List<OutLetItems.StoreTypesEntity> storeTypeListDatas = JListKit.newArrayList();
	
	
	@ViewInject(R.id.car_outlet_tv_head)
	TextView car_outlet_tv_head;
	
	@ViewInject(R.id.car_outlet_tv_top_left)
	TextView car_outlet_tv_top_left;
	
	@ViewInject(R.id.car_outlet_tv_top_middle)
	TextView car_outlet_tv_top_middle;
	
	@ViewInject(R.id.car_outlet_tv_top_right)
	TextView car_outlet_tv_top_right;
	
	@ViewInject(R.id.car_outlet_tv_map)
	TextView car_outlet_tv_map;
	
	@ViewInject(R.id.car_outlet_lv)
	ListView car_outlet_lv;
	
	/**listview item的数据**/
	private OutLetItems outLetInfos;
	/**门店列表的适配器**/
	private OutLetItemsAdapter adapter;
	
	/**
	 * Created on the first opening of the top-left popup and bound to its city list; later
	 * openings only refresh it.
	 */
	private OutLetCityListItemsAdapter cityListadapter;
	
	/**
	 * Created on the first opening of the store-type popup and bound to outlet_popmiddle_lv3.
	 */
	private OutLetStoreTypeListItemsAdapter storeTypeListadapter;
	
	/**
	 * Created on the first district reply and bound to outlet_popleft_lv2.
	 */
	private AddressDistrictItemAdapter districtAdapter;
	/**listview item的数据集**/
	List<AddressDistrictItem> districtItems;
	
	/**
	 * Inflated once in initParams and reused each time the top-left popup opens, so its two
	 * ListViews keep their adapters between openings.
	 */
	private View cityPopWindow;
	
	/**
	 * Store-type popup content, inflated once in initParams and reused like cityPopWindow.
	 */
	private View storeTypePopWindow;
	
	private View turnPopWindow;
	
	/**
	 * Built by imageLoaderInit after each store reply and read by OutLetItemsAdapter for every row
	 * image.
	 */
	DisplayImageOptions optionsOutLet;
	
	
	/**
	 * Null until the top-left popup is first opened; the district reply in getOutLetCityList binds
	 * its adapter to outlet_popleft_lv2, which that opening sets.
	 */
	ListView outlet_popleft_lv1;
	
	ListView outlet_popleft_lv2;
	
	ListView outlet_popmiddle_lv3;
	
	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Both top-bar click handlers assign a new popup here, so once set it holds the one opened
	 * last.
	 */
	private MyPopUpWindow cityPop = null;

	/** The area whose stores are listed; a district picked in the city popup replaces it. */
	private String areaId = "330105";
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_outlet_main;
	}

	/**
	 * Popup views are inflated here, before any top-bar click can read them. The store request
	 * runs asynchronously, so the lists stay empty until its reply arrives.
	 */
	@Override
	protected void initParams() {
		car_outlet_tv_head.setText("门店");
		LayoutInflater inflaterCity = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cityPopWindow = inflaterCity.inflate(R.layout.outletpopleft, null);
		
		LayoutInflater  systemService = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		storeTypePopWindow = inflaterCity.inflate(R.layout.outletpopmiddle, null);
		getOutLetInfosHttp();
		initListOnclick();
		
	}

	private void initListOnclick() {
		// The position indexes outLetListDatas, the same list the store adapter displays, so the
		// tapped row's store id goes out as the "storeId" extra.
		car_outlet_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(getActivity(),OutLetInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("storeId", outLetListDatas.get(position).getStoreId());
				it.putExtras(bundle);
				startActivity(it);
			}
			
		});
	}
	
	/**
	 * 
	 * @Description: 配置ImageLoader
	 */
    private void imageLoaderInit() {
    	// Failed, empty and in-progress loads all show the launcher icon. RGB_565 uses two bytes
    	// per pixel instead of four. resetViewBeforeLoading clears a recycled row's old image
    	// before the new one loads, and a corner radius of 0 keeps corners square.
    	optionsOutLet = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}
	
	@OnClick(R.id.car_outlet_tv_map)
	private void tv_OutLetMapClick(View v){
		// Opens the map screen with no extras.
		Intent it = new Intent(getActivity(),ShowMapActivity.class);
		startActivity(it);
	}
	
	@OnClick(R.id.car_outlet_tv_top_left)
	private void tv_OutLetTopLeftClick(View v){
		// Both ListViews are looked up on each opening; because cityPopWindow is reused, they are
		// the same views every time.
		outlet_popleft_lv1 = (ListView)cityPopWindow.findViewById(R.id.outlet_popleft_lv1);
		outlet_popleft_lv2 = (ListView)cityPopWindow.findViewById(R.id.outlet_popleft_lv2);
		// A new popup wraps the same content view on each opening.
		cityPop=new MyPopUpWindow(getActivity(), cityPopWindow, 8);
		cityPopWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
		cityPop.showAsDropDown(v, 0, 0, true);
		// The adapter is created and bound only once; later openings hand it the current city
		// list, which a newer store reply may have refilled.
		if (cityListadapter != null) {
			cityListadapter.refreshDatas(outLetCityDatas);
		} else {
			cityListadapter = new OutLetCityListItemsAdapter(context, outLetCityDatas);
			outlet_popleft_lv1.setAdapter(cityListadapter);
		}
		// Listeners are set again on each opening, each new instance replacing the last.
		outlet_popleft_lv1.setOnItemClickListener(new lv1ItemClick());
		// Districts for the first city load as soon as the popup opens, once there are cities (the
		// store request may not have returned yet).
		if (!outLetCityDatas.isEmpty()) {
			getOutLetCityList(0);
		}
		outlet_popleft_lv2.setOnItemClickListener(new lv2ItemClick());
	}
	
	@OnClick(R.id.car_outlet_tv_top_middle)
	private void tv_OutLetTopMiddleClick(View v){
		// The store-type list lives in the reused storeTypePopWindow, so its adapter is bound only
		// on the first opening.
		outlet_popmiddle_lv3 = (ListView)storeTypePopWindow.findViewById(R.id.outlet_popleft_lv3);
		// This popup spans the parent's width and wraps its content height.
		cityPop=new MyPopUpWindow(getActivity(), storeTypePopWindow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		storeTypePopWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
		int i = -v.getWidth();
		cityPop.showAsDropDown(v, 0, 0, true);
		if (storeTypeListadapter != null) {
			storeTypeListadapter.refreshDatas(storeTypeListDatas);
		} else {
			storeTypeListadapter = new OutLetStoreTypeListItemsAdapter(context, storeTypeListDatas);
			outlet_popmiddle_lv3.setAdapter(storeTypeListadapter);
		}
	}
	
	/**
	 * Posts the area id of the city at position to area/myArea and shows the returned districts in
	 * the second popup list; position must be a valid index into outLetCityDatas. Example: tapping
	 * the third city sends that city's areaId, and its districts replace those of the city chosen
	 * before.
	 */
	private void getOutLetCityList(int position) {

		// userId, userToken and an empty queryKey are the same on every call; only areaId varies.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", 2);
		map.put("userToken", "YOUR_USER_TOKEN");
		map.put("areaId", outLetCityDatas.get(position).getAreaId());
		map.put("queryKey", "");

		String jsonString = JSON.toJSONString(map);

		// The map is serialized to JSON and sent as a UTF-8 POST body.
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString,
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Only logged; UTF-8 is a charset every Java runtime supports, so this branch is not
			// reached.
			e.printStackTrace();
		}
		LocalApplication
		.getInstance()
		.httpUtils
		.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "area/myArea",
				params, new RequestCallBack<String>() {

					// A failed request leaves the district list as it was.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The reply's "data" field holds the district array as JSON text.
						String listString = JSONObject.parseObject(arg0.result).getString("data");
						// Removing the previous batch before adding the new one keeps only the
						// current city's districts; districtItems is null only before the first
						// reply. Example: city A's 4 districts are removed, then city B's 6 are
						// added, leaving 6.
						if (districtItems != null) {
							districtListDatas.removeAll(districtItems);
						}
						districtItems = JSONObject.parseArray(listString, AddressDistrictItem.class);
						districtListDatas.addAll(districtItems);
						// The adapter is bound to outlet_popleft_lv2 on the first reply only;
						// later replies just refresh it.
						if (districtAdapter != null) {
							districtAdapter.refreshDatas(districtListDatas);
						} else {
							districtAdapter = new AddressDistrictItemAdapter(context,districtListDatas);
							outlet_popleft_lv2.setAdapter(districtAdapter);
						}
					}
				});
	}
	
	
	/**
	 * 获取门店列表
	 */
	private void getOutLetInfosHttp() {
		
		// The coordinates are fixed values; areaId starts at the field default and later takes the
		// district chosen in the popup.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", 30.350310);
		map.put("lng", 120.127606);
		map.put("areaId", areaId);
		
		String jsonString = JSON.toJSONString(map);
		// Same JSON-over-POST encoding as the district request.
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString,
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication
		.getInstance()
		.httpUtils
		.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "store/stores",
				params, new RequestCallBack<String>() {

					// A failed request leaves the current store, city and type lists shown.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						// The whole reply maps onto OutLetItems; data.page.list, data.cityList and
						// data.storeTypes feed the three lists below.
						outLetInfos = JSONObject.parseObject(arg0.result,OutLetItems.class);
						// The lists are refilled, so a reload for another district replaces them.
						outLetListDatas.clear();
						outLetCityDatas.clear();
						storeTypeListDatas.clear();
						outLetListDatas.addAll(outLetInfos.getData().getPage().getList());
						outLetCityDatas.addAll(outLetInfos.getData().getCityList());
						storeTypeListDatas.addAll(outLetInfos.getData().getStoreTypes());
						// Image options must exist before the adapter draws rows, since getView
						// passes optionsOutLet to the image loader.
						imageLoaderInit();
						// The list adapter is created and bound on the first reply; later replies,
						// such as after a district change, only refresh it.
						if (adapter != null) {

							adapter.refreshDatas(outLetListDatas);
						} else {
							adapter = new OutLetItemsAdapter((context),outLetListDatas);
							car_outlet_lv.setAdapter(adapter);
						}
					}
				});
	}
	
	
	/**
	 * 
	 * @ClassName: OutLetItemsAdapter
	 *
	 * @Description: 门店列表的adapter
	 * 
	 *
	 */
	public class OutLetItemsAdapter extends
	SimpleBaseAdapter<OutLetItems.ListEntity> {

		public OutLetItemsAdapter(Context c, List<OutLetItems.ListEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder = null;
			// Row views are inflated and injected once, then reused through the tag that holds
			// their EntityHolder.
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.outlet_item, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			
			// Every row gets the same fixed label under its image.
			entityHolder.car_outlet_tvbelowiv.setText("快修店");
			entityHolder.car_outlet_tv_middle_top.setText(datas.get(position).getStoreName());
			entityHolder.car_outlet_tv_middle_middle.setText(datas.get(position).getDistance());
			entityHolder.car_outlet_tv_middle_bottom.setText(datas.get(position).getStoreAddr());
			entityHolder.car_outlet_tv_right.setText(datas.get(position).getTotalScore()+" km");
			// The image loads asynchronously into the row's left ImageView with the shared
			// options.
			imageLoader.displayImage(datas.get(position).getStoreImg(), entityHolder.car_outlet_ivleft, optionsOutLet);
			
			return convertView;
		}

		/**
		 * Views injected from outlet_item by their ids.
		 */
		private class EntityHolder {
			@ViewInject(R.id.car_outlet_ivleft)
			ImageView car_outlet_ivleft;
			
			@ViewInject(R.id.car_outlet_tvbelowiv)
			TextView car_outlet_tvbelowiv;
			
			@ViewInject(R.id.car_outlet_tv_middle_top)
			TextView car_outlet_tv_middle_top;
			
			@ViewInject(R.id.car_outlet_tv_middle_middle)
			TextView car_outlet_tv_middle_middle;
			
			@ViewInject(R.id.car_outlet_tv_middle_bottom)
			TextView car_outlet_tv_middle_bottom;
			
			@ViewInject(R.id.car_outlet_tv_right)
			TextView car_outlet_tv_right;
			
			@ViewInject(R.id.car_outlet_iv_bottom_left)
			ImageView car_outlet_iv_bottom_left;
			
			@ViewInject(R.id.car_outlet_iv_bottom_middle)
			ImageView car_outlet_iv_bottom_middle;
			
			@ViewInject(R.id.car_outlet_iv_bottom_right)
			ImageView car_outlet_iv_bottom_right;
			
		}

	}
	
	/**
	 * 
	 * @ClassName: OutLetCityListItemsAdapter
	 *
	 * @Description: 城市列表的adapter
	 * 
	 *
	 */
	public class OutLetCityListItemsAdapter extends
	SimpleBaseAdapter<OutLetItems.CityListEntity> {

		public OutLetCityListItemsAdapter(Context c, List<OutLetItems.CityListEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder = null;
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.outlet_citylist_item, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			
			// Each row shows the city's area name.
			entityHolder.outlet_citylist_item_tv.setText(datas.get(position).getAreaName());
			
			return convertView;
		}

		private class EntityHolder {
			
			@ViewInject(R.id.outlet_citylist_item_tv)
			TextView outlet_citylist_item_tv;

		}

	}
	
	/**
	 * 
	 * @ClassName: OutLetStoreTypeListItemsAdapter
	 *
	 * @Description: 门店类型列表的adapter
	 * 
	 *
	 */
	public class OutLetStoreTypeListItemsAdapter extends
	SimpleBaseAdapter<OutLetItems.StoreTypesEntity> {

		public OutLetStoreTypeListItemsAdapter(Context c, List<OutLetItems.StoreTypesEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder = null;
			if (convertView == null) {
				entityHolder = new EntityHolder();
				// Store types reuse the city row layout and its single text view.
				convertView = layoutInflater.inflate(R.layout.outlet_citylist_item, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			
			entityHolder.outlet_citylist_item_tv.setText(datas.get(position).getName());
			
			return convertView;
		}

		private class EntityHolder {
			
			@ViewInject(R.id.outlet_citylist_item_tv)
			TextView outlet_citylist_item_tv;

		}

	}
	
	/**
	 * Tapping a city loads that city's districts into the second list, replacing the previous
	 * city's districts.
	 */
	private class lv1ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			getOutLetCityList(position);
		}

	};
	
	/**
	 * Copies the chosen district's name to the top left label, lists that district's stores and
	 * closes the popup that was shown last.
	 */
	private class lv2ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			car_outlet_tv_top_left.setText(districtListDatas.get(position).getAreaName());
			// areaId must be set before getOutLetInfosHttp, which reads it for the request body.
			areaId = districtListDatas.get(position).getAreaId();
			getOutLetInfosHttp();
			cityPop.dismiss();
		}
		
	};
	
	
}
