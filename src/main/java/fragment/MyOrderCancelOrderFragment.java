/*
 * Shows the user's cancelled orders in a swipeable list and lets them delete an order by swiping
 * it. Every onResume posts a JSON query for page 1 of orders with status 4 and refills the shared
 * myAllOrderListDatas list from the answer. The first successful load creates the adapter, the row
 * click handler (opens OrderInfoActivity) and the swipe menu, and later loads only refresh the
 * adapter. A swipe delete removes the row locally at once and then asks the server to delete the
 * order. The adapter's rows use the image options built in imageLoaderInit before the adapter
 * exists.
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

/**
 * 已取消订单
 */

public class MyOrderCancelOrderFragment extends BaseFragment {
    /**
     * Injected list view; it starts out with no adapter, which is how the first load is
     * recognised.
     */
    @ViewInject(R.id.myorder_lv_all)
    SwipeMenuListView myorder_lv_all;
    private MyAllOrderItem myAllOrderItem;
    /**
     * Backing list for the row click and swipe handlers, which both index into it by list
     * position, so its order must match what the adapter shows.
     */
    private List<MyAllOrderItem.ListEntity> myAllOrderListDatas = JListKit.newArrayList();
    private MyAllOrderAdapter adapter;
    /**
     * Built in imageLoaderInit on each successful load; getView passes it to every displayImage
     * call.
     */
    DisplayImageOptions optionsMyAllOrder;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Empty-state image, hidden once a load returns at least one order.
     */
    @ViewInject(R.id.oder_noorder)
    ImageView oder_noorder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myorderallorder;
    }

    @Override
    protected void initParams() {

    }

    /**
     * Reloading on every resume means that coming back from OrderInfoActivity, or from another
     * screen, shows the server's current list, including any deletions made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrdersHttp();
    }

    /**
     * One placeholder drawable covers loading, failure and an empty URI. RGB_565 stores two bytes
     * per pixel with no alpha, and a corner radius of 0 leaves the bitmaps unrounded.
     */
    private void imageLoaderInit() {
        optionsMyAllOrder = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.car_goods_none)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.car_goods_none)
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /**
     * Only page 1 is ever requested, so the list holds only what the server returns for that page.
     */
    private void getOrdersHttp() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        // Status 4 is the value the adapter's switch labels as cancelled ("已取消").
        map.put("orderStatus", 4);
        map.put("page", 1);
        final String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        // UTF-8 is always supported by Java, so the catch is not reached in practice; if it were,
        // the request would go out without a body.
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance()
                .httpUtils
                .send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL
                        + "order/orders", params, new RequestCallBack<String>() {
                    // A failed request only shows a toast, so the list keeps whatever it held
                    // before.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastMaker.showLongToast("网络错误，请重新尝试！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        myAllOrderItem = JSONObject.parseObject(arg0.result, MyAllOrderItem.class);
                        // When data is null, the list stays as it was. The views' visibility is
                        // switched only when at least one order arrives.
                        if (myAllOrderItem.getData() != null) {
                            // the first page is reloaded on every resume, so the answer replaces the old entries
                            myAllOrderListDatas.clear();
                            myAllOrderListDatas.addAll(myAllOrderItem.getData().getList());
                            // With an empty answer, neither view's visibility is changed, so they
                            // stay as the layout or the previous load left them.
                            if (myAllOrderListDatas.size() > 0) {
                                oder_noorder.setVisibility(View.GONE);
                                myorder_lv_all.setVisibility(View.VISIBLE);
                            }
                            // This must run before the adapter is created below, otherwise the
                            // first getView calls would get null options.
                            imageLoaderInit();
                            // The adapter, click listener and swipe menu are set up only on the
                            // first successful load into this list view. Later refreshes only hand the refilled list
                            // to the existing adapter.
                            if (adapter != null && myorder_lv_all.getAdapter() != null) {
                                adapter.refreshDatas(myAllOrderListDatas);
                            } else {
                                adapter = new MyAllOrderAdapter(context, myAllOrderListDatas);
                                myorder_lv_all.setAdapter(adapter);

                                myorder_lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The order id and status of the tapped row are passed as
                                        // intent extras under the keys "orderId" and
                                        // "orderStatus".
                                        Intent it = new Intent(getActivity(), OrderInfoActivity.class);
                                        it.putExtra("orderId", myAllOrderListDatas.get(position).getOrderId());
                                        it.putExtra("orderStatus", myAllOrderListDatas.get(position).getOrderStatus());
                                        startActivity(it);
                                    }
                                });

                                // The creator adds exactly one item, so the menu click handler
                                // below only ever receives index 0.
                                SwipeMenuCreator creator = new SwipeMenuCreator() {

                                    @Override
                                    public void create(SwipeMenu menu) {
                                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                                getActivity());
                                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                                        // The 90 dp width becomes pixels for the current screen,
                                        // for example 180 px at density 2.0.
                                        deleteItem.setWidth(dp2px(90));
                                        deleteItem.setTitle("删除");
                                        deleteItem.setTitleSize(18);
                                        deleteItem.setTitleColor(Color.WHITE);
                                        menu.addMenuItem(deleteItem);
                                    }
                                };
                                myorder_lv_all.setMenuCreator(creator);
                                myorder_lv_all.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                                        // The entity is taken before the removal so the server
                                        // request still has its order id. The row disappears at
                                        // once, and deleteOrderHttp's callbacks are empty. The
                                        // local removal therefore stands whatever the server
                                        // answers, until the next reload on resume.
                                        MyAllOrderItem.ListEntity item = myAllOrderListDatas.get(position);
                                        switch (index) {
                                            case 0:
                                                try {
                                                    myAllOrderListDatas.remove(item);
                                                    adapter.notifyDataSetChanged();
                                                    deleteOrderHttp(item);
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
     * Posts userId, userToken and orderId as a JSON body to order/deleteOrder; both callbacks
     * ignore the outcome.
     */
    private void deleteOrderHttp(MyAllOrderItem.ListEntity item) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderId", item.getOrderId());
        final String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance()
                .httpUtils
                .send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL
                        + "order/deleteOrder", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates, for example 90
     * dp at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Binds each ListEntity to a row showing the order number, SKU name, item count, price, a
     * status label and the SKU logo.
     */
    public class MyAllOrderAdapter extends SimpleBaseAdapter<MyAllOrderItem.ListEntity> {
        public MyAllOrderAdapter(Context c, List<MyAllOrderItem.ListEntity> datas) {
            super(c, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder;
            // Rows are recycled: a new row is inflated and its holder filled by annotation
            // injection only once, and later calls reuse the holder stored in the view's tag.
            if (convertView == null) {
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.order_myallorder_item, null);
                ViewUtils.inject(entityHolder, convertView);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }
            entityHolder.order_myallorder_tv_ordernum.setText("订单编号：" + datas.get(position).getOrderNo());
            entityHolder.order_myallorder_tv_goodsname.setText(datas.get(position).getSku().getSkuName());
            entityHolder.order_myallorder_tv_goodsnum.setText("共" + datas.get(position).getSkuAmount() + "件");
            entityHolder.order_myallorder_tv_goodsprice.setText("¥" + datas.get(position).getSku().getSkuPrice());
            // The status is a string, so a non-numeric value makes Integer.parseInt throw
            // NumberFormatException. Every branch sets the label's visibility explicitly because a
            // recycled row may still carry the previous row's state.
            switch (Integer.parseInt(datas.get(position).getOrderStatus())) {
                case 1:   //待支付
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
            // Only the logo URL's first 13 characters are checked, which covers the scheme and the
            // start of the host; a missing or shorter one is looked at whole.
            String logoUrl = datas.get(position).getSku().getSkuLogo() == null ? "" : datas.get(position).getSku().getSkuLogo();
            // Math.min keeps substring in range for logos shorter than 13 characters; an empty
            // logo gives an empty prefix and a count of 0.
            String str1 = logoUrl.substring(0, Math.min(13, logoUrl.length()));
            char[] array1 = str1.toCharArray();
            int count = 0;
            for (int x = 0; x < array1.length; x++) {
                String str2 = array1[x] + "";
                if ("/".equals(str2)) {
                    count++;
                }
            }
            if (count == 1 && logoUrl.length() > 5) {   //判断是否有不规范

                // This reads getSkuLogo again rather than logoUrl; it cannot be null here, because
                // a null logo became "" and fails the length test.
                StringBuffer stringBuilder = new StringBuffer(datas.get(position).getSku().getSkuLogo());
                stringBuilder.replace(5, 6, "//");
                String urlString = stringBuilder.toString();
                imageLoader.displayImage(urlString, entityHolder.order_myallorder_iv, optionsMyAllOrder);
            } else
                imageLoader.displayImage(datas.get(position).getSku().getSkuLogo(), entityHolder.order_myallorder_iv, optionsMyAllOrder);
            return convertView;
        }

        /**
         * Each field is filled by ViewUtils.inject from the view with the matching id in
         * order_myallorder_item.
         */
        private class EntityHolder {
            @ViewInject(R.id.order_myallorder_iv)
            ImageView order_myallorder_iv;
            @ViewInject(R.id.order_myallorder_tv_ordernum)
            TextView order_myallorder_tv_ordernum;
            @ViewInject(R.id.order_myallorder_tv_goodsname)
            TextView order_myallorder_tv_goodsname;
            @ViewInject(R.id.order_myallorder_tv_goodsnum)
            TextView order_myallorder_tv_goodsnum;
            @ViewInject(R.id.order_myallorder_tv_goodsprice)
            TextView order_myallorder_tv_goodsprice;
            @ViewInject(R.id.order_allorder_status_tv)
            TextView order_allorder_status_tv;
        }
    }

}
