/*
 * Fetches the user's cart on every resume and shows it as one list row per store, with that
 * store's entries nested inside. contents is the flat, sorted list that owns the check marks.
 * refresh rebuilds stores from it, recomputes the checked total and the check-all box, and updates
 * the adapter, so every check-box handler changes contents and then calls refresh. Amount changes
 * and deletions go to the server through post, which reloads the whole cart on success instead of
 * editing it locally. Checkout passes the checked entries to OrderPreviewActivity.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.weltalia.R;

import entity.ShopCarContent;
import entity.ShopCarListItem;
import entity.SkuIntentItem;

import jalvalin.ShopCarPinyinComparator;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

/**
 * The cart: the user's entries grouped by store, each with a check box, per store and for all,
 * amounts changed with − and +, the total of the checked entries, deleting the checked ones, and
 * 结算 opening the order preview with them.
 */
public class ShopCarActivity extends BaseActivity {

	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.car_shopcar_listview)
	ListView car_shopcar_listview;
	@ViewInject(R.id.car_shopcar_bottom_checkbox)
	CheckBox car_shopcar_bottom_checkbox;
	@ViewInject(R.id.car_shopcar_bottom_tv_totalpay)
	TextView car_shopcar_bottom_tv_totalpay;
	@ViewInject(R.id.car_shopcar_bottom_tv_other)
	TextView car_shopcar_bottom_tv_other;
	@ViewInject(R.id.car_shopcar_bottom_right_tvbutton)
	TextView car_shopcar_bottom_right_tvbutton;

	/** The entries sorted by store, and the stores, each a list of its entries. */
	private List<ShopCarContent> contents = JListKit.newArrayList();
	/**
	 * Rebuilt by refresh from contents. Each inner list is a run of consecutive entries with the
	 * same getLetter and is never empty.
	 */
	private List<List<ShopCarContent>> stores = JListKit.newArrayList();
	private StoreAdapter adapter;
	private DisplayImageOptions optionsShopCar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shopcar;
	}

	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("购物车");
		optionsShopCar = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.car_goods_none)
				.showImageForEmptyUri(R.drawable.car_goods_none).showImageOnLoading(R.drawable.car_goods_none)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so an order placed from the cart shows its entries gone.
		getCartsHttp();
	}

	@OnClick(R.id.car_backbutton_tv_back)
	private void shopCarBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@OnClick(R.id.car_shopcar_bottom_checkbox)
	private void checkAllClick(View v) {
		for (ShopCarContent content : contents) {
			content.setChecked(car_shopcar_bottom_checkbox.isChecked());
		}
		refresh();
	}

	/** Deletes the checked entries. */
	@OnClick(R.id.car_shopcar_bottom_tv_other)
	private void deleteClick(View v) {
		// Ids of every checked entry across all stores, sent as a JSON array under cartIds.
		JSONArray cartIds = new JSONArray();
		for (ShopCarContent content : checked()) {
			cartIds.add(content.getItem().getCartId());
		}
		if (cartIds.isEmpty()) {
			ToastMaker.showShortToast("请选择要删除的商品");
			return;
		}
		// post reloads the cart after the server answers, so the list then shows whatever the
		// server holds.
		Map<String, Object> map = user();
		map.put("cartIds", cartIds);
		post("cart/deleteCart", map);
	}

	/** Opens the order preview with the checked entries, as the SKUs to order and the cart ids. */
	@OnClick(R.id.car_shopcar_bottom_right_tvbutton)
	private void checkoutClick(View v) {
		List<ShopCarContent> checked = checked();
		if (checked.isEmpty()) {
			ToastMaker.showShortToast("请选择要结算的商品");
			return;
		}
		// storeId comes from each entry here, so one checkout can cover several stores.
		JSONArray skus = new JSONArray();
		// cartIds and skuList run parallel to skus, in the same checked order.
		List<String> cartIds = new ArrayList<String>();
		List<ShopCarListItem.DataEntity> skuList = new ArrayList<ShopCarListItem.DataEntity>();
		for (ShopCarContent content : checked) {
			ShopCarListItem.DataEntity item = content.getItem();
			JSONObject sku = new JSONObject();
			sku.put("skuId", item.getSku().getSkuId());
			sku.put("amount", item.getAmount());
			sku.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
			sku.put("storeId", item.getStoreId());
			skus.add(sku);
			cartIds.add(item.getCartId());
			skuList.add(item);
		}
		SkuIntentItem orderpreviewsku = new SkuIntentItem();
		orderpreviewsku.setJsonArray(skus);
		orderpreviewsku.setCartIds(cartIds);
		orderpreviewsku.setSkuList(skuList);
		Intent it = new Intent(this, OrderPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderpreviewsku", orderpreviewsku);
		it.putExtras(bundle);
		// "0" marks a cart checkout, so the placed order takes these entries out of the cart.
		it.putExtra("type", "0");
		startActivity(it);
	}

	/**
	 * Keeps the order of contents, which is the order after the sort in getCartsHttp.
	 */
	private List<ShopCarContent> checked() {
		List<ShopCarContent> checked = new ArrayList<ShopCarContent>();
		for (ShopCarContent content : contents) {
			if (content.isChecked()) {
				checked.add(content);
			}
		}
		return checked;
	}

	/**
	 * Returns a new mutable map on each call, so callers can add their own keys.
	 */
	private Map<String, Object> user() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		return map;
	}

	private void getCartsHttp() {
		send("cart/carts", user(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShopCarListItem carts = JSONObject.parseObject(responseInfo.result, ShopCarListItem.class);
				if (carts.getData() == null) {
					return;
				}
				// Entries already shown keep their check marks.
				Map<String, Boolean> marks = new HashMap<String, Boolean>();
				for (ShopCarContent content : contents) {
					marks.put(content.getItem().getCartId(), content.isChecked());
				}
				contents.clear();
				for (ShopCarListItem.DataEntity item : carts.getData()) {
					ShopCarContent content = new ShopCarContent(item.getStoreName(), item);
					// An entry missing from marks, whether new since the last load or on the first
					// load, gets null and so starts checked. Only an explicit false keeps it
					// unchecked.
					content.setChecked(!Boolean.FALSE.equals(marks.get(item.getCartId())));
					contents.add(content);
				}
				// refresh groups only runs of adjacent entries with equal getLetter. If one
				// store's entries are not adjacent after this sort, that store shows as several
				// rows.
				Collections.sort(contents, new ShopCarPinyinComparator());
				refresh();
			}
		});
	}

	/** Sends a change of the cart, then shows the cart as it now is. */
	private void post(String path, Map<String, Object> map) {
		// A failure shows a toast and keeps the current list. Success ignores the response body
		// and reloads the cart.
		send(path, map, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastMaker.showShortToast("网络错误，请重新尝试！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getCartsHttp();
			}
		});
	}

	private void send(String path, Map<String, Object> map, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams("UTF-8");
		try {
			// UTF-8 is always supported, so this branch is not expected to run.
			params.setBodyEntity(new StringEntity(JSON.toJSONString(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + path,
				params, callBack);
	}

	/** Regroups the entries by store and shows them with the total of the checked ones. */
	private void refresh() {
		stores.clear();
		BigDecimal total = BigDecimal.ZERO;
		// Starts true only for a non-empty cart, and any unchecked entry clears it.
		boolean all = !contents.isEmpty();
		for (ShopCarContent content : contents) {
			// A new group starts when the letter differs from that of the last group's first
			// entry, so letters A, A, B, A give three groups.
			if (stores.isEmpty() || !stores.get(stores.size() - 1).get(0).getLetter().equals(content.getLetter())) {
				stores.add(new ArrayList<ShopCarContent>());
			}
			stores.get(stores.size() - 1).add(content);
			if (content.isChecked()) {
				// Only checked entries add price × amount: 12.50 × 2 plus 3.333 × 1 gives 28.333.
				total = total.add(new BigDecimal(content.getItem().getSku().getSkuPrice())
						.multiply(new BigDecimal(content.getItem().getAmount())));
			} else {
				all = false;
			}
		}
		car_shopcar_bottom_checkbox.setChecked(all);
		// Rounds half up to two places, so 28.333 shows as 28.33 and an empty total as 0.00.
		car_shopcar_bottom_tv_totalpay.setText("合计：¥" + total.setScale(2, BigDecimal.ROUND_HALF_UP));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new StoreAdapter(this, stores);
			car_shopcar_listview.setAdapter(adapter);
		}
	}

	/** One row per store: its check box, its name, and its entries. */
	private class StoreAdapter extends SimpleBaseAdapter<List<ShopCarContent>> {

		StoreAdapter(Context c, List<List<ShopCarContent>> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoreHolder holder;
			if (convertView == null) {
				holder = new StoreHolder();
				convertView = layoutInflater.inflate(R.layout.shopcar_lv_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (StoreHolder) convertView.getTag();
			}
			// Final so the store check-box listener can reach the list bound at this position.
			final List<ShopCarContent> store = datas.get(position);
			boolean all = true;
			// Entry views are rebuilt on each bind, so a recycled row never keeps another store's
			// entries.
			holder.car_shopcar_lv.removeAllViews();
			for (ShopCarContent content : store) {
				// The store box is checked only if every one of its entries is.
				all &= content.isChecked();
				holder.car_shopcar_lv.addView(entryView(content));
			}
			holder.car_shopcar_outsidelist_outletname.setText(store.get(0).getLetter());
			holder.car_shopcar_outsidelist_checkbox.setChecked(all);
			// Setting a new listener on each bind replaces the one left from the row's previous
			// store.
			holder.car_shopcar_outsidelist_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (ShopCarContent content : store) {
						content.setChecked(((CheckBox) v).isChecked());
					}
					refresh();
				}
			});
			return convertView;
		}

		/**
		 * Inflates a new entry row whose listeners capture this content and item, so each click
		 * acts on the entry the row was built for.
		 */
		private View entryView(final ShopCarContent content) {
			View view = layoutInflater.inflate(R.layout.shopcar_item, null);
			EntryHolder holder = new EntryHolder();
			ViewUtils.inject(holder, view);
			final ShopCarListItem.DataEntity item = content.getItem();
			ImageLoader.getInstance().displayImage(item.getSku().getSkuLogo(), holder.shopcar_list_item_iv, optionsShopCar);
			holder.shopcar_list_item_tv_goodsname.setText(item.getSku().getSkuName());
			holder.shopcar_list_item_tv_goodsprice.setText("¥" + item.getSku().getSkuPrice());
			// Amount is text here, and the minus and plus handlers parse it as an int.
			holder.shopcar_list_item_tv_goodscount.setText(item.getAmount());
			holder.shopcar_list_item_cb.setChecked(content.isChecked());
			holder.shopcar_list_item_cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					content.setChecked(((CheckBox) v).isChecked());
					refresh();
				}
			});
			holder.shopcar_list_item_tv_minusgoodscount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At 1 the minus takes the entry out of the cart.
					updateAmount(item, Integer.parseInt(item.getAmount()) - 1);
				}
			});
			holder.shopcar_list_item_tv_plusgoodscount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new amount is only sent, and the shown count changes when the reload
					// after post returns.
					updateAmount(item, Integer.parseInt(item.getAmount()) + 1);
				}
			});
			return view;
		}

		/**
		 * Sends the new absolute amount for the given cart id, not a change by one.
		 */
		private void updateAmount(ShopCarListItem.DataEntity item, int amount) {
			Map<String, Object> map = user();
			map.put("cartId", item.getCartId());
			map.put("amount", amount);
			post("cart/updateCart", map);
		}
	}

	/**
	 * Filled by ViewUtils.inject from an inflated shopcar_lv_item row.
	 */
	private class StoreHolder {
		@ViewInject(R.id.car_shopcar_outsidelist_checkbox)
		CheckBox car_shopcar_outsidelist_checkbox;
		@ViewInject(R.id.car_shopcar_outsidelist_outletname)
		TextView car_shopcar_outsidelist_outletname;
		@ViewInject(R.id.car_shopcar_lv)
		LinearLayout car_shopcar_lv;
	}

	/**
	 * Filled by ViewUtils.inject from one inflated shopcar_item row.
	 */
	private class EntryHolder {
		@ViewInject(R.id.shopcar_list_item_cb)
		CheckBox shopcar_list_item_cb;
		@ViewInject(R.id.shopcar_list_item_iv)
		ImageView shopcar_list_item_iv;
		@ViewInject(R.id.shopcar_list_item_tv_goodsname)
		TextView shopcar_list_item_tv_goodsname;
		@ViewInject(R.id.shopcar_list_item_tv_goodsprice)
		TextView shopcar_list_item_tv_goodsprice;
		@ViewInject(R.id.shopcar_list_item_tv_minusgoodscount)
		TextView shopcar_list_item_tv_minusgoodscount;
		@ViewInject(R.id.shopcar_list_item_tv_goodscount)
		TextView shopcar_list_item_tv_goodscount;
		@ViewInject(R.id.shopcar_list_item_tv_plusgoodscount)
		TextView shopcar_list_item_tv_plusgoodscount;
	}
}
