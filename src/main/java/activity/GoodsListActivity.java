/*
 * Shows the goods of one category for the user's current car. initParams reads the category id
 * from the launching intent, prepares two rotation animations and the image options, then posts a
 * request for page 1. The JSON reply is appended to goodsListDatas, which the inner adapter draws
 * row by row with an image, name, price, sold count and comma-separated tag labels. Clicking a
 * sort header toggles the shared orderBy flag and rotates an arrow icon; the price header also
 * reorders the list in place, and every header then tells the adapter to redraw. Tapping a row
 * opens the goods detail screen with the goods id and fromType.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import jalvalin.LogUtil;
import jalvalin.SortList;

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

import entity.GoodsListItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

public class GoodsListActivity extends BaseActivity{
	private String goodsCategoryId;
	/**
	 * Created once and then only appended to or reordered in place. The adapter is built from this
	 * same reference, and the row click looks items up in it by position.
	 */
	private List<GoodsListItem.ListEntity> goodsListDatas = JListKit.newArrayList();
	private GoodsListItem.ListEntity tmp;
	private GoodsListAdapter adapter;
	private GoodsListItem goodsListItem;
    /**
     * One direction flag shared by all three sort headers. While false, the next click plays the
     * down rotation (and, for price, sorts with "desc"); while true, it plays the up rotation. A
     * click on one header therefore changes what the next click on another header does.
     */
    private boolean orderBy = false;
    private Animation operatingAnimdown;
    private Animation operatingAnimup;

	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head;
	
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_backandcancelbutton_tv_cancel;
	
	@ViewInject(R.id.car_backandcancelbutton_tv_back)
	TextView car_backandcancelbutton_tv_back;
	
	
	@ViewInject(R.id.goodslist_item_llyt_byquantity)
	LinearLayout goodslist_item_llyt_byquantity;
	
	@ViewInject(R.id.goodslist_item_llyt_byscore)
	LinearLayout goodslist_item_llyt_byscore;
	
	@ViewInject(R.id.goodslist_item_llyt_byprice)
	LinearLayout goodslist_item_llyt_byprice;
	
	@ViewInject(R.id.goodslist_item_lv)
	ListView goodslist_item_lv;
	
	@ViewInject(R.id.goodslist_iv_byprice)
	ImageView goodslist_iv_byprice;
	
	@ViewInject(R.id.goodslist_iv_byquantity)
	ImageView goodslist_iv_byquantity;
	
	@ViewInject(R.id.goodslist_iv_byscore)
	ImageView goodslist_iv_byscore;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goodslist;
	}

	@Override
	protected void initParams() {
		car_backandcancelbutton_tv_head.setText(BaseGlobal.USER_CARNAME);
		car_backandcancelbutton_tv_cancel.setText("换车");
		// Null when the launcher passed no such extra; getGoodsListHttp then throws when it logs
		// this value.
		goodsCategoryId = getIntent().getStringExtra("goodsCategoryId");
		
		operatingAnimdown = AnimationUtils.loadAnimation(this, R.anim.rotatedown);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnimdown.setInterpolator(lin);
		// fillAfter keeps the arrow at its end angle after the rotation finishes instead of
		// snapping back. Both animations share one linear interpolator, so they turn at a constant
		// rate.
		operatingAnimdown.setFillAfter(true);
		
		operatingAnimup = AnimationUtils.loadAnimation(this, R.anim.rotateup);
		operatingAnimup.setInterpolator(lin);
		operatingAnimup.setFillAfter(true);
		
		// Must run before the request, because getView passes optionsGoodslistitem to every image
		// load.
		imageLoaderInit();
		getGoodsListHttp();
	}
	@OnClick(R.id.goodslist_item_llyt_byprice)
	private void goodsListOrderByPrice(View v){
		SortList<GoodsListItem.ListEntity> sortList = new SortList<GoodsListItem.ListEntity>();
		if (!orderBy) {
			if(operatingAnimdown!=null){
				LogUtil.myLog("animition");
				goodslist_iv_byprice.startAnimation(operatingAnimdown);
			}
			// Sorts goodsListDatas in place by the value of its getGoodsPrice getter. The
			// direction argument is "desc" here and null on the next click.
			sortList.Sort(goodsListDatas, "getGoodsPrice","desc");
			orderBy=true;
		}else {
			if(operatingAnimup!=null){
				goodslist_iv_byprice.startAnimation(operatingAnimup);
			}
			sortList.Sort(goodsListDatas, "getGoodsPrice",null);
			orderBy=false;
		}
		
		// Null until the first successful reply builds it, so a header click before data arrives
		// only flips the flag and plays the animation.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Flips the same orderBy flag as the price header and plays the matching rotation on the price
	 * icon, then asks the adapter to redraw.
	 */
	@OnClick(R.id.goodslist_item_llyt_byquantity)
	private void goodsListOrderByQuantity(View v){
		new SortList<GoodsListItem.ListEntity>();
		if (!orderBy) {
			if(operatingAnimdown!=null){
				goodslist_iv_byprice.startAnimation(operatingAnimdown);
			}
			
			orderBy=true;
		}else {
			if(operatingAnimup!=null){
				goodslist_iv_byprice.startAnimation(operatingAnimup);
			}
			
			orderBy=false;
		}
		
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	@OnClick(R.id.goodslist_item_llyt_byscore)
	private void goodsListOrderByScore(View v){
		new SortList<GoodsListItem.ListEntity>();
		if (!orderBy) {
			if(operatingAnimdown!=null){
				LogUtil.myLog("animition");
				goodslist_iv_byprice.startAnimation(operatingAnimdown);
			}
			orderBy=true;
		}else {
			if(operatingAnimup!=null){
				goodslist_iv_byprice.startAnimation(operatingAnimup);
			}
			orderBy=false;
		}
		
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@OnClick(R.id.car_backandcancelbutton_tv_back)
	private void goodsListBackClick(View v){
		finish();
		// The left/right slide pair plays this screen out toward the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@OnClick(R.id.car_backandcancelbutton_tv_cancel)
	private void goodsListChangeCarClick(View v){
		Intent it = new Intent(this, MyLoveCarActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions optionsGoodslistitem;
	
	private void imageLoaderInit(){
		// RGB_565 uses two bytes per pixel instead of four. resetViewBeforeLoading clears a
		// recycled row's image, so the placeholder shows while loading instead of the previous
		// picture. A corner radius of 0 leaves the bitmap square.
		optionsGoodslistitem = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.car_goods_no)
		.showImageForEmptyUri(R.drawable.car_goods_no)
		.showImageOnLoading(R.drawable.car_goods_no)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)  
        .resetViewBeforeLoading(true)  
        .displayer(new RoundedBitmapDisplayer(0))  
		.build();
	}
	

	/**
	 * Builds a JSON body from the user's car category, the goods category and the page number, and
	 * posts it to goods/list. The reply callback fills the list and attaches the adapter and row
	 * click.
	 */
	private void getGoodsListHttp(){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
		map.put("goodsCategoryId", goodsCategoryId);
		// Only page 1 is ever requested here. Because results are appended, a repeat call would
		// add its rows after the existing ones.
		map.put("page", 1);
		String jsonString = JSON.toJSONString(map);
		// Both ids must be non-null: toString on a null map entry throws before the request is
		// sent.
		Log.e("carCategoryId", map.get("carCategoryId").toString());
		Log.e("goodsCategoryId", map.get("goodsCategoryId").toString());
		Log.e("page", map.get("page").toString());
		RequestParams params = new RequestParams("UTF-8");
		try {
			// If the encoding is rejected, the body stays unset and the POST is still sent.
			params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL +"goods/list", params, new RequestCallBack<String>() {
			
			// A failed request leaves the list and adapter unchanged and shows nothing to the
			// user.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("数据", "数据=" + responseInfo.result);
				goodsListItem = JSONObject.parseObject(responseInfo.result,GoodsListItem.class);
				// Replies without a data object are ignored. A null list inside data would make
				// addAll throw.
				if (goodsListItem!=null&&goodsListItem.getData()!=null) {
					goodsListDatas.addAll(goodsListItem.getData().getList());
					// The adapter is created once, on the first reply with data; later replies go
					// through refreshDatas.
					if (adapter!=null) {
						adapter.refreshDatas(goodsListDatas);
					}else {
						adapter = new GoodsListAdapter(GoodsListActivity.this, goodsListDatas);
						goodslist_item_lv.setAdapter(adapter);
					}
					// Registered again on each successful reply, replacing the previous listener.
					goodslist_item_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							Intent it = new Intent(GoodsListActivity.this, GoodsInfoActivity.class);
							it.putExtra("goodsId", goodsListDatas.get(position).getGoodsId());
							// fromType is 2 on every launch from this screen.
							it.putExtra("fromType", fromType);
							startActivity(it);
						}
					});
					
				}
			}
		});
		
	}
	
	
	private int fromType = 2;
	
	/**
	 * Renders one GoodsListItem.ListEntity per row, reusing recycled row views through an
	 * EntityHolder kept in the view's tag.
	 */
	private class GoodsListAdapter extends SimpleBaseAdapter<GoodsListItem.ListEntity>{

		public GoodsListAdapter(Context c,List<GoodsListItem.ListEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder = null;
			// A row is inflated only when no recycled view is offered. The holder stored with
			// setTag saves the view lookups when the row is reused.
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.goodslistitem, null);
				ViewUtils.inject(entityHolder,convertView);
				convertView.setTag(entityHolder);
			}else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			//处理图片URL
			String url = datas.get(position).getGoodsImg();
			// A missing or empty address counts no slash and is loaded as it is, so a reused row shows
			// the placeholder, not the previous goods' picture.
			int count = 0;
			if(url != null){
				// Only this prefix of the URL is searched for slashes.
				String imgPrefix = url.substring(0, Math.min(13, url.length()));
				char[] charArray = imgPrefix.toCharArray();
				for (int x = 0; x < charArray.length; x++) {
					String charString = charArray[x]+"";
					if("/".equals(charString)){
						count++;
					}
					
				}
			}
			
			if(count == 1 && url.length() > 5){
				StringBuffer buffer = new StringBuffer(url);
				buffer.replace(5,6,"//");
				String urlString = buffer.toString();
				imageLoader.displayImage(urlString, entityHolder.goodslist_item_iv_goodsimg,optionsGoodslistitem);
			}else{
				//正确格式
				imageLoader.displayImage(datas.get(position).getGoodsImg(), entityHolder.goodslist_item_iv_goodsimg,optionsGoodslistitem);
			}
			entityHolder.goodslist_item_tv_goodsname.setText(datas.get(position).getGoodsName());
			entityHolder.goodslist_item_tv_goodsprice.setText("¥"+datas.get(position).getGoodsPrice());
			entityHolder.goodslist_item_tv_goodsquantity.setText("已售出"+datas.get(position).getQuantity()+"份");
			// getSign must not return null. An empty sign string still splits into one empty
			// element, which adds one empty label.
			String[] signs = datas.get(position).getSign().split(",");
			// 复用的条目可能还留着上一个商品的标签
			entityHolder.goodslist_item_llyt_goodssign.removeAllViews();
			if (signs.length>0) {
				for (int i = 0; i < signs.length; i++) {
					TextView signTextView =  new TextView(GoodsListActivity.this);
			        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
			        signTextView.setText(signs[i]);
			        signTextView.setTextSize(10f);
			        signTextView.setGravity(Gravity.CENTER);
			        signTextView.setPadding(7, 3, 7, 3);
			        signTextView.setTextColor(getResources().getColor(R.color.car_base_redcolor));
			        // Each label after the first is spaced 20 pixels from the one before it; the
			        // first sits flush left.
			        if(i>0){
			        	params.leftMargin = 20; 
			        }else {
			        	params.leftMargin = 0;
					}
			        signTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_outletlist_itemtype));
					entityHolder.goodslist_item_llyt_goodssign.addView(signTextView, params);
				}
			}
			return convertView;
		}
		
		private class EntityHolder {
			@ViewInject(R.id.goodslist_item_iv_goodsimg)
			ImageView goodslist_item_iv_goodsimg;
			
			@ViewInject(R.id.goodslist_item_tv_goodsname)
			TextView goodslist_item_tv_goodsname;
			
			@ViewInject(R.id.goodslist_item_tv_goodsprice)
			TextView goodslist_item_tv_goodsprice;
			
			@ViewInject(R.id.goodslist_item_tv_goodsquantity)
			TextView goodslist_item_tv_goodsquantity;
			
			@ViewInject(R.id.goodslist_item_llyt_goodssign)
			LinearLayout goodslist_item_llyt_goodssign;
		}
		
	}
	
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		// Clears the rotation that fillAfter left applied to the price icon.
		goodslist_iv_byprice.clearAnimation();
	}
	
}
