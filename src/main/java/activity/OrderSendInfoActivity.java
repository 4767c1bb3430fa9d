/*
 * Shows one order's address, status, shipment groups with their SKU rows, prices and order facts,
 * and lets the user cancel the order, confirm receipt or open linked pages. initParams reads the
 * order id and a starting status from the intent. onResume and the pull-to-refresh handler call
 * getOrderInfoHttp, whose success callback stores the parsed OrderInfoItem, takes the server's
 * status when present, then calls initViews to rebuild the screen. Row views carry their entities
 * as tags for the inner click listeners, and confirmCount is shared by initViews, which zeroes it,
 * and confirmListener, which counts up.
 */
package activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import entity.OrderInfoItem.DataEntityInside;
import entity.OrderInfoItem.SkusEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

public class OrderSendInfoActivity extends BaseActivity {

    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head;

    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back;

    @ViewInject(R.id.orderinfo_scroll)
    ScrollView orderinfo_scroll;

    @ViewInject(R.id.orderinfo_ptr_refalsh)
    PtrClassicFrameLayout orderinfo_ptr_refalsh;

    @ViewInject(R.id.orderinfo_tv_orderstatustext)
    TextView orderinfo_tv_orderstatustext;

    @ViewInject(R.id.orderinfo_llyt_tv_username)
    TextView orderinfo_llyt_tv_username;

    @ViewInject(R.id.orderinfo_llyt_tv_userphone)
    TextView orderinfo_llyt_tv_userphone;

    @ViewInject(R.id.orderinfo_llyt_tv_addressdetail)
    TextView orderinfo_llyt_tv_addressdetail;

    @ViewInject(R.id.orderinfo_rlyt_orderstatus)
    RelativeLayout orderinfo_rlyt_orderstatus;

    @ViewInject(R.id.orderinfo_access)
    TextView orderinfo_access;

    @ViewInject(R.id.orderinfo_bottom)
    RelativeLayout orderinfo_bottom;

    @ViewInject(R.id.orderinfo_paycancel)
    TextView orderinfo_paycancel;

    @ViewInject(R.id.orderinfo_paynow)
    TextView orderinfo_paynow;

    @ViewInject(R.id.orderinfo_llyt_goodsinfo)
    LinearLayout orderinfo_llyt_goodsinfo;

    @ViewInject(R.id.orderinfo_tv_goodstotalprice)
    TextView orderinfo_tv_goodstotalprice;

    @ViewInject(R.id.orderinfo_tv_freightprice)
    TextView orderinfo_tv_freightprice;

    @ViewInject(R.id.orderinfo_tv_couponprice)
    TextView orderinfo_tv_couponprice;

    @ViewInject(R.id.orderinfo_tv_realitypay)
    TextView orderinfo_tv_realitypay;

    @ViewInject(R.id.orderinfo_tv_ordernum)
    TextView orderinfo_tv_ordernum;

    @ViewInject(R.id.orderinfo_tv_ordertime)
    TextView orderinfo_tv_ordertime;

    @ViewInject(R.id.orderinfo_tv_orderpayway)
    TextView orderinfo_tv_orderpayway;

    @ViewInject(R.id.orderinfo_tv_ordersendway)
    TextView orderinfo_tv_ordersendway;

    @ViewInject(R.id.orderinfo_tv_ordermemo)
    TextView orderinfo_tv_ordermemo;

    @ViewInject(R.id.orderinfo_tv_callserver)
    TextView orderinfo_tv_callserver;

    /**
     * Order key sent in every request body and passed to OrderStatusActivity; initParams replaces
     * it with the intent's "orderId" extra, which is null if that extra is absent.
     */
    private String orderId = "";
    /**
     * Stays -1 until initParams parses the launch extra; a value outside 1 to 5 takes the switch
     * default in initViews, leaving the bottom bar and its buttons as the layout declares them.
     */
    private int orderStatus = -1; // 订单状态 1待付款 2待发货 3待收货 4已取消 5待评价
    /**
     * Null until the first successful fetch; each later success replaces it with a freshly parsed
     * object.
     */
    private OrderInfoItem orderInfoItem;

    private MyBaseDialog dlgBox;

