/*
 * Runs the product search screen: tapping search reads the input and posts a first-page query to
 * the server through the application's shared xUtils HTTP client. On success it either fills the
 * list or shows the no-results image. SearchListAdapter backs the list; it is created on the first
 * non-empty result and refreshed afterwards, and it draws each product's image, name, price, sold
 * count and comma-separated tags. Tapping a row opens GoodsInfoActivity with that item's goodsId
 * and fromType 2, and the image display options are set once in initParams before any search can
 * run.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import entity.SearchListItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.mainpage_search_ed_input)
	EditText mainpage_search_ed_input;
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_search_tv)
	TextView car_search_tv;
	@ViewInject(R.id.search_lv)
	ListView search_lvListView;
	@ViewInject(R.id.oder_noorder)
	ImageView oder_noorder;

	/**
	 * Set from the input on each search tap and sent to the server as queryKey.
	 */
	private String searchKey = "";
	DisplayImageOptions optionsGoodslistitem;
	private SearchListItem searchListItem;
	private SearchListAdapter adapter;
	/**
	 * Starts empty and is replaced by the list from each non-empty result; item clicks read it at
	 * click time, so they follow the latest results.
	 */
	private List<SearchListItem.ListEntity> listDatas = JListKit.newArrayList();
	/* 图片缓存 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void initParams() {
		imageLoaderInit();
	}

	// 图片缓存
	private void imageLoaderInit() {
		// Failures, empty addresses and loading all show the car_goods_no drawable; RGB_565 uses
		// two bytes per pixel, and resetViewBeforeLoading clears a reused row's old image before
		// the new one loads.
		optionsGoodslistitem = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.car_goods_no)
				.showImageForEmptyUri(R.drawable.car_goods_no)
				.showImageOnLoading(R.drawable.car_goods_no).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@OnClick(R.id.car_backbutton_tv_back)
	private void searchBackClick(View v) {
		SearchActivity.this.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right); // 设置两个界面切换效果
	}

	@OnClick(R.id.car_search_tv)
	private void startSearchClick(View v) {
		searchKey = mainpage_search_ed_input.getText().toString();
		searchHttp(searchKey);
	}

	//车控搜索
	private void searchHttp(String key) {
		// The body asks for page 1 of the query with sortType "3" and isAsc true; it is
		// JSON-encoded and set as a UTF-8 string entity on the request params.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", 1);
		map.put("queryKey", searchKey);
		map.put("sortType", "3");
		map.put("isAsc", true);
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sent through the shared client held by LocalApplication; a failure leaves the screen as
		// it was, since onFailure does nothing.
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "index/goods", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						searchListItem = JSONObject.parseObject(
								responseInfo.result, SearchListItem.class);
						// Results are shown only when data, page and a non-empty list are all
						// present; otherwise the no-results image shows instead of the list.
						if (searchListItem.getData() != null && searchListItem.getData()
								.getPage() != null && searchListItem.getData().getPage()
								.getList().size() > 0) {
							oder_noorder.setVisibility(View.GONE);
							search_lvListView.setVisibility(View.VISIBLE);
							listDatas = searchListItem.getData().getPage().getList();
							// The adapter is made on the first non-empty result and afterwards
							// only refreshed with the new list, so the ListView keeps one adapter.
							if (adapter != null) {
								adapter.refreshDatas(listDatas);
							} else {
								adapter = new SearchListAdapter(
										SearchActivity.this, listDatas);
								search_lvListView.setAdapter(adapter);
							}
							// The click listener is set again on every non-empty result; position
							// indexes listDatas, the same list the adapter was given.
							search_lvListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent it = new Intent(
													SearchActivity.this,
													GoodsInfoActivity.class);
											it.putExtra("goodsId",
													listDatas.get(position)
															.getGoodsId());
											it.putExtra("fromType", 2);
											startActivity(it);
										}
									});
						} else {
							oder_noorder.setVisibility(View.VISIBLE);
							search_lvListView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 车控搜索内容填充
	 * 
	 */
	private class SearchListAdapter extends
			SimpleBaseAdapter<SearchListItem.ListEntity> {

		/**
		 * Passes the context and list to SimpleBaseAdapter, whose datas and layoutInflater getView
		 * uses.
		 */
		public SearchListAdapter(Context c,
				List<SearchListItem.ListEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			EntityHolder entityHolder = null;

			// A new row is inflated and its views are injected into a holder stored as its tag; a
			// reused row takes its holder back from the tag and skips the lookups.
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.goodslistitem,
						null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			String url = datas.get(position).getGoodsImg();
			// A missing or empty address counts no slash and is loaded as it is, so it shows the
			// placeholder, not the image a reused view last had.
			int count = 0;
			if (url != null) {
				// Only the first 13 characters are checked for slashes.
				String prefix = url.substring(0, Math.min(13, url.length()));
				char[] charArray = prefix.toCharArray();
				for (int x = 0; x < charArray.length; x++) {
					String character = charArray[x] + "";
					if ("/".equals(character)) {
						count++;
					}
				}
			}
			// 地址开头只有一个"/"时补成"//"
			if (count == 1 && url.length() > 5) {
				StringBuffer buffer = new StringBuffer(url);
				buffer.replace(5, 6, "//");
				String urlString = buffer.toString();
				imageLoader.displayImage(urlString,
						entityHolder.goodslist_item_iv_goodsimg,
						optionsGoodslistitem);
			} else {
				imageLoader.displayImage(datas.get(position).getGoodsImg(),
						entityHolder.goodslist_item_iv_goodsimg,
						optionsGoodslistitem);
			}
			entityHolder.goodslist_item_tv_goodsname.setText(datas.get(position)
					.getGoodsName());
			// The price is shown after a yuan sign and the sold count as "已售出N份", using the values
			// the entity returns.
			entityHolder.goodslist_item_tv_goodsprice.setText("¥"
					+ datas.get(position).getGoodsPrice());
			entityHolder.goodslist_item_tv_goodsquantity
					.setText("已售出" + datas.get(position).getQuantity() + "份");
			// Tags come from one comma-separated string, so "a,b" gives two tag views.
			String[] signs = datas.get(position).getSign().split(",");
			// A reused row drops the tags of the item it showed before.
			entityHolder.goodslist_item_llyt_goodssign.removeAllViews();
			if (signs.length > 0) {
				for (int i = 0; i < signs.length; i++) {
					TextView signTextView = new TextView(SearchActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					signTextView.setText(signs[i]);
					signTextView.setTextSize(10);
					signTextView.setGravity(Gravity.CENTER);
					signTextView.setPadding(7, 3, 7, 3);
					signTextView.setTextColor(getResources().getColor(R.color.car_base_redcolor));
					// The first tag sits flush at the left, and each later tag gets a 20 px left
					// margin to space it from the one before.
					if (i > 0) {
						params.leftMargin = 20;
					} else {
						params.leftMargin = 0;
					}
					signTextView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.car_outletlist_itemtype));
					entityHolder.goodslist_item_llyt_goodssign.addView(
							signTextView, params);
				}
			}

			return convertView;
		}

		/**
		 * Holds one row's views; ViewUtils.inject fills it in getView, and it is kept as the row's
		 * tag.
		 */
		public class EntityHolder {
			@ViewInject(R.id.goodslist_item_iv_goodsimg)
			ImageView goodslist_item_iv_goodsimg; // 商品图片
			@ViewInject(R.id.goodslist_item_tv_goodsname)
			TextView goodslist_item_tv_goodsname; // 商品名称
			@ViewInject(R.id.goodslist_item_tv_goodsprice)
			TextView goodslist_item_tv_goodsprice; // 商品价格
			@ViewInject(R.id.goodslist_item_tv_goodsquantity)
			TextView goodslist_item_tv_goodsquantity; // 商品已经卖出数量
			@ViewInject(R.id.goodslist_item_llyt_goodssign)
			LinearLayout goodslist_item_llyt_goodssign; // 标签布局
		}
	}
}
