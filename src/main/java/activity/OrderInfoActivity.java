/*
 * Shows one order's details: the order is fetched by id on every resume and on pull-to-refresh,
 * parsed into an OrderInfoItem, and the whole screen is rebuilt from it in initViews. initParams
 * reads the order id and a starting status from the launching intent. Once an order is fetched,
 * its own status replaces that value before the views are filled, and the status decides which
 * bottom buttons appear. Goods rows are built in code, one per SKU, each tagged with its SKU so
 * the row click can open the goods screen. The bottom buttons start payment, send a cancel
 * request, or open the review screen with the whole order.
 */
package activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import jalvalin.MyBaseDialog;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.OrderInfoItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

import view.ToastMaker;

/**
 * Every field marked ViewInject is bound to a layout view. The fields left null here are filled by
 * the fetch callback and by initParams.
 */
public class OrderInfoActivity extends BaseActivity {
    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back; /*返回按钮*/
    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head; /*头部标题*/

    /*地址栏*/
    @ViewInject(R.id.orderinfo_llyt_tv_username)
    TextView orderinfo_llyt_tv_username; /*收件人*/
    @ViewInject(R.id.orderinfo_llyt_tv_userphone)
    TextView orderinfo_llyt_tv_userphone; /*收件人电话*/
    @ViewInject(R.id.orderinfo_llyt_tv_addressdetail)
    TextView orderinfo_llyt_tv_addressdetail; /*详细地址*/

    /*底部相关*/
    @ViewInject(R.id.orderinfo_bottom)
    RelativeLayout orderinfo_bottom;
    @ViewInject(R.id.orderinfo_access)
    TextView orderinfo_access; /*评价 按钮*/

    @ViewInject(R.id.orderinfo_paycancel)
    TextView orderinfo_paycancel; /*取消  按钮*/
    @ViewInject(R.id.orderinfo_paynow)
    TextView orderinfo_paynow; /*支付  按钮*/

    /*订单状态栏相关*/
    @ViewInject(R.id.orderinfo_rlyt_orderstatus)
    RelativeLayout orderinfo_rlyt_orderstatus;
    @ViewInject(R.id.orderinfo_tv_orderstatustext)
    TextView orderinfo_tv_orderstatustext;

    @ViewInject(R.id.orderinfo_tv_callserver)
    TextView orderinfo_tv_callserver; /*拨打客服电话*/
    @ViewInject(R.id.orderinfo_scroll)
    ScrollView orderinfo_scroll;

    /* 商品信息列表 */
    @ViewInject(R.id.orderinfo_llyt_goodsinfo)
    LinearLayout orderinfo_llyt_goodsinfo;

    /* 订单金额价格栏 */
    @ViewInject(R.id.orderinfo_tv_goodstotalprice)
    TextView orderinfo_tv_goodstotalprice; /* 商品总价 */
    @ViewInject(R.id.orderinfo_tv_freightprice)
    TextView orderinfo_tv_freightprice; /* 运费 */
    @ViewInject(R.id.orderinfo_tv_couponprice)
    TextView orderinfo_tv_couponprice; /* 优惠券 */
    @ViewInject(R.id.orderinfo_tv_realitypay)
    TextView orderinfo_tv_realitypay; /* 实付款 */

    /* 订单基本信息栏  */
    @ViewInject(R.id.orderinfo_tv_ordernum)
    TextView orderinfo_tv_ordernum; /* 订单编号*/
    @ViewInject(R.id.orderinfo_tv_ordertime)
    TextView orderinfo_tv_ordertime; /* 订单时间 */
    @ViewInject(R.id.orderinfo_tv_orderpayway)
    TextView orderinfo_tv_orderpayway; /* 支付方式 */
    @ViewInject(R.id.orderinfo_tv_ordersendway)
    TextView orderinfo_tv_ordersendway; /* 发货方式 */
    @ViewInject(R.id.orderinfo_tv_ordermemo)
    TextView orderinfo_tv_ordermemo;
    @ViewInject(R.id.orderinfo_ptr_refalsh)
    PtrClassicFrameLayout orderinfo_ptr_refalsh; /* 下拉刷新 */

