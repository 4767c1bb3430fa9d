/*
 * Shows the user's orders in a swipeable list, loading them from the server each time the fragment
 * resumes. getAllOrderHttp posts a JSON request. On success it replaces the order list, builds the
 * image options, and then either refreshes the existing adapter or creates it and wires up row
 * clicks and a swipe delete menu. A row click opens the order detail screen with that order's id
 * and status. A swipe delete removes the row locally and then posts a delete request. The inner
 * adapter fills each row from the same list, labels status codes 1 to 5 and loads the product
 * image.
 */
package fragment;

import activity.OrderInfoActivity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import application.BaseGlobal;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.MyAllOrderItem;
import entity.MyAllOrderItem.ListEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

/*
 * 全部订单
 */
public class MyOrderAllOrderFragment extends BaseFragment {

	/**
	 * Filled in by ViewUtils from the layout; it is made visible once a load returns at least one
	 * order.
	 */
	@ViewInject(R.id.myorder_lv_all)
	SwipeMenuListView myorder_lv_all;
	/**
	 * Placeholder image, hidden once a load returns at least one order.
	 */
	@ViewInject(R.id.oder_noorder)
	ImageView oder_noorder;

	/**
	 * Holds the last parsed response; it is only read inside onSuccess.
	 */
	private MyAllOrderItem myAllOrderItem;
	/**
	 * Created on the first successful load; later loads reuse it through refreshDatas.
	 */
	private MyAllOrderAdapter adapter;
	// 订单数据源
	private List<ListEntity> myAllOrderListDatas = JListKit.newArrayList();

