/*
 * Lists the signed-in user's unpaid orders (status 1) in a swipeable list, and reloads the first
 * page from the server each time the fragment resumes. onResume calls getOrdersHttp, which posts
 * the user id, token, status and page as JSON. Its success callback refills the shared
 * myPayOrderListDatas list, hides the empty-state image when there are orders, and either
 * refreshes the existing adapter or builds one and attaches the row click and swipe-delete
 * listeners. A row tap opens OrderInfoActivity; the swipe button takes the row out of the list and
 * posts its order id to the delete endpoint. MyAllOrderAdapter draws each entry with the display
 * options that imageLoaderInit builds beforehand.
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
 * The context field handed to the adapter is not declared in this class, so it comes from
 * BaseFragment.
 */
public class MyOrderPayOrderFragment extends BaseFragment {
    /**
     * Null until the first response that carries data; after that, later loads reuse it through
     * refreshDatas while the list view still has an adapter.
     */
    private MyAllOrderAdapter adapter;
    /**
     * Holds the last parsed response and is only read inside the success callback that sets it.
     */
    private MyAllOrderItem myAllOrderItem;
    /* 订单显示列表 */
    @ViewInject(R.id.myorder_lv_all)
    SwipeMenuListView myorder_lv_all;
    /**
     * Hidden, and the list shown, only when a response contains at least one order; nothing in
     * this class makes it visible again.
     */
    @ViewInject(R.id.oder_noorder)
    ImageView oder_noorder;
    /**
     * Shared by the adapter, the row click listener and the swipe menu listener, so a list-view
     * position indexes this same list; it is cleared and refilled in place on each load that has
     * data.
     */
    private List<MyAllOrderItem.ListEntity> myPayOrderListDatas = JListKit.newArrayList();
    /**
     * Null until imageLoaderInit runs; getView passes it to every displayImage call, so it has to
     * be built before the adapter first draws.
     */
    DisplayImageOptions optionsMyPayOrder;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected int getLayoutId() {
        // The same layout as MyOrderReceiveOrderFragment, so both fragments inject the same list
        // and empty-image ids.
        return R.layout.fragment_myorderallorder;
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request goes out on every resume, so returning from OrderInfoActivity reloads the
        // first page.
        getOrdersHttp();
    }

