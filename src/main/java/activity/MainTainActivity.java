/*
 * Loads a maintenance package from the server and shows its items in a list, each row nesting the
 * SKUs of that item. The request uses the category passed in the intent plus the user's car
 * category and store from BaseGlobal. getMainTainHttp is the one loader: initParams calls it with
 * items empty, and onActivityResult calls it again once items has been rebuilt from
 * TainListActivity's choice. The adapter reads itemDatas, so each response replaces that list's
 * contents in place. The pay button turns every SKU in itemDatas into JSON for
 * OrderPreviewActivity.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import entity.MainTainItem;
import entity.SkuIntentItem;
import entity.TainListItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

/**
 * A maintenance package (保养) of a category for the user's car and store: its items, each with
 * the goods and amount it takes, and the total. The items can be changed in TainListActivity;
 * 去结算 opens the order preview of the package's SKUs.
 */
public class MainTainActivity extends BaseActivity {

	/**
	 * Request code for TainListActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_ITEMS = 1;

	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.maintain_tv_maintain_num)
	TextView maintain_tv_maintain_num;
	@ViewInject(R.id.maintain_lv)
	ListView maintain_lv;
	@ViewInject(R.id.maintain_tv_totalprice)
	TextView maintain_tv_totalprice;

	/**
	 * Read once from the launching intent and sent on every reload. It is null if the caller set
	 * no such extra.
	 */
	private String goodsCategoryId;
	/** The ids of the items chosen in TainListActivity, comma-separated; "" for the package's own. */
	private String items = "";
	/**
	 * Handed to ItemsAdapter by reference and never replaced. Clearing and refilling it, then
	 * calling notifyDataSetChanged, is what updates the list.
	 */
	private List<MainTainItem.ItemsEntity> itemDatas = JListKit.newArrayList();
	private ItemsAdapter adapter;
	private DisplayImageOptions optionsMainTain;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_maintain;
	}

	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("保养");
		goodsCategoryId = getIntent().getStringExtra("goodsCategoryId");
		// Loading, failed and empty-URI images all show the same placeholder. RGB_565 uses two
		// bytes per pixel instead of four and has no transparency.
		optionsMainTain = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.car_goods_none)
				.showImageForEmptyUri(R.drawable.car_goods_none).showImageOnLoading(R.drawable.car_goods_none)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		getMainTainHttp();
	}

	@OnClick(R.id.car_backbutton_tv_back)
	private void mainTainBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@OnClick(R.id.maintain_rlyt_maintain_num)
	private void chooseItemsClick(View v) {
		startActivityForResult(new Intent(this, TainListActivity.class), REQUEST_ITEMS);
	}

	@OnClick(R.id.maintain_llyt_servicetel)
	private void serviceTelClick(View v) {
		show_Confirm(this, "", "0000-00000000", "确定", "取消");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled, unrelated or data-less results leave the current package as it is.
		if (requestCode == REQUEST_ITEMS && resultCode == RESULT_OK && data != null) {
			TainListItem chosen = (TainListItem) data.getExtras().getSerializable("tainListItem");
			// An empty choice keeps the previous items string and triggers no reload.
			if (chosen != null && chosen.getData() != null && !chosen.getData().isEmpty()) {
				StringBuilder ids = new StringBuilder();
				for (TainListItem.DataEntity item : chosen.getData()) {
					// Joins the chosen category ids with commas and no trailing comma, so ids 12
					// and 15 give "12,15".
					ids.append(ids.length() == 0 ? "" : ",").append(item.getGoodsCategoryId());
				}
				items = ids.toString();
				getMainTainHttp();
			}
		}
	}

	/** Opens the order preview with every SKU of the package. */
	@OnClick(R.id.maintain_topay)
	private void toPayClick(View v) {
		// skus is the JSON the order preview sends, and skusList holds the entities it shows. Both
		// get one entry per SKU, in item order and then SKU order.
		JSONArray skus = new JSONArray();
		List<MainTainItem.SkusEntity> skusList = new ArrayList<MainTainItem.SkusEntity>();
		for (MainTainItem.ItemsEntity item : itemDatas) {
			for (MainTainItem.SkusEntity sku : item.getSkus()) {
				JSONObject json = new JSONObject();
				json.put("skuId", sku.getSkuId());
				json.put("amount", sku.getAmount());
				// Car category and store come from the user's globals rather than from the SKU, so
				// every line carries the same pair.
				json.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
				json.put("storeId", BaseGlobal.USER_STOREID);
				skus.add(json);
				skusList.add(sku);
			}
		}
		// If no items are loaded, or the items have no SKUs, the button does nothing.
		if (skusList.isEmpty()) {
			return;
		}
		SkuIntentItem orderpreviewsku = new SkuIntentItem();
		orderpreviewsku.setJsonArray(skus);
		orderpreviewsku.setSkusList(skusList);
		Intent it = new Intent(this, OrderPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderpreviewsku", orderpreviewsku);
		it.putExtras(bundle);
		// "1" marks a maintenance package.
		it.putExtra("type", "1");
		startActivity(it);
	}

	private void getMainTainHttp() {
		// The whole request is this map serialised to a JSON body in UTF-8, not form fields.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		map.put("goodsCategoryId", goodsCategoryId);
		map.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
		map.put("storeId", BaseGlobal.USER_STOREID);
		map.put("items", items);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(JSON.toJSONString(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "goods/maintain", params, new RequestCallBack<String>() {
					// A failed request leaves the last loaded package on screen.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MainTainItem mainTainItem = JSONObject.parseObject(responseInfo.result, MainTainItem.class);
						// A response without data keeps the previous list, count and total.
						if (mainTainItem.getData() == null) {
							return;
						}
						itemDatas.clear();
						itemDatas.addAll(mainTainItem.getData().getItems());
						// Shows the item count as, for example, "3项".
						maintain_tv_maintain_num.setText(itemDatas.size() + "项");
						maintain_tv_totalprice.setText("合计：¥" + mainTainItem.getData().getTotalPrice());
						// The adapter is built on the first successful load and only notified
						// after that.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new ItemsAdapter(MainTainActivity.this, itemDatas);
							maintain_lv.setAdapter(adapter);
						}
					}
				});
	}

	/** One row per item: its logo, name and note, and the goods it takes with their amounts. */
	private class ItemsAdapter extends SimpleBaseAdapter<MainTainItem.ItemsEntity> {

		ItemsAdapter(Context c, List<MainTainItem.ItemsEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each outer row carries its ItemHolder as its tag, so ViewUtils.inject looks up the
			// views only when a row is first inflated.
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = layoutInflater.inflate(R.layout.maintain_first, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			MainTainItem.ItemsEntity item = datas.get(position);
			ImageLoader.getInstance().displayImage(item.getLogoImg(), holder.maintain_firstitem_iv_tainlogo, optionsMainTain);
			holder.maintain_firstitem_tv_tainname.setText(item.getGoodsCategoryName());
			holder.maintain_firstitem_tv_tainrate.setText(item.getMemo());
			// Without this clearing, a recycled row would keep the SKU rows of the item it showed
			// before. The nested rows are inflated anew on every bind.
			holder.maintain_firstitem_lv.removeAllViews();
			for (MainTainItem.SkusEntity sku : item.getSkus()) {
				View row = layoutInflater.inflate(R.layout.maintain_second, null);
				SkuHolder skuHolder = new SkuHolder();
				ViewUtils.inject(skuHolder, row);
				ImageLoader.getInstance().displayImage(sku.getSkuLogo(), skuHolder.maintain_seconditem_iv_goodslogo,
						optionsMainTain);
				skuHolder.maintain_seconditem_tv_goodsname.setText(sku.getSkuName());
				skuHolder.maintain_seconditem_tv_goodsprice.setText("¥" + sku.getSkuPrice());
				// Shows the amount as "x2" for two units.
				skuHolder.maintain_seconditem_tv_goodsamount.setText("x" + sku.getAmount());
				holder.maintain_firstitem_lv.addView(row);
			}
			return convertView;
		}
	}

	/**
	 * Filled by ViewUtils.inject from an inflated maintain_first row.
	 */
	private class ItemHolder {
		@ViewInject(R.id.maintain_firstitem_iv_tainlogo)
		ImageView maintain_firstitem_iv_tainlogo;
		@ViewInject(R.id.maintain_firstitem_tv_tainname)
		TextView maintain_firstitem_tv_tainname;
		@ViewInject(R.id.maintain_firstitem_tv_tainrate)
		TextView maintain_firstitem_tv_tainrate;
		@ViewInject(R.id.maintain_firstitem_lv)
		LinearLayout maintain_firstitem_lv;
	}

	/**
	 * Filled by ViewUtils.inject from one inflated maintain_second row.
	 */
	private class SkuHolder {
		@ViewInject(R.id.maintain_seconditem_iv_goodslogo)
		ImageView maintain_seconditem_iv_goodslogo;
		@ViewInject(R.id.maintain_seconditem_tv_goodsname)
		TextView maintain_seconditem_tv_goodsname;
		@ViewInject(R.id.maintain_seconditem_tv_goodsprice)
		TextView maintain_seconditem_tv_goodsprice;
		@ViewInject(R.id.maintain_seconditem_tv_goodsamount)
		TextView maintain_seconditem_tv_goodsamount;
	}
}