	/**
	 * Must be built before the adapter draws any rows, because getView passes it to every
	 * displayImage call.
	 */
	DisplayImageOptions optionsMyAllOrder;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_myorderallorder;
	}

	@Override
	protected void initParams() {
	}
	
	/**
	 * Reloading on every resume means changes made on the detail screen show up when the user
	 * returns.
	 */
	public void onResume() {
		super.onResume();
		//全部订单
		getAllOrderHttp();
	}

	/**
	 * ImageLoader初始化
	 */
	private void imageLoaderInit() {
		optionsMyAllOrder = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.car_goods_none)
				.showImageForEmptyUri(R.drawable.car_goods_none)
				.showImageOnLoading(R.drawable.car_goods_none).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	/**
	 * 获取全部订单
	 */
	private void getAllOrderHttp() {
		// The request body carries the user id and token, orderStatus 0 and page 1, so only the
		// first page is ever requested.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		map.put("orderStatus", 0);
		map.put("page", 1);
		String jsonString = JSON.toJSONString(map);

		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On failure only a toast is shown; the current list, adapter and views stay as they were.
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "order/orders", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastMaker.showLongToast("网络错误，请重新尝试！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						myAllOrderItem = JSONObject.parseObject(arg0.result,
								MyAllOrderItem.class);

						// A response with no data object leaves the list and views untouched.
						if (myAllOrderItem.getData() != null) {
							// the first page is reloaded on every resume, so the answer replaces the old entries
							myAllOrderListDatas.clear();
							myAllOrderListDatas.addAll(myAllOrderItem.getData()
									.getList());

							// When the list comes back empty, neither view's visibility is
							// changed, so whatever was last shown stays on screen.
							if (myAllOrderListDatas.size() > 0) {
								oder_noorder.setVisibility(View.GONE);
								myorder_lv_all.setVisibility(View.VISIBLE);
							}

							// Runs on every success, before the adapter is created, so the first
							// getView call already has the options; each run uses the same
							// settings.
							imageLoaderInit();

							// The listeners and the swipe menu are attached only when the adapter
							// is first created or the list view is new. Later reloads just refresh the data.
							if (adapter != null && myorder_lv_all.getAdapter() != null) {
								adapter.refreshDatas(myAllOrderListDatas);
							} else {
								adapter = new MyAllOrderAdapter(context,
										myAllOrderListDatas);
								myorder_lv_all.setAdapter(adapter);

								myorder_lv_all
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												Intent it = new Intent(
														getActivity(),
														OrderInfoActivity.class);
												// The id and status come from the fragment's list at
												// the clicked position, and that list is the one
												// handed to the adapter.
												it.putExtra(
														"orderId",
														myAllOrderListDatas.get(
																position).getOrderId());
												it.putExtra(
														"orderStatus",
														myAllOrderListDatas.get(
																position)
																.getOrderStatus());
												startActivity(it);
											}
										});

								// step 1. create a MenuCreator
								SwipeMenuCreator creator = new SwipeMenuCreator() {

									@Override
									public void create(SwipeMenu menu) {
										// create "delete" item
										SwipeMenuItem deleteItem = new SwipeMenuItem(
												getActivity());
										// set item background
										deleteItem.setBackground(new ColorDrawable(
												Color.rgb(0xF9, 0x3F, 0x25)));
										// set item width
										deleteItem.setWidth(dp2px(90));
										// set item title
										deleteItem.setTitle("删除");
										// set item title fontsize
										deleteItem.setTitleSize(18);
										// set item title font color
										deleteItem.setTitleColor(Color.WHITE);
										// add to menu
										menu.addMenuItem(deleteItem);
									}
								};
								// set creator
								myorder_lv_all.setMenuCreator(creator);

								// step 2. listener item click event
								myorder_lv_all
										.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
											@Override
											public boolean onMenuItemClick(
													int position, SwipeMenu menu,
													int index) {
												// The item is read before it is removed, so
												// deleteAllOrdersHttp still has its order id after
												// the row is gone.
												ListEntity item = myAllOrderListDatas
														.get(position);
												switch (index) {
												// The creator adds a single item, the delete button,
												// so 0 is the only index that can arrive.
												case 0:
													try {
														// 删除操作
														myAllOrderListDatas
																.remove(item);
														adapter.notifyDataSetChanged();
														// The row is removed and redrawn before the request
														// is sent, and neither callback touches the list, so
														// the row stays gone until the next resume reloads
														// the orders.
														deleteAllOrdersHttp(item);
													} catch (Exception e) {
													}
													break;
												}
												return false;
											}
										});
							}
						}

					}
				});
	}

	/**
	 * 删除订单
	 */
	private void deleteAllOrdersHttp(final ListEntity item) {
		// The delete body identifies the order by id alongside the same user id and token used for
		// loading.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		map.put("orderId", item.getOrderId());

		String jsonString = JSON.toJSONString(map);

		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "order/deleteOrder", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		// Converts using the screen density, and the cast drops any fraction; for example, 90 dp
		// at density 2.0 gives 180 px, and at 1.5 gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 全部订单适配器
	 */
	public class MyAllOrderAdapter extends SimpleBaseAdapter<ListEntity> {

		public MyAllOrderAdapter(Context c, List<ListEntity> datas) {
			super(c, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder;
			// A fresh row is inflated and its holder injected only when no recycled view is
			// offered; otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.order_myallorder_item,null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}

			// Every field is rewritten on each call because a recycled row still shows the
			// previous order's values.
			entityHolder.order_myallorder_tv_ordernum.setText("订单编号："+ datas.get(position).getOrderNo());
			entityHolder.order_myallorder_tv_goodsname.setText(datas.get(position).getSku().getSkuName());
			entityHolder.order_myallorder_tv_goodsnum.setText("共" + datas.get(position).getSku().getAmount()+ "件");
			entityHolder.order_myallorder_tv_goodsprice.setText("¥" + datas.get(position).getSku().getSkuPrice());

			// The status arrives as a string, so a non-numeric value throws NumberFormatException
			// here; any number outside 1 to 5 hides the label.
			switch (Integer.parseInt(datas.get(position).getOrderStatus())) {
			case 1:
				entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
				entityHolder.order_allorder_status_tv.setText("未付款");
				break;
			case 2:
				entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
				entityHolder.order_allorder_status_tv.setText("待发货");
				break;
			case 3:
				entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
				entityHolder.order_allorder_status_tv.setText("待收货");
				break;
			case 4:
				entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
				entityHolder.order_allorder_status_tv.setText("已取消");
				break;
			case 5:
				entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
				entityHolder.order_allorder_status_tv.setText("待评价");
				break;
			default:
				entityHolder.order_allorder_status_tv.setVisibility(View.GONE);
				break;

			}

			// With a null logo no image call is made for the row.
			if (datas.get(position).getSku().getSkuLogo() != null) {
				String logo = datas.get(position).getSku().getSkuLogo();
				// Only the first 13 characters, or fewer for a shorter logo, are scanned, and the
				// slashes among them are counted.
				String str1 = logo.substring(0, Math.min(13, logo.length()));
				char[] charArray = str1.toCharArray();
				int count = 0;
				for (int x = 0; x < charArray.length; x++) {
					String str2 = charArray[x] + "";
					if ("/".equals(str2)) {
						count++;
					}
				}
				// 地址协议后只有一个"/"时补全为"//"
				if (count == 1 && logo.length() > 5) {
					StringBuffer buffer = new StringBuffer(datas.get(position)
							.getSku().getSkuLogo());
					buffer.replace(5, 6, "//");
					String str = buffer.toString();
					imageLoader.displayImage(str,
							entityHolder.order_myallorder_iv, optionsMyAllOrder);
				} else {
					imageLoader.displayImage(datas.get(position).getSku().getSkuLogo(),
							entityHolder.order_myallorder_iv, optionsMyAllOrder);
				}
			}
			return convertView;
		}

		/**
		 * The ViewUtils.inject call in getView fills these fields by the ids in their annotations.
		 */
		private class EntityHolder {

			@ViewInject(R.id.order_myallorder_tv_ordernum)
			TextView order_myallorder_tv_ordernum;// 订单编号
			@ViewInject(R.id.order_myallorder_tv_goodsname)
			TextView order_myallorder_tv_goodsname;// 商品名
			@ViewInject(R.id.order_myallorder_tv_goodsnum)
			TextView order_myallorder_tv_goodsnum;// 商品数量
			@ViewInject(R.id.order_myallorder_tv_goodsprice)
			TextView order_myallorder_tv_goodsprice;// 商品价格
			@ViewInject(R.id.order_myallorder_iv)
			ImageView order_myallorder_iv;// 商品图片

			@ViewInject(R.id.order_allorder_status_tv)
			TextView order_allorder_status_tv;// 显示订单状态（包括已取消、未付款等）
		}
	}
}
