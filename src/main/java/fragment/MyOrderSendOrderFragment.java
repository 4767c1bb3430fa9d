/*
 * Shows the signed-in user's orders with status 2 in a swipeable list, reloading page 1 from the
 * server on every resume. getOrdersHttp posts a JSON body. On success it refills the shared row
 * list and builds the image options. On the first load into the list view it also attaches an
 * adapter, a row click that opens the order detail activity, and a one-item swipe menu. A swipe
 * delete removes the row locally, then posts the order id through deleteOrderHttp.
 * MyAllOrderAdapter draws each row with a recycled holder, a status label and a thumbnail whose
 * URL may be repaired first.
 */
package fragment;

import activity.OrderSendInfoActivity;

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

public class MyOrderSendOrderFragment  extends BaseFragment {

    /**
     * Holds the last parsed server answer; it is only read inside the success callback that sets
     * it.
     */
    private MyAllOrderItem myAllOrderItem;
    @ViewInject(R.id.myorder_lv_all)
    SwipeMenuListView myorder_lv_all;
    /**
     * The adapter is built on these rows, and both the row click and the swipe menu look entries
     * up here by list position. Its order must therefore match what is displayed.
     */
    private List<MyAllOrderItem.ListEntity> myAllOrderListDatas= JListKit.newArrayList();
    private MyAllOrderAdapter adapter;
    @ViewInject(R.id.oder_noorder)
    ImageView oder_noorder;//暂无订单
    /**
     * Stays null until the first successful load calls imageLoaderInit. That call comes before the
     * adapter is created or refreshed, so rows never draw with unset options.
     */
    DisplayImageOptions optionsMyAllOrder;//imgaLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myorderallorder;
    }

    /**
     * Nothing is prepared here; loading starts in onResume.
     */
    @Override
    protected void initParams() {
    }

    /**
     * Reloads on every resume, so returning from the order detail screen or after a swipe delete
     * shows the server's current list.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrdersHttp();
    }

    private void imageLoaderInit(){

        // Loading, empty-URI and failure states all show the same placeholder.
        // resetViewBeforeLoading clears an image left in a recycled row, RGB_565 drops alpha to
        // use two bytes per pixel, and a corner radius of 0 keeps bitmaps square.
        optionsMyAllOrder=new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none)
                .showImageForEmptyUri(R.drawable.car_goods_none)
                .showImageOnLoading(R.drawable.car_goods_none)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }


    //待发货订单网络请求
    private void getOrdersHttp(){
        // The body is a JSON object of the stored user id and token, orderStatus 2 (which the
        // adapter labels 待发货) and page 1. Only that first page is requested.
        Map<String,Object> map=new HashMap<>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderStatus", 2);
        map.put("page", 1);
        String jsonString= JSON.toJSONString(map);
        RequestParams params=new RequestParams("UTF-8");
        try {
            // UTF-8 is supported on every Java runtime, so the catch is not expected to run; if it
            // did, the request would go out without a body.
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Both callbacks run on the main thread, which is why the views and list are touched
        // directly. A failure shows a toast and leaves the list as it was.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL+"order/orders", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastMaker.showLongToast("网络错误，请重新尝试！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                myAllOrderItem= JSONObject.parseObject(response.result,MyAllOrderItem.class);
                // An answer without a data object changes nothing, neither the rows nor the
                // empty-order image.
                if (myAllOrderItem.getData()!=null){
                    // the first page is reloaded on every resume, so the answer replaces the old entries
                    myAllOrderListDatas.clear();
                    myAllOrderListDatas.addAll(myAllOrderItem.getData().getList());
                    // Only a non-empty answer hides the empty-order image and shows the list. An
                    // empty answer clears the rows but leaves both visibilities as they were.
                    if (myAllOrderListDatas.size()>0){
                        oder_noorder.setVisibility(View.GONE);
                        myorder_lv_all.setVisibility(View.VISIBLE);
                    }
                    // Rebuilt on every successful load, before any row can be drawn with it.
                    imageLoaderInit();
                    // The adapter, click listener and swipe menu are created only on the first
                    // load into this list view; later loads reuse them and just hand over the refilled list.
                    if (adapter != null && myorder_lv_all.getAdapter() != null){
                        adapter.refreshDatas(myAllOrderListDatas);
                    }else {
                        adapter=new MyAllOrderAdapter(context,myAllOrderListDatas);
                        myorder_lv_all.setAdapter(adapter);
                        // Passes the tapped row's orderId and orderStatus as extras to the detail
                        // activity.
                        myorder_lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent it = new Intent(getActivity(), OrderSendInfoActivity.class);
                                it.putExtra("orderId", myAllOrderListDatas.get(position).getOrderId());
                                it.putExtra("orderStatus", myAllOrderListDatas.get(position).getOrderStatus());
                                startActivity(it);
                            }
                        });
                        // Each row's swipe menu gets a single item, which is why index 0 is the
                        // only case handled below.
                        SwipeMenuCreator creator = new SwipeMenuCreator() {

                            @Override
                            public void create(SwipeMenu menu) {
                                // create "delete" item
                                SwipeMenuItem deleteItem = new SwipeMenuItem(
                                        getActivity());
                                // set item background
                                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                        0x3F, 0x25)));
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
                        myorder_lv_all.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(int pos, SwipeMenu menu, int index) {
                                // The row is read before removal so the removed entry and the id
                                // sent to the server refer to the same order. The list is changed
                                // locally before the request.
                                final MyAllOrderItem.ListEntity item = myAllOrderListDatas
                                        .get(pos);
                                // Index 0 is the delete item, the only one the creator adds.
                                switch (index) {
                                    case 0:
                                        try{
                                            myAllOrderListDatas.remove(item);
                                            adapter.notifyDataSetChanged();
                                            // The server is asked to delete only after the local
                                            // row is gone. Its answer is not used, so the next
                                            // resume's reload decides whether the order shows
                                            // again.
                                            deleteOrderHttp(item);
                                        }catch (Exception e){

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
     * Posts userId, userToken and the order id as JSON to order/deleteOrder. Both callbacks are
     * empty, so neither outcome changes the screen.
     */
    private void deleteOrderHttp(MyAllOrderItem.ListEntity item){
        Map<String , Object> map = new HashMap<>();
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

        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "order/deleteOrder", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    /**
     * Scales by the current display metrics and truncates to int, e.g. 90 dp at density 1.5 gives
     * 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Row adapter over the inherited datas list; it uses the fragment's imageLoader and
     * optionsMyAllOrder for thumbnails.
     */
    public class MyAllOrderAdapter extends SimpleBaseAdapter<MyAllOrderItem.ListEntity> {

        public MyAllOrderAdapter(Context context, List<MyAllOrderItem.ListEntity> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyAllOrderAdapter.EntityHolder entityHolder;
            // A new row view is inflated and its views are injected into a holder stored as the
            // tag. Recycled views reuse that holder, so every field below must be set on each
            // call.
            if (convertView == null) {
                entityHolder = new MyAllOrderAdapter.EntityHolder();
                // Inflating with a null parent means the layout_ attributes on the item layout's
                // root are not applied.
                convertView = layoutInflater.inflate(R.layout.order_myallorder_item, null);
                ViewUtils.inject(entityHolder, convertView);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (MyAllOrderAdapter.EntityHolder) convertView.getTag();
            }

            // Row texts follow fixed formats: 订单编号： plus the number, 共N件 for the amount (3 gives
            // 共3件), and ¥ before the price. Each row needs a non-null sku.
            entityHolder.order_myallorder_tv_ordernum.setText("订单编号："+datas.get(position).getOrderNo());
            entityHolder.order_myallorder_tv_goodsname.setText(datas.get(position).getSku().getSkuName());
            entityHolder.order_myallorder_tv_goodsnum.setText("共"+datas.get(position).getSkuAmount()+"件");
            entityHolder.order_myallorder_tv_goodsprice.setText("¥"+datas.get(position).getSku().getSkuPrice());
            //订单状态
            switch (Integer.parseInt(datas.get(position).getOrderStatus())){

                // orderStatus must be a decimal string, since parseInt throws on anything else.
                // Codes 1 to 5 each show their label.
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

                // Any other code hides the label. Every case sets visibility itself because a
                // recycled row may carry the previous order's state.
                default:
                    entityHolder.order_allorder_status_tv.setVisibility(View.GONE);
                    break;
            }
            if (datas.get(position).getSku().getSkuLogo()==null){

            }else {
                String skuLogo=datas.get(position).getSku().getSkuLogo();
                // a single slash in the URL head means "http:/" and needs a second one
                String transction=skuLogo.substring(0,Math.min(13,skuLogo.length()));
                char [] ch=transction.toCharArray();
                int count=0;
                for (int x=0;x<ch.length;x++){
                    String aresponse=""+ch[x];
                    if ("/".equals(aresponse)){
                        count++;
                    }
                }
                if (count==1 && skuLogo.length()>5)
                {
                    StringBuffer sb = new StringBuffer(datas.get(position).getSku().getSkuLogo());
                    sb.replace(5,6,"//");
                    String str=sb.toString();
                    imageLoader.displayImage(str, entityHolder.order_myallorder_iv, optionsMyAllOrder);
                }else {
                    // A logo with zero or several slashes in its head is loaded unchanged.
                    imageLoader.displayImage(datas.get(position).getSku().getSkuLogo(), entityHolder.order_myallorder_iv, optionsMyAllOrder);
                }

            }
            return convertView;
        }

        /**
         * ViewUtils.inject fills these fields through their id annotations when the row is first
         * inflated.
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
