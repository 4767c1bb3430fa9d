/*
 * Shows a two-pane product category browser: the left list holds top-level categories and the
 * right list holds the subcategories of the selected left row. initParams requests the top level.
 * Its success callback filters the result, fills the left adapter, selects row 0 and requests that
 * row's children, so the right pane fills without a tap. Each left tap highlights its row and
 * requests its children from the same endpoint, and each right tap opens GoodsListActivity for
 * that subcategory. The two list fields back the adapters and are refilled in place by the
 * callbacks.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.CarUseMarketItem;
import entity.CarUseMarketItem.DataEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import util.ConstantsUtil;
import util.JListKit;

public class CarUseMarketActivity extends BaseActivity {
	
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	
	@ViewInject(R.id.carusemarket_lv_left)
	ListView carusemarket_lv_left;
	@ViewInject(R.id.carusemarket_lv_right)
	ListView carusemarket_lv_right;

	/**
	 * Both adapters are built in the first successful reply for their pane and reused afterwards
	 * through refreshDatas.
	 */
	private CarUseMarketAdapter adapterLeft;
	private CarUseMarketRightAdapter adapterRight;
	/**
	 * Last parsed top-level reply. The left click handler indexes its data list, which after
	 * filtering holds the same items in the same order as listLeftDatas.
	 */
	private CarUseMarketItem carUseMarketItemLeft;
	private CarUseMarketItem carUseMarketItemRight;
	
	private String 	goodsCategoryId	= "1";
	/**
	 * These lists are passed to the adapters, and the callbacks clear and refill them instead of
	 * replacing them, so each adapter keeps pointing at the same list.
	 */
	private List<DataEntity> listLeftDatas=JListKit.newArrayList();
	private List<DataEntity> listRightDatas=JListKit.newArrayList();
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initParams before the first request is sent, so it is set by the time any left row
	 * is drawn.
	 */
	DisplayImageOptions optionsCarUse;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_carusemarket;
	}

	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("车品商城");
		// 设置ImageLoader 参数
		optionsCarUse = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.car_goods_none)
				.showImageForEmptyUri(R.drawable.car_goods_none)
				.showImageOnLoading(R.drawable.car_goods_none)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		// Starts the top-level load; the right pane is filled from that request's callback, not
		// here.
		getCarUseMarketHttp();
		carusemarket_lv_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped position so getView paints that row white and every other row
				// light gray; the notify calls make the visible rows redraw with the new colours.
				adapterLeft.setSelectItem(position);
				adapterLeft.notifyDataSetInvalidated();
				adapterLeft.notifyDataSetChanged();
				// The position indexes the filtered data list of the last top-level reply, which
				// lines up with the rows shown.
				getCarUseMarketHttp(carUseMarketItemLeft.getData().get(position).getGoodsCategoryId());
			}
		});
		// This empty listener is replaced by the one set when the right adapter is first created
		// in the subcategory callback.
		carusemarket_lv_right.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@OnClick(R.id.car_backbutton_iv_back)
	private void carUseMarketBackClick(View v){
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	//===============================================================================
	//===================================左部LISTVIEW 适配器==========================
	//===============================================================================
	public class CarUseMarketAdapter extends SimpleBaseAdapter<DataEntity>{
		/**
		 * -1 matches no position, so no row is highlighted until setSelectItem is called.
		 */
		private int selectItem = -1;
		public CarUseMarketAdapter(Context c,List<DataEntity> datas) {
			super(c, datas);
		}
		public void setSelectItem(int selectItem) {
	        this.selectItem = selectItem;
	    }
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder = null;
			// A new row is inflated and its views injected into a holder only when nothing is
			// recycled; recycled rows give the holder back through their tag.
			if (convertView == null) {
				entityHolder = new CarUseMarketActivity.CarUseMarketAdapter.EntityHolder();
				convertView = layoutInflater.inflate(R.layout.carusemarketitem, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			entityHolder.carusemarket_item_tv.setText(datas.get(position).getGoodsCategoryName());
			// The placeholder drawable shows while loading, on failure and for an empty URI.
			// resetViewBeforeLoading clears a recycled row's old logo first, and the displayer
			// rounds corners by 10 pixels.
			imageLoader.displayImage(datas.get(position).getLogoImg(), entityHolder.carusemarket_item_iv, optionsCarUse);
			// Only the selected row gets the white background; every other row is set back to
			// gray, so recycled views don't keep a stale highlight.
			if (position == selectItem) {
	            entityHolder.carusemarket_item_rlyt.setBackgroundResource(R.color.car_color_white);
	        } else {
	        	entityHolder.carusemarket_item_rlyt.setBackgroundResource(R.color.car_base_ligntgray);
	        }
			return convertView;
		}
		private class EntityHolder {
			@ViewInject(R.id.carusemarket_item_rlyt)
			RelativeLayout carusemarket_item_rlyt;
			@ViewInject(R.id.carusemarket_item_tv)
			TextView carusemarket_item_tv;
			@ViewInject(R.id.carusemarket_item_iv)
			ImageView carusemarket_item_iv;
		}
	}
	
	//===============================================================================
	//===================================右部LISTVIEW 适配器==========================
	//===============================================================================
	public class CarUseMarketRightAdapter extends SimpleBaseAdapter<DataEntity>{
		public CarUseMarketRightAdapter(Context c,List<DataEntity> datas) {
			super(c, datas);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder = null;
			if (convertView == null) {
				entityHolder = new EntityHolder();
				// Right rows use a separate layout that shows only the category name, with no
				// image.
				convertView = layoutInflater.inflate(R.layout.carusemarketitem1, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			entityHolder.carusemarket_item_tv.setText(datas.get(position).getGoodsCategoryName());
			return convertView;
		}
		private class EntityHolder {
			@ViewInject(R.id.carusemarket_item_tv)
			TextView carusemarket_item_tv;
		}
	}
	
	//===============================================================================
	//=================================== 获取一级商品分类列表 ========================
	//===============================================================================
	private void getCarUseMarketHttp() {
		// Cleared before the request so a reload doesn't append to rows from an earlier load.
		if(listLeftDatas!=null){
			listLeftDatas.clear();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The top level is requested as category 1, sent as a number, so the body is
		// {"goodsCategoryId":1}.
		map.put("goodsCategoryId", 1);
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams(HTTP.UTF_8);
		try {
			// If UTF-8 were unsupported the body would stay unset, and the request below would
			// still be sent without it.
			params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "goods/goodsCategory",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply without a data list leaves the panes as they are.
				carUseMarketItemLeft = JSONObject.parseObject(responseInfo.result, CarUseMarketItem.class);
				if(carUseMarketItemLeft != null && carUseMarketItemLeft.getData() != null){
					// Removes categories with ids "196" to "199" in place. After a removal i steps
					// back one, so the element shifted into slot i is checked too. For ids [195,
					// 196, 197, 200], i=1 removes 196, i drops to 0 and rises to 1, then 197 is
					// removed, leaving [195, 200].
					for (int i = 0; i < carUseMarketItemLeft.getData().size(); i++) {
						String categoryId = carUseMarketItemLeft.getData().get(i).getGoodsCategoryId();
						if ("196".equals(categoryId) || "197".equals(categoryId)
								|| "198".equals(categoryId) || "199".equals(categoryId)) {
							carUseMarketItemLeft.getData().remove(i);
							i--;
						}
					}
					listLeftDatas.addAll(carUseMarketItemLeft.getData());
					// The first reply creates the left adapter; later replies refresh the existing
					// one.
					if(adapterLeft!=null){
						adapterLeft.refreshDatas(listLeftDatas);
					}else{
						adapterLeft=new CarUseMarketAdapter(CarUseMarketActivity.this,listLeftDatas);
						carusemarket_lv_left.setAdapter(adapterLeft);
					}
					// Loads the right pane for the first category so a selection is shown on
					// entry, when any category is left.
					if (!listLeftDatas.isEmpty()) {
						getCarUseMarketHttp( listLeftDatas.get(0).getGoodsCategoryId());
						// Marks row 0 so getView paints it as selected, matching the subcategories
						// just requested for it.
						adapterLeft.setSelectItem(0);
					}
				}
			}
			// A failed request leaves both panes unchanged.
			@Override
			public void onFailure(HttpException error, String msg) {

				
			}
		});
	}
	
	//===============================================================================
	//=================================== 获取二级商品分类列表 ========================
	//===============================================================================
	private void getCarUseMarketHttp(String goodsCategoryId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id is sent as the string it arrived as, e.g. {"goodsCategoryId":"12"}. The endpoint
		// is the same as for the top level, so the reply parses into the same CarUseMarketItem
		// type.
		map.put("goodsCategoryId", goodsCategoryId);
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams(HTTP.UTF_8);
		try {
			params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "goods/goodsCategory",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				carUseMarketItemRight = JSONObject.parseObject(responseInfo.result, CarUseMarketItem.class);
				// Cleared before filling so the previous category's children don't stay; a reply
				// with no data list leaves it empty.
				listRightDatas.clear();
				if(carUseMarketItemRight.getData()!=null){
					listRightDatas.addAll(carUseMarketItemRight.getData());
					
					// The right adapter and its click listener are created together on the first
					// reply; later replies only refresh the data.
					if(adapterRight!=null){
						adapterRight.refreshDatas(listRightDatas);
					}else{
						adapterRight=new CarUseMarketRightAdapter(CarUseMarketActivity.this,listRightDatas);
						carusemarket_lv_right.setAdapter(adapterRight);
						carusemarket_lv_right.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
									Intent it = new Intent(CarUseMarketActivity.this, GoodsListActivity.class);
									// Reads listRightDatas at tap time, so the id belongs to the
									// category currently shown.
									it.putExtra("goodsCategoryId", listRightDatas.get(position).getGoodsCategoryId());
									startActivity(it);
							}
						});
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