    private void imageLoaderInit() {
        // Loading, failure and an empty URI all show the same placeholder. RGB_565 stores two
        // bytes per pixel instead of four, and a corner radius of 0 leaves the bitmap square.
        // These options are rebuilt on every successful load.
        optionsMyPayOrder = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none)
                .showImageForEmptyUri(R.drawable.car_goods_none)
                .showImageOnLoading(R.drawable.car_goods_none).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /* 网络获取未付款订单列表数据 */
    private void getOrdersHttp() {
        // The body serialises to a JSON object with userId, userToken, orderStatus 1 and page 1.
        // Status 1 is the code the adapter labels 未付款, and only the first page is ever requested.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderStatus", 1);
        map.put("page", 1);
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            // The entity carries the JSON as UTF-8 text. Every Java platform supports UTF-8, so
            // the catch only matters in theory; if it ran, it would print the trace and the
            // request would go out without a body.
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent asynchronously through the application's shared HttpUtils. getOrdersHttp returns at
        // once, and every list and view change happens in the callbacks below.
        LocalApplication
                .getInstance()
                .httpUtils
                .send(HttpRequest.HttpMethod.POST,
                        ConstantsUtil.SERVER_URL + "order/orders", params,
                        new RequestCallBack<String>() {
                            // A failure shows a toast; the list and whatever visibility the views
                            // had are kept.
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastMaker.showLongToast("网络错误，请重新尝试！");
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                // fastjson binds the JSON body to MyAllOrderItem by property name.
                                myAllOrderItem = JSONObject.parseObject(
                                        responseInfo.result,
                                        MyAllOrderItem.class);
                                // A response without data leaves the list and the views
                                // unchanged.
                                if (myAllOrderItem.getData() != null) {
                                    // the first page is reloaded on every resume, so the answer replaces the old entries
                                    myPayOrderListDatas.clear();
                                    myPayOrderListDatas.addAll(myAllOrderItem
                                            .getData().getList());
                                    // With zero orders neither view is touched, so whichever of
                                    // the empty image and the list was visible before stays
                                    // visible.
                                    if (myPayOrderListDatas.size() > 0) {
                                        oder_noorder.setVisibility(View.GONE);
                                        myorder_lv_all.setVisibility(View.VISIBLE);
                                    }
                                    // Runs before the branch below, so the adapter's first getView
                                    // already finds optionsMyPayOrder set.
                                    imageLoaderInit();
                                    // Listeners and the swipe menu are attached only once, when
                                    // the adapter is first created or the list view is new.
                                    if (adapter != null && myorder_lv_all.getAdapter() != null) {
                                        // refreshDatas receives the same list object the adapter
                                        // was built with, which has just been refilled.
                                        adapter.refreshDatas(myPayOrderListDatas);
                                    } else {
                                        // A new adapter is built either on the first load or when
                                        // the list view has no adapter; only in this branch are
                                        // the click and swipe listeners attached.
                                        adapter = new MyAllOrderAdapter(context,
                                                myPayOrderListDatas);
                                        myorder_lv_all.setAdapter(adapter);
                                        // 列表点击事件
                                        myorder_lv_all
                                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(
                                                            AdapterView<?> parent,
                                                            View view,
                                                            int position, long id) {
                                                        // position indexes myPayOrderListDatas, the list the
                                                        // adapter was built from, so the row tapped and the
                                                        // entry read match.
                                                        Intent it = new Intent(
                                                                getActivity(),
                                                                OrderInfoActivity.class);
                                                        // The order id and the order status are both passed
                                                        // as extras under the keys "orderId" and
                                                        // "orderStatus".
                                                        it.putExtra(
                                                                "orderId",
                                                                myPayOrderListDatas
                                                                        .get(position)
                                                                        .getOrderId());
                                                        it.putExtra(
                                                                "orderStatus",
                                                                myPayOrderListDatas
                                                                        .get(position)
                                                                        .getOrderStatus());
                                                        startActivity(it);
                                                    }
                                                });
                                        // 列表item删除功能
                                        // step 1. create a MenuCreator
                                        SwipeMenuCreator creator = new SwipeMenuCreator() {
                                            // SwipeMenuListView calls this to build a row's menu.
                                            // Adding a single item makes the delete button index
                                            // 0, which is the one case handled below.
                                            @Override
                                            public void create(SwipeMenu menu) {
                                                // create "delete" item
                                                SwipeMenuItem deleteItem = new SwipeMenuItem(
                                                        getActivity());
                                                // set item background
                                                deleteItem
                                                        .setBackground(new ColorDrawable(
                                                                Color.rgb(
                                                                        0xF9,
                                                                        0x3F,
                                                                        0x25)));
                                                // set item width
                                                deleteItem
                                                        .setWidth(dp2px(90));
                                                // set item title
                                                deleteItem
                                                        .setTitle("删除");
                                                // set item title fontsize
                                                deleteItem
                                                        .setTitleSize(18);
                                                // set item title font color
                                                deleteItem
                                                        .setTitleColor(Color.WHITE);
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
                                                            int pos,
                                                            SwipeMenu menu,
                                                            int index) {
                                                        // The entry is fetched before the switch so that it
                                                        // can be both removed from the list and sent for
                                                        // deletion.
                                                        MyAllOrderItem.ListEntity item = myPayOrderListDatas
                                                                .get(pos);
                                                        switch (index) {
                                                            case 0:
                                                                try {
                                                                    // The row leaves the list and the adapter is
                                                                    // notified before the request is sent, so it
                                                                    // disappears at once. Any exception raised in these
                                                                    // three steps is dropped.
                                                                    myPayOrderListDatas
                                                                            .remove(item);
                                                                    adapter.notifyDataSetChanged();
                                                                    // The removed entry is passed on; its order id is
                                                                    // still readable after removal.
                                                                    deletePayOrdersHttp(item);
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

    // 删除未付款订单
    private void deletePayOrdersHttp(MyAllOrderItem.ListEntity item) {
        // The body is userId, userToken and the entry's orderId as JSON, posted to
        // order/deleteOrder.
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
        // Neither callback reads the reply; the row was already taken out of the list before this
        // call.
        LocalApplication
                .getInstance()
                .httpUtils
                .send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL
                        + "order/deleteOrder", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                            }
                        });
    }

    /**
     * Converts dp to pixels with the current display density and truncates the result. For
     * example, 90 dp is 180 px at density 2.0 and 135 px at density 1.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Draws one order per row. As an inner class it reads the fragment's imageLoader and
     * optionsMyPayOrder at draw time.
     */
    public class MyAllOrderAdapter extends SimpleBaseAdapter<MyAllOrderItem.ListEntity> {
        public MyAllOrderAdapter(Context context,
                                 List<MyAllOrderItem.ListEntity> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder = null;
            // Rows are recycled. A view is inflated and its holder injected only when none is
            // offered; otherwise the holder stored in the tag is reused, so every view below must
            // be set on each call.
            if (convertView == null) {
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(
                        R.layout.order_myallorder_item, null);
                ViewUtils.inject(entityHolder, convertView);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }

            entityHolder.order_myallorder_tv_ordernum.setText("订单编号："
                    + datas.get(position).getOrderNo());
            entityHolder.order_myallorder_tv_goodsname.setText(datas.get(
                    position).getSku().getSkuName());
            entityHolder.order_myallorder_tv_goodsnum.setText("共"
                    + datas.get(position).getSkuAmount() + "件");
            entityHolder.order_myallorder_tv_goodsprice.setText("¥"
                    + datas.get(position).getSku().getSkuPrice());
            // The status arrives as a string; a value that is not a decimal integer makes parseInt
            // throw NumberFormatException. Codes 1 to 5 get a label, and any other code hides the
            // label view.
            int ordersStatus = Integer.parseInt(datas.get(position)
                    .getOrderStatus());
            switch (ordersStatus) {
                case 1:
                    entityHolder.order_allorder_status_tv
                            .setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("未付款");
                    break;
                case 2:
                    entityHolder.order_allorder_status_tv
                            .setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("待发货");
                    break;
                case 3:
                    entityHolder.order_allorder_status_tv
                            .setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("待收货");
                    break;
                case 4:
                    entityHolder.order_allorder_status_tv
                            .setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("已取消");
                    break;
                case 5:
                    entityHolder.order_allorder_status_tv
                            .setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("待评价");
                    break;
                default:
                    entityHolder.order_allorder_status_tv.setVisibility(View.GONE);
                    break;
            }
            // A null logo sends no image request for this row.
            if (datas.get(position).getSku().getSkuLogo() != null) {
                // 地址前缀中只有一个 "/" 时补成 "//"
                String logo = datas.get(position).getSku().getSkuLogo();
                // Only the first 13 characters, or fewer for a shorter value, are checked, so
                // slashes later in the path don't count.
                logo = logo.substring(0, Math.min(13, logo.length()));
                char[] imageChar = logo.toCharArray();
                int i = 0;
                String tempStr = null;
                for (int j = 0; j < imageChar.length; j++) {
                    tempStr = imageChar[j] + "";
                    if ("/".equals(tempStr)) {
                        i++;
                    }
                }
                if (i == 1 && logo.length() > 5) {
                    StringBuffer sb = new StringBuffer(datas.get(position)
                            .getSku().getSkuLogo());
                    sb.replace(5, 6, "//");
                    String newImageUrl = sb.toString();
                    imageLoader.displayImage(newImageUrl,
                            entityHolder.order_myallorder_iv, optionsMyPayOrder);
                } else {
                    // With zero or several slashes in the prefix, or a value of five characters or
                    // fewer, the logo is loaded as it is.
                    imageLoader.displayImage(datas.get(position).getSku()
                            .getSkuLogo(), entityHolder.order_myallorder_iv, optionsMyPayOrder);
                }
            }
            return convertView;
        }

        private class EntityHolder {
            @ViewInject(R.id.order_myallorder_tv_ordernum)
            TextView order_myallorder_tv_ordernum;
            @ViewInject(R.id.order_allorder_status_tv)
            TextView order_allorder_status_tv;
            @ViewInject(R.id.order_myallorder_tv_goodsname)
            TextView order_myallorder_tv_goodsname;
            @ViewInject(R.id.order_myallorder_tv_goodsnum)
            TextView order_myallorder_tv_goodsnum;
            @ViewInject(R.id.order_myallorder_tv_goodsprice)
            TextView order_myallorder_tv_goodsprice;
            @ViewInject(R.id.order_myallorder_iv)
            ImageView order_myallorder_iv;
        }
    }
}
