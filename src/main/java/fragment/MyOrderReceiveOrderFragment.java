/*
 * Lists the signed-in user's orders awaiting receipt (status 3) and reloads the first page from
 * the server on each resume. onResume calls getOrdersHttp, whose success callback refills the
 * shared myAllOrderListDatas list and hides the empty-state image when at least one order came
 * back. It then either refreshes the adapter or creates it and attaches the row click listener,
 * which opens OrderSendInfoActivity. MyAllOrderAdapter draws each row with the display options
 * that imageLoaderInit builds before the adapter is first set.
 */
package fragment;

import activity.OrderSendInfoActivity;
import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

/**
 * The list is a plain ListView with no swipe menu, so rows cannot be deleted from this screen.
 */
public class MyOrderReceiveOrderFragment extends BaseFragment {
    /**
     * Null until the first response with data; after that it is refreshed rather than rebuilt
     * while the list view keeps an adapter.
     */
    private MyAllOrderAdapter adapter;
    private MyAllOrderItem myAllOrderItem;
    /*  订单显示列表   */
    @ViewInject(R.id.myorder_lv_all)
    ListView myorder_lv_all;
    @ViewInject(R.id.oder_noorder)
    ImageView oder_noorder;
    /**
     * Read by position in both the adapter and the click listener; cleared and refilled in place
     * on each load that has data.
     */
    private List<MyAllOrderItem.ListEntity> myAllOrderListDatas = JListKit.newArrayList();
    /**
     * Null until imageLoaderInit runs; getView passes it to every displayImage call.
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from OrderSendInfoActivity.
        getOrdersHttp();
    }

    private void imageLoaderInit() {
        // Uses one placeholder for loading, failure and an empty URI, 16-bit RGB_565 bitmaps,
        // memory caching and square corners (radius 0).
        optionsMyAllOrder = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none)
                .showImageForEmptyUri(R.drawable.car_goods_none)
                .showImageOnLoading(R.drawable.car_goods_none).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /*  网络获取待收货订单列表数据  */
    private void getOrdersHttp() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        // Status 3 is the code the adapter labels 待收货; only page 1 is requested.
        map.put("orderStatus", 3);
        map.put("page", 1);
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent asynchronously; the list and the views change only in the callbacks.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL+"order/orders", params,new RequestCallBack<String>() {
                    // An error shows a toast and the screen stays as it was.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastMaker.showLongToast("网络错误，请重新尝试！");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // fastjson binds the JSON body to MyAllOrderItem by property name.
                        myAllOrderItem= JSONObject.parseObject(responseInfo.result,MyAllOrderItem.class);
                        if (myAllOrderItem.getData()!=null){
                            // the first page is reloaded on every resume, so the answer replaces the old entries
                            myAllOrderListDatas.clear();
                            myAllOrderListDatas.addAll(myAllOrderItem.getData().getList());
                            // An empty result leaves the visibility of both views as it was.
                            if (myAllOrderListDatas.size()>0){
                                oder_noorder.setVisibility(View.GONE);
                                myorder_lv_all.setVisibility(View.VISIBLE);
                            }
                            imageLoaderInit();
                            // If the list view has no adapter, even when one was built before, the
                            // else branch runs and sets a new adapter and click listener.
                            if (adapter != null && myorder_lv_all.getAdapter() != null){
                                adapter.refreshDatas(myAllOrderListDatas);
                            }else{
                                adapter=new MyAllOrderAdapter(context,myAllOrderListDatas);
                                myorder_lv_all.setAdapter(adapter);
                                // A shipped order opens its shipments, where its receipt is confirmed.
                                myorder_lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent it = new Intent(getActivity(), OrderSendInfoActivity.class);
                                        // position indexes myAllOrderListDatas, the list the
                                        // adapter was built from.
                                        it.putExtra("orderId", myAllOrderListDatas.get(position).getOrderId());
                                        it.putExtra("orderStatus", myAllOrderListDatas.get(position).getOrderStatus());
                                        startActivity(it);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    public class MyAllOrderAdapter extends SimpleBaseAdapter<MyAllOrderItem.ListEntity> {
        public MyAllOrderAdapter(Context context,List<MyAllOrderItem.ListEntity> datas) {
            super(context, datas);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder = null;
            // Rows are recycled. Only a missing convertView is inflated and injected; otherwise
            // the holder in the tag is reused, and every view is set again below.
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
            // A status string that is not a decimal integer makes parseInt throw. Codes 1 to 5
            // show a label, and any other code hides the label view.
            int ordersStatus = Integer.parseInt(datas.get(position).getOrderStatus());
            switch (ordersStatus) {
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
            String imageUrl = datas.get(position).getSku().getSkuLogo();
            // A null logo sends no image request for this row.
            if (imageUrl != null) {
                // 地址前缀中只有一个 "/" 时补成 "//"
                String logo=imageUrl.substring(0,Math.min(13,imageUrl.length()));
                char[] imageChar = logo.toCharArray();
                int i = 0;
                String tempStr = null;
                for (int j = 0; j < imageChar.length; j++) {
                    tempStr = imageChar[j] + "";
                    if ("/".equals(tempStr)) {
                        i++;
                    }
                }
                if (i == 1 && imageUrl.length() > 5) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(datas.get(position).getSku().getSkuLogo());
                    sb.replace(5, 6, "//");
                    String newImageUrl = sb.toString();
                    imageLoader.displayImage(newImageUrl, entityHolder.order_myallorder_iv, optionsMyAllOrder);
                } else {
                    // Zero or several slashes in the prefix, or a URL of five characters or fewer,
                    // leaves the logo unchanged.
                    imageLoader.displayImage(datas.get(position).getSku().getSkuLogo(), entityHolder.order_myallorder_iv, optionsMyAllOrder);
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
