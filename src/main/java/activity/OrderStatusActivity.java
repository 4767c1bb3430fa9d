/*
 * Shows the tracking history of one order. initParams sets the title, reads orderId from the
 * launching Intent and posts user id, token and order id as a JSON body to order/trackOrder. On
 * success the reply is parsed into orderStatusItem; when it has data, initViews fills the order
 * number, a status label mapped from the numeric status and the delivery-way text, then sets
 * OrderStatusAdapter, which lists each track entry's content and time. orderStatusItem is the
 * state that the callbacks, initViews and the adapter share, and the adapter reads it live on
 * every call. On failure the header fields are refilled from an earlier parsed reply, if there is
 * one.
 */
package activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import entity.OrderStatusItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

public class OrderStatusActivity extends BaseActivity {

    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back;

    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head;

    @ViewInject(R.id.orderstatus_ordernum)
    TextView orderstatus_ordernum;
    @ViewInject(R.id.orderstatus_orderstatus)
    TextView orderstatus_orderstatus;
    @ViewInject(R.id.orderstatus_ordersendway)
    TextView orderstatus_ordersendway;
    @ViewInject(R.id.list)
    ListView mList;


    /**
     * Assigned only in onSuccess, so it stays null until the first reply is parsed; onFailure
     * checks for that null before using it.
     */
    private OrderStatusItem orderStatusItem;
    private String orderId="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderstatus;
    }

    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("订单跟踪");
        // orderId has to be read before the request is built, because the map copies its value at
        // build time; a missing extra leaves it null and it is sent that way.
        orderId=getIntent().getStringExtra("orderId");
        getOrderStatusHttp();
    }

    private void getOrderStatusHttp() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderId",orderId);
        String jsonString = JSON.toJSONString(map);
        // The JSON text is sent as the raw UTF-8 request body, not as form fields; if the encoding
        // were rejected, the exception is only printed and the request is still sent.
        RequestParams requestParams = new RequestParams("UTF-8");
        try {
            requestParams.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL + "order/trackOrder", requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        orderStatusItem = JSONObject.parseObject(arg0.result, OrderStatusItem.class);
                        // initViews reads getData() without checks, so it runs only when the reply
                        // carries a data object; a reply without data leaves the screen unchanged.
                        if(orderStatusItem.getData()!=null){
                            initViews();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                        // nothing loaded yet, nothing to show
                        if (orderStatusItem == null || orderStatusItem.getData() == null) {
                            return;
                        }
                        // Only the three header fields are refreshed here from the last successful
                        // reply; the track list is left as it is.
                        orderstatus_ordernum.setText(orderStatusItem.getData().getOrderNo());
                        orderstatus_ordersendway.setText("快递");
                        switch (orderStatusItem.getData().getOrderStatus()){
                            case 1:
                                orderstatus_orderstatus.setText("待付款");
                                break;
                            case 2:
                                orderstatus_orderstatus.setText("待发货");
                                break;
                            case 3:
                                orderstatus_orderstatus.setText("待收货");
                                break;
                            case 4:
                                orderstatus_orderstatus.setText("已取消");
                                break;
                            case 5:
                                orderstatus_orderstatus.setText("待评价");
                                break;
                        }
                    }
                });
    }

    protected void initViews() {
        orderstatus_ordernum.setText(orderStatusItem.getData().getOrderNo());
        // Maps status 1 to 5 onto a label, e.g. status 3 shows "待收货"; any other value matches no
        // case and keeps the view's previous text.
        switch (Integer.valueOf(orderStatusItem.getData().getOrderStatus())){
            case 1:
                orderstatus_orderstatus.setText("待付款");
                break;
            case 2:
                orderstatus_orderstatus.setText("待发货");
                break;
            case 3:
                orderstatus_orderstatus.setText("待收货");
                break;
            case 4:
                orderstatus_orderstatus.setText("已取消");
                break;
            case 5:
                orderstatus_orderstatus.setText("待评价");
                break;
        }
        orderstatus_ordersendway.setText("快递");
        // A new adapter is created on every successful reply, and it reads the current
        // orderStatusItem rather than a copy.
        mList.setAdapter(new OrderStatusAdapter());
    }


    @OnClick(R.id.car_backbutton_rlyt_back)
    private void orderStatusBackClick(View v) {
        finish();
        // Called after finish so that the closing screen uses the left-to-right slide animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Keeps no list of its own: count, items and rows all come from orderStatusItem's track list,
     * so that list must be non-null before the adapter is attached.
     */
    class OrderStatusAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return orderStatusItem.getData().getTrack().size();
        }

        @Override
        public Object getItem(int position) {
            return orderStatusItem.getData().getTrack().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout is inflated, and its two TextViews are cached in a holder on the tag,
            // only when no recycled view is passed in; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderStatusActivity.this).inflate(R.layout.item_order_status, parent, false);
                StatusViewHoler holer = new StatusViewHoler();
                holer.mContentText=(TextView) convertView.findViewById(R.id.text_content);
                holer.mTimeText=(TextView) convertView.findViewById(R.id.text_time);
                convertView.setTag(holer);
            }
            StatusViewHoler holer = (StatusViewHoler) convertView.getTag();
            holer.mContentText.setText(orderStatusItem.getData().getTrack().get(position).getContent());
            holer.mTimeText.setText(orderStatusItem.getData().getTrack().get(position).getTime());
            return convertView;
        }
    }


     /**
      * Holds the content and time TextViews of one row so that recycled rows skip findViewById.
      */
     class StatusViewHoler {
        public  TextView mContentText;
        public TextView mTimeText;

    }
}