    /**
     * After each fetch with data this points at the server's own shipment-group list, not a copy.
     */
    private List<DataEntityInside> listOutsideDatas = JListKit.newArrayList(); // 外层商品数据
    /**
     * One copied SKU list is appended per shipment group on each fetch with data, in group order.
     */
    private List<ArrayList<SkusEntity>> listInsideDatas = JListKit.newArrayList(); // 内层商品数据
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in imageLoaderInit, which initParams calls before any image can be displayed.
     */
    DisplayImageOptions optionsOrderInfo;

    /**
     * Number of confirm-receipt buttons tapped since initViews last built them; confirmListener
     * compares it with the group count.
     */
    private int confirmCount = 0;

    @Override
    protected int getLayoutId() {
        // Layout holding the view ids that the @ViewInject fields above bind to.
        return R.layout.activity_ordersendinfo;
    }

    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("订单详情");
        imageLoaderInit();

        Intent it = getIntent();
        orderId = it.getStringExtra("orderId");
        // A missing or non-numeric "orderStatus" extra makes Integer.parseInt throw, so the screen
        // fails to start; for example "3" gives 3, shown as 待收货 until the server reports another
        // status.
        orderStatus = Integer.parseInt(it.getStringExtra("orderStatus"));
    }

    /**
     * Rebuilds every data-bound part of the screen from orderInfoItem and may run many times, once
     * per resume or refresh, so it must only be called once orderInfoItem holds data.
     */
    private void initViews(){
        /* 地址 */
        orderinfo_llyt_tv_username.setText(orderInfoItem.getData().getConsignee());
        orderinfo_llyt_tv_userphone.setText(orderInfoItem.getData().getPhone());
        // Province, city, district and detail are joined with no separator, and a null part
        // appears as the text "null".
        orderinfo_llyt_tv_addressdetail.setText(orderInfoItem.getData().getProvinceName() + orderInfoItem.getData().getCityName() + orderInfoItem.getData().getDistrictName() + orderInfoItem.getData().getDetail());

        // Cases 1 and 5 set every bottom control explicitly; cases 2 to 4 only hide the bar,
        // leaving its children as they were.
        switch (orderStatus) {
            case 1:
                orderinfo_tv_orderstatustext.setText("待付款");
                orderinfo_bottom.setVisibility(View.VISIBLE);
                orderinfo_access.setVisibility(View.GONE);
                orderinfo_paycancel.setVisibility(View.VISIBLE);
                orderinfo_paynow.setVisibility(View.VISIBLE);
                break;
            case 2:
                orderinfo_tv_orderstatustext.setText("待发货");
                orderinfo_bottom.setVisibility(View.GONE);
                break;
            case 3:
                orderinfo_tv_orderstatustext.setText("待收货");
                orderinfo_bottom.setVisibility(View.GONE);
                break;
            case 4:
                orderinfo_tv_orderstatustext.setText("已取消");
                orderinfo_bottom.setVisibility(View.GONE);
                break;
            case 5:
                orderinfo_tv_orderstatustext.setText("待评价");
                orderinfo_bottom.setVisibility(View.GONE);
                orderinfo_access.setVisibility(View.VISIBLE);
                orderinfo_paycancel.setVisibility(View.GONE);
                orderinfo_paynow.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The handler is set again on every rebuild, replacing the previous one.
        orderinfo_ptr_refalsh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The fetch starts 2000 ms after the pull and refreshComplete follows at once, so
                // the header closes before the reply arrives; the reply then calls initViews on
                // its own.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrderInfoHttp();
                        orderinfo_ptr_refalsh.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while orderinfo_scroll is at its top; the scroll view is
                // checked rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, orderinfo_scroll, header);
            }
        });

        /* 商品 */
        if (orderinfo_llyt_goodsinfo.getChildCount() != 0) {
            // Drops the rows from the previous build so a refresh does not show each shipment
            // group twice.
            orderinfo_llyt_goodsinfo.removeAllViews();
        }
        // The confirm buttons are new, so none of them counts as confirmed yet.
        confirmCount = 0;
        // Builds one vertical block per shipment group: a header with carrier and tracking number,
        // one row per SKU, then a footer with the logistics and confirm links.
        for (int i = 0; i < orderInfoItem.getData().getData().size(); i++) {
            LinearLayout linearLayout = new LinearLayout(OrderSendInfoActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout relativeLayoutOut = new RelativeLayout(OrderSendInfoActivity.this);
            RelativeLayout.LayoutParams rlOutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            TextView textViewOutLeft = new TextView(OrderSendInfoActivity.this);
            textViewOutLeft.setText("物流公司：" + orderInfoItem.getData().getData().get(i).getShippingName());
            RelativeLayout.LayoutParams textViewLeftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Ends the carrier text before view id 1, the tracking-number text set up below, so a
            // long carrier name stops short of it.
            textViewLeftParams.addRule(RelativeLayout.LEFT_OF, 1);
            textViewLeftParams.setMargins(16, 0, 0, 0);

            TextView textViewOutRight = new TextView(OrderSendInfoActivity.this);
            textViewOutRight.setText("物流编号：" + orderInfoItem.getData().getData().get(i).getTrackingNumber());
            // Id 1 only has to be unique among this header's children; each SKU row's image also
            // uses 1, but within its own RelativeLayout, where the row's rules resolve it.
            textViewOutRight.setId(1);
            RelativeLayout.LayoutParams textViewRightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textViewRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textViewRightParams.setMargins(0, 0, 16, 0);

            // Both header texts sit in one RelativeLayout, split by ALIGN_PARENT_RIGHT versus the
            // default left edge, the left one wrapping before the right one (id 1). The order they
            // are added does not change their positions.
            relativeLayoutOut.addView(textViewOutRight, textViewRightParams);
            relativeLayoutOut.addView(textViewOutLeft, textViewLeftParams);
            linearLayout.addView(relativeLayoutOut, rlOutParams);

            for (int j = 0; j < orderInfoItem.getData().getData().get(i).getSkus().size(); j++) {
                RelativeLayout relativeLayout = new RelativeLayout(OrderSendInfoActivity.this);
                // Each SKU row is 160 px tall, room for the 128 px image plus its 16 px top and
                // bottom margins.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 160);
                // goodsListener reads this SkusEntity tag to find the goods id.
                relativeLayout.setTag(orderInfoItem.getData().getData().get(i).getSkus().get(j));
                relativeLayout.setOnClickListener(new goodsListener());

                ImageView imageView = new ImageView(OrderSendInfoActivity.this);
                imageView.setId(1);
                RelativeLayout.LayoutParams image1Params = new RelativeLayout.LayoutParams(128, 128);
                // A missing or short logo is loaded as it is, which shows the placeholder.
                String urlString = orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuLogo();
                if (urlString != null && urlString.length() > 5) {
                    StringBuffer buffer = new StringBuffer(urlString);
                    buffer.replace(5, 6, "//");
                    urlString = buffer.toString();
                }
                imageLoader.displayImage(urlString, imageView, optionsOrderInfo);
                image1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                image1Params.setMargins(16, 16, 16, 16);
                relativeLayout.addView(imageView, image1Params);

                TextView textViewMiddle = new TextView(OrderSendInfoActivity.this);
                RelativeLayout.LayoutParams textTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 80);
                // Places the SKU name to the right of this row's image (id 1), vertically centred.
                textTopParams.addRule(RelativeLayout.RIGHT_OF, 1);
                textTopParams.addRule(RelativeLayout.LEFT_OF, 3);
                textTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textTopParams.setMargins(16, 0, 16, 6);
                textViewMiddle.setGravity(Gravity.CENTER_VERTICAL);
                textViewMiddle.setTextSize(16);
                textViewMiddle.setText(orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuName());
                relativeLayout.addView(textViewMiddle, textTopParams);

                TextView textViewRightTop = new TextView(OrderSendInfoActivity.this);
                RelativeLayout.LayoutParams textViewRightTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 80);
                textViewRightTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textViewRightTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textViewRightTopParams.setMargins(16, 0, 6, 6);
                textViewRightTop.setGravity(Gravity.CENTER_VERTICAL);
                textViewRightTop.setTextColor(getResources().getColor(R.color.car_base_redcolor));
                // The price text is the server's value as given, prefixed with the yuan sign and
                // shown in red.
                textViewRightTop.setText("¥" + orderInfoItem.getData().getData().get(i).getSkus().get(j).getSkuPrice());
                relativeLayout.addView(textViewRightTop, textViewRightTopParams);

                TextView textViewRightBottom = new TextView(OrderSendInfoActivity.this);
                RelativeLayout.LayoutParams textViewRightBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 80);
                textViewRightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Quantity sits at the bottom right under the centred price; an amount of 2 shows
                // as "x2".
                textViewRightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textViewRightBottomParams.setMargins(16, 0, 16, 0);
                textViewRightBottom.setGravity(Gravity.CENTER_VERTICAL);
                textViewRightBottom.setTextColor(getResources().getColor(R.color.car_base_graycolor));
                textViewRightBottom.setText("x" + orderInfoItem.getData().getData().get(i).getSkus().get(j).getAmount());
                relativeLayout.addView(textViewRightBottom, textViewRightBottomParams);
                linearLayout.addView(relativeLayout, rlParams);
            }

            RelativeLayout relativeLayoutBottom = new RelativeLayout(OrderSendInfoActivity.this);
            RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            TextView textViewOutBottom = new TextView(OrderSendInfoActivity.this);
            textViewOutBottom.setText("查看物流");
            // checkOrderListener does not read this group tag; it opens the order's status page by
            // orderId.
            textViewOutBottom.setTag(orderInfoItem.getData().getData().get(i));
            textViewOutBottom.setOnClickListener(new checkOrderListener());
            RelativeLayout.LayoutParams textViewBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The logistics link is centred in the footer while the confirm link is pinned to the
            // right edge.
            textViewBottomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView textViewOutBottomConfirm = new TextView(OrderSendInfoActivity.this);
            textViewOutBottomConfirm.setText("确认收货");
            // confirmListener only counts this click; the requests it sends use every group from
            // orderInfoItem rather than this tag.
            textViewOutBottomConfirm.setTag(orderInfoItem.getData().getData().get(i));
            textViewOutBottomConfirm.setOnClickListener(new confirmListener());
            RelativeLayout.LayoutParams textViewBottomConfirmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewBottomConfirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textViewBottomConfirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayoutBottom.addView(textViewOutBottomConfirm, textViewBottomConfirmParams);
            relativeLayoutBottom.addView(textViewOutBottom, textViewBottomParams);
            linearLayout.addView(relativeLayoutBottom, rlBottomParams);

            orderinfo_llyt_goodsinfo.addView(linearLayout, llParams);
        }

        /* 支付 */
        orderinfo_tv_goodstotalprice.setText("¥" + orderInfoItem.getData().getGoodsPrice());
        // Freight goes through Double, so "10" shows as "+¥10.0" and "8.50" as "+¥8.5"; a null or
        // non-numeric value throws here, after the goods rows are already built.
        orderinfo_tv_freightprice.setText("+¥" + Double.parseDouble(orderInfoItem.getData().getFreight()));
        // The coupon line is fixed at zero; no coupon amount is read from the order.
        orderinfo_tv_couponprice.setText("-¥0.00");
        orderinfo_tv_realitypay.setText("¥" + orderInfoItem.getData().getPayPrice());

        /* 订单 */
        orderinfo_tv_ordernum.setText(orderInfoItem.getData().getOrderNo());
        orderinfo_tv_ordertime.setText(orderInfoItem.getData().getCreateTime());
        // Pay type 2 shows online payment and any other number shows offline payment; a null or
        // non-numeric value makes parseInt throw.
        if (Integer.parseInt(orderInfoItem.getData().getPayType()) == 2) {
            orderinfo_tv_orderpayway.setText("在线支付");
        } else {
            orderinfo_tv_orderpayway.setText("线下支付");
        }
        orderinfo_tv_ordersendway.setText("快递");
        orderinfo_tv_ordermemo.setText(orderInfoItem.getData().getMemo());
    }

    @OnClick(R.id.orderinfo_tv_callserver)
    private void tvServerTel(View view) {
        // show_Confirm is inherited; it receives an empty title, the number string as message, and
        // the confirm and cancel labels.
        show_Confirm(OrderSendInfoActivity.this, "", "0000-00000000", "确定", "取消");
    }

    @OnClick(R.id.car_backbutton_llyt_back)
    private void orderSendInfoBackClick(View view) {
        // finish comes before overridePendingTransition so the left-to-right exit animation
        // applies to this closing activity.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @OnClick(R.id.orderinfo_paynow)
    private void tvPayNow(View view) {

    }

    @OnClick(R.id.orderinfo_paycancel)
    private void tvPayCancel(View view) {
        // Posts the cancel at once with no confirmation step; the shown status changes only when a
        // later fetch reports it.
        payCancelHttp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in initParams reloads the order each time the user comes back
        // from the goods or status pages, and each reload rebuilds the rows and resets
        // confirmCount.
        getOrderInfoHttp(); // 请求订单详情
    }

    @OnClick(R.id.orderinfo_rlyt_orderstatus)
    private void llytOrderStatus(View view) {
        Intent it = new Intent(OrderSendInfoActivity.this, OrderStatusActivity.class);
        it.putExtra("orderId", orderId);
        startActivity(it);
    }

    /* 请求订单详情 */
    private void getOrderInfoHttp() {
        // The body is a JSON object of userId and userToken from the global session plus this
        // order's id, posted as UTF-8 text.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderId", orderId);
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            // UTF-8 is a charset every Java platform must support, so this catch does not fire in
            // practice.
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL + "order/order", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // fastjson maps the whole reply onto OrderInfoItem; getData().getData()
                        // then holds the shipment groups that initViews walks.
                        orderInfoItem = JSONObject.parseObject(responseInfo.result, OrderInfoItem.class);
                        if (orderInfoItem.getData() == null) { // 返回成功无数据，不处理
                        } else { // 有数据，显示出来
                            listOutsideDatas = orderInfoItem.getData().getData();
                            // Copies each group's SKUs into a new list; for groups with 3 and 1
                            // SKUs, lists of sizes 3 and 1 are appended.
                            for (int i = 0; i < listOutsideDatas.size(); i++) { // 构建内层商品列表
                                ArrayList<SkusEntity> skus = JListKit.newArrayList();
                                for (int j = 0; j < listOutsideDatas.get(i).getSkus().size(); j++) {
                                    skus.add(listOutsideDatas.get(i).getSkus().get(j));
                                }
                                listInsideDatas.add(skus);
                            }
                            // initViews only runs after data arrives, because it reads
                            // orderInfoItem throughout; the order's own status replaces the launch one.
                            if (orderInfoItem.getData().getOrderStatus() != null) {
                                orderStatus = Integer.parseInt(orderInfoItem.getData().getOrderStatus());
                            }
                            initViews();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /* 确认收货 */
    private void confirmOrderHttp(DataEntityInside insideEntity) {
        // Besides the user and order fields, the body carries one group's shipping id and tracking
        // number, naming the shipment whose receipt is confirmed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderId", orderId);
        map.put("shippingId", insideEntity.getShippingId());
        map.put("trackingNumber", insideEntity.getTrackingNumber());
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL + "order/receiptOrder", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /* 取消订单 */
    private void payCancelHttp() {
        // Same request body as getOrderInfoHttp, posted to the cancel endpoint.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderId", orderId);
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL + "order/cancelOrder", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * 图片加载器初始化
     */
    private void imageLoaderInit() {
        // Uses one placeholder for loading, empty URI and failure; RGB_565 decodes at two bytes
        // per pixel instead of four, and resetting before each load stops a reused ImageView from
        // briefly showing an old picture.
        optionsOrderInfo = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.car_goods_none) // 设置图片下载失败后显示的图片
                .showImageForEmptyUri(R.drawable.car_goods_none) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.car_goods_none) // 设置图片加载/解码时显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
                .build();
    }

    /**
     *  跳转详情点击
     */
    public class goodsListener implements View.OnClickListener{

        /**
         * Opens the goods page with fromType 2 and the tapped SKU's goods id.
         */
        @Override
        public void onClick(View v) {
            // The tag is the SkusEntity set on this row in initViews; a view tagged with anything
            // else would fail the cast.
            SkusEntity skusEntity = (SkusEntity) v.getTag();
            Intent it = new Intent(OrderSendInfoActivity.this,GoodsInfoActivity.class);
            it.putExtra("fromType",2);
            it.putExtra("goodsId",skusEntity.getGoodsId());
            startActivity(it);
        }
    }

    /**
     *  确认收货点击，全部确认后才提交
     */
    public class confirmListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // This counts confirmed shipment groups for the buttons shown; initViews resets it when
            // it rebuilds them.
            confirmCount++;
            // INVISIBLE keeps the button's space in the footer, and a view that is not visible
            // receives no clicks, so the same group cannot be counted twice.
            v.setVisibility(View.INVISIBLE);
            // The requests go out only once every shipment group has been confirmed, one per group.
            // For example, with 3 groups the third click sends all three.
            if (confirmCount == orderInfoItem.getData().getData().size()) {
                for (DataEntityInside group : orderInfoItem.getData().getData()) {
                    confirmOrderHttp(group);
                }
            }
        }
    }

    /**
     *  查看物流点击
     */
    public class checkOrderListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The order's status page shows its shipping steps.
            Intent it = new Intent(OrderSendInfoActivity.this,OrderStatusActivity.class);
            it.putExtra("orderId",orderId);
            startActivity(it);
        }
    }
}