    /**
     * This is set only by the fetch callback. It holds the last parsed response, which the views,
     * the pay button and the review button read.
     */
    private OrderInfoItem orderInfoItem;
    private MyBaseDialog dlgBox;
    /**
     * This id is sent in both the fetch and the cancel request, and is passed on to the order
     * status screen.
     */
    private String orderId="";
    /**
     * The value stays -1 until the intent or a response sets it. -1 matches no case in initViews,
     * so the bottom buttons keep their layout state.
     */
    private int orderStatus=-1;

    /*创建ImageLoader的实例*/
    protected ImageLoader imageLoader=ImageLoader.getInstance();
    /**
     * These options are built once in imageLoaderInit and are shared by every SKU image in the
     * goods list.
     */
    DisplayImageOptions optionsOrderInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderinfo;
    }

    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("订单详情");
        // The display options are built here so they exist before any SKU image is requested.
        imageLoaderInit();
        Intent it=getIntent();
        orderId=it.getStringExtra("orderId");
        // The status comes from the launching intent as a string until a fetched order brings its
        // own. A missing or non-numeric extra throws NumberFormatException here.
        orderStatus=Integer.parseInt(it.getStringExtra("orderStatus"));
    }

    /**
     * 初始化View 相关
     */
    private void initViews() {
        // The screen is rebuilt from orderInfoItem each time a fetch succeeds. The address line
        // joins province, city, district and detail with no separators.
        orderinfo_llyt_tv_username.setText(orderInfoItem.getData().getConsignee()); /* 收货人*/
        orderinfo_llyt_tv_userphone.setText(orderInfoItem.getData().getPhone()); /* 收货人电话*/
        orderinfo_llyt_tv_addressdetail.setText(orderInfoItem.getData().getProvinceName()
                +orderInfoItem.getData().getCityName()
                +orderInfoItem.getData().getDistrictName()
                +orderInfoItem.getData().getDetail()); /* 收货地址-详情*/

        /* 当前订单状态-------1：待付款 2:待发货  3：待收货，4：已取消，5：待评价*/
         switch (orderStatus) {
            // Status 1 shows the bottom bar with cancel and pay, and hides review. Statuses 2 to 4
            // only hide the bar, so its children keep whatever visibility an earlier status gave
            // them.
            case 1:
                orderinfo_tv_orderstatustext.setText("待付款");

                /*底部 支持 取消按钮 和  现在支付 按钮*/
                orderinfo_bottom.setVisibility(View.VISIBLE);
                orderinfo_access.setVisibility(View.INVISIBLE); /*隐藏评价按钮*/
                orderinfo_paycancel.setVisibility(View.VISIBLE);
                orderinfo_paynow.setVisibility(View.VISIBLE);
                break;
            case 2:
                orderinfo_tv_orderstatustext.setText("待发货");

                /*底部 取消按钮 和  现在支付 按钮 都不显示*/
                orderinfo_bottom.setVisibility(View.INVISIBLE);
                break;
             case 3:
                 orderinfo_tv_orderstatustext.setText("待收货");

                /*底部 取消按钮 和  现在支付 按钮 都不显示*/
                orderinfo_bottom.setVisibility(View.INVISIBLE);
                 break;
             case 4:
                 orderinfo_tv_orderstatustext.setText("已取消");
                /*底部 取消按钮 和  现在支付 按钮 都不显示*/
                orderinfo_bottom.setVisibility(View.INVISIBLE);
                 break;
             // Status 5 hides the bar but sets the review button visible and the cancel and pay
             // buttons invisible.
             case 5:
                 orderinfo_tv_orderstatustext.setText("待评价");

                /*显示评价按钮，隐藏取消和支付按钮*/
                orderinfo_bottom.setVisibility(View.INVISIBLE);
                orderinfo_access.setVisibility(View.VISIBLE);
                orderinfo_paycancel.setVisibility(View.INVISIBLE);
                orderinfo_paynow.setVisibility(View.INVISIBLE);
                 break;
             default:
                 break;
         }

        /* 下拉刷新控件 */
        orderinfo_ptr_refalsh.setPtrHandler(new PtrHandler() {
            // A fresh handler is installed on each rebuild, replacing the one before. A refresh
            // waits 2000 ms on the main thread and then starts a fetch. It ends the animation
            // right away, because the fetch is asynchronous, so the animation stops before the new
            // data arrives.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //延时
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求数据
                        getOrderInfoHttp();

                        //结束刷新
                        orderinfo_ptr_refalsh.refreshComplete();
                    }
                }, 2000);
            }

            // A pull is allowed only when the library reports that the scroll view can be pulled
            // down, which is when its content is at the top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return  PtrDefaultHandler.checkContentCanBePulledDown(frame, orderinfo_scroll, header);
            }
        });
        /* 商品列表相关 */
        if(orderinfo_llyt_goodsinfo.getChildCount()!=0){
            orderinfo_llyt_goodsinfo.removeAllViews();
        }
        // The outer loop walks the sub-order entries and the inner loop walks their SKUs, giving
        // one row per SKU. For example, entries with 2 and 3 SKUs give 5 rows.
        for(int i=0;i<orderInfoItem.getData().getData().size();i++){
            for(int j=0;j<orderInfoItem.getData().getData().get(i).getSkus().size();j++){
                RelativeLayout relativeLayout=new RelativeLayout(this);/*每个商品id的相对布局*/
                // Each row fills the width and is 320 pixels tall.
                RelativeLayout.LayoutParams rlParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,320);
                // The SKU object is kept as the tag, and goodsListener reads it back to find the
                // goods id.
                relativeLayout.setTag(orderInfoItem.getData().getData().get(i).getSkus().get(j));/* 设置tag */
                relativeLayout.setOnClickListener(new goodsListener()); /* 商品点击 */

                ImageView imageView=new ImageView(this);
                // Id 1 is what the name text's RIGHT_OF rule refers to, placing the name beside
                // the image.
                imageView.setId(1);
                RelativeLayout.LayoutParams image1Params=new RelativeLayout.LayoutParams(128,128);
                String logo=orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuLogo();
                if(logo!=null&&logo.length()>5){
                    StringBuffer buffer=new StringBuffer(logo);
                    buffer.replace(5,6,"//");
                    buffer.toString();
                }
                // The logo string is passed unchanged. A null or empty uri, a load in progress and
                // a failure all show the car_goods_none drawable set in imageLoaderInit.
                imageLoader.displayImage(orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuLogo(),imageView,optionsOrderInfo);
                image1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                image1Params.setMargins(16, 16, 16, 16);
                relativeLayout.addView(imageView,image1Params);

                TextView textViewMiddle=new TextView(this);//名称
                RelativeLayout.LayoutParams textTopParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,80);
                textTopParams.addRule(RelativeLayout.RIGHT_OF,1);
                textTopParams.addRule(RelativeLayout.LEFT_OF,3);
                textTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textTopParams.setMargins(16,0,16,6);
                textViewMiddle.setGravity(Gravity.CENTER_VERTICAL);
                textViewMiddle.setTextSize(14);
                textViewMiddle.setText(orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuName());
                relativeLayout.addView(textViewMiddle,textTopParams);


                TextView textViewRightTop=new TextView(this); //价格
                RelativeLayout.LayoutParams textViewRightTopParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,80);
                textViewRightTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textViewRightTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textViewRightTopParams.setMargins(16,0,6,6);
                textViewRightTop.setGravity(Gravity.CENTER_VERTICAL);
                textViewRightTop.setTextColor(getResources().getColor(R.color.car_base_redcolor));
                // The price string from the SKU follows the currency sign as is, with no
                // formatting.
                textViewRightTop.setText("¥"+orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuPrice());
                relativeLayout.addView(textViewRightTop,textViewRightTopParams);


                TextView textViewRightBottom=new TextView(this); //数量
                RelativeLayout.LayoutParams textViewRightBottomParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,80);
                textViewRightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textViewRightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textViewRightBottomParams.setMargins(16,0,16,0);
                textViewRightBottom.setGravity(Gravity.CENTER_VERTICAL);
                textViewRightBottom.setTextColor(getResources().getColor(R.color.car_base_graycolor));
                // The amount is shown after an "x", so an amount of 2 appears as "x2".
                textViewRightBottom.setText("x"+orderInfoItem.getData().getData().get(i).getSkus().get(j).getAmount());
                relativeLayout.addView(textViewRightBottom,textViewRightBottomParams);

                orderinfo_llyt_goodsinfo.addView(relativeLayout,rlParams);
            }
        }

        /* 商品总价 + 运费 -优惠券 =  实际支付*/
        orderinfo_tv_goodstotalprice.setText("¥"+orderInfoItem.getData().getGoodsPrice());
        // Freight passes through Double.parseDouble before display, so "5" shows as "+¥5.0". A
        // null or non-numeric freight throws here.
        orderinfo_tv_freightprice.setText("+¥"+Double.parseDouble(orderInfoItem.getData().getFreight()));
        // The coupon line is always "-¥0.00", whatever the order holds.
        orderinfo_tv_couponprice.setText("-¥0.00");
        orderinfo_tv_realitypay.setText("¥"+orderInfoItem.getData().getPayPrice());

        orderinfo_tv_ordernum.setText(orderInfoItem.getData().getOrderNo()); /* 订单编号 */
        orderinfo_tv_ordertime.setText(orderInfoItem.getData().getCreateTime());/* 订单时间 */

        // Pay type 2 is shown as online payment and any other number as offline. A non-numeric
        // value throws NumberFormatException.
        if(Integer.parseInt(orderInfoItem.getData().getPayType())==2){
            orderinfo_tv_orderpayway.setText("在线支付"); /* 支付方式 */
        }else {
            orderinfo_tv_orderpayway.setText("线下支付"); /* 支付方式 */
        }

        // The shipping method is always shown as express delivery, whatever the order holds.
        orderinfo_tv_ordersendway.setText("快递");/* 发货方式 */
        orderinfo_tv_ordermemo.setText(orderInfoItem.getData().getMemo());

    }

    /**
     * 联系客服电话
     */
    @OnClick(R.id.orderinfo_tv_callserver)
    private void tvServerTel(View v){
        // The fixed service number and the confirm and cancel labels are handed to the inherited
        // show_Confirm.
        show_Confirm(OrderInfoActivity.this,"","0000-00000000","确定","取消");
    }

    /**
     * 返回按钮
     */
    @OnClick(R.id.car_backbutton_tv_back)
    private void orderInfoBackClick(View v){
        finish();
        // The transition is set right after finish so that this screen slides out to the right.
        overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }

    /**
     * 现在支付 按钮
     */
    @OnClick(R.id.orderinfo_paynow)
    private void tvPayNow(View v){
        // The payment screen gets only the order number, under the key "ordernum". This screen is
        // then finished, so going back from payment skips it.
        Intent it=new Intent(this,PrePayActivity.class);
        it.putExtra("ordernum",orderInfoItem.getData().getOrderNo());
        startActivity(it);
        finish();
    }

    /**
     * 取 消 按钮
     */
    @OnClick(R.id.orderinfo_paycancel)
    private void tvPayCancel(View v){
        // The cancel request does not refetch the order. The screen changes only on the next
        // resume or refresh.
        payCancelHttp();

    }

    /**
     * 评价 按钮
     */
    @OnClick(R.id.orderinfo_access)
    private void tvAccess(View v){
        Intent it=new Intent(this,SendAccessActivity.class);
        Bundle bundle=new Bundle();
        // The whole parsed order is passed under "orderInfoItem". putSerializable needs
        // OrderInfoItem to be Serializable, including its nested data.
        bundle.putSerializable("orderInfoItem",orderInfoItem);
        it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 刷新订单详情 */
        getOrderInfoHttp();
    }

    /**
     * 订单状态栏点击监听
     */
    @OnClick(R.id.orderinfo_rlyt_orderstatus)
    private void llytOrderStatus(View v){
        Intent it=new Intent(this,OrderStatusActivity.class);
        it.putExtra("orderId",orderId);
        startActivity(it);
    }

    /**
     * 获取订单信息详情
     */
    private void getOrderInfoHttp() {

        // The request body is a JSON object with the user id, the token and the order id, sent as
        // a UTF-8 string entity.
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken",BaseGlobal.USER_TOKEN);
        map.put("orderId",orderId);
        String jsonString= JSON.toJSONString(map);
        RequestParams params=new RequestParams("UTF-8");
        try {
            // UTF-8 is always supported, so this catch is not reached in practice.
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The order is posted to SERVER_URL plus "order/order". The callback runs on the main
        // thread, so it can touch views directly.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL+"order/order", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                orderInfoItem= JSONObject.parseObject(responseInfo.result,OrderInfoItem.class);
                // A status in the response replaces the one from the intent. Without one, the
                // previous value is kept.
                if (orderInfoItem.getData()!=null&&orderInfoItem.getData().getOrderStatus()!=null) {
                    orderStatus=Integer.parseInt(orderInfoItem.getData().getOrderStatus());
                }
                initViews();
            }
            // A failed fetch leaves the screen and orderInfoItem as they were.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 取消订单
     */
    private void payCancelHttp() {
        // The body is the same JSON as the fetch: user id, token and order id.
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("userId",BaseGlobal.USER_ID);
        map.put("userToken",BaseGlobal.USER_TOKEN);
        map.put("orderId",orderId);
        String jsonString= JSON.toJSONString(map);
        RequestParams params=new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The cancel request is posted to SERVER_URL plus "order/cancelOrder".
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL+"order/cancelOrder", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only the "message" field of the response is read, and it is shown as a long
                // toast whatever the outcome.
                String message=JSONObject.parseObject(responseInfo.result).getString("message");
                ToastMaker.showLongToast(message);
            }

            // A failed cancel shows nothing to the user.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 单个商品点击监听
     */
    public class goodsListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The tag is the SKU object set when the row was built in initViews.
            OrderInfoItem.SkusEntity skusEntity=(OrderInfoItem.SkusEntity) v.getTag();
            /* 跳到商品信息界面 */
            Intent it=new Intent(OrderInfoActivity.this,GoodsInfoActivity.class);
            // The goods screen is opened with source type 2 and the goods id of the tapped SKU.
            it.putExtra("fromType",2);
            // The goods screen takes the goods id of the tapped SKU.
            it.putExtra("goodsId",skusEntity.getGoodsId());
            startActivity(it);
        }
    }

    /**
     * ImageLoader配置读取配置
     */
    private void imageLoaderInit() {
        // The same placeholder drawable is used while loading, for an empty uri and on failure.
        // Images are cached in memory and decoded as RGB_565, which uses 2 bytes per pixel instead
        // of 4. Each view is reset before loading, and the rounded displayer uses a radius of 0,
        // so corners stay square.
        optionsOrderInfo = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none)
                .showImageForEmptyUri(R.drawable.car_goods_none)
                .showImageOnLoading(R.drawable.car_goods_none)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }
}
