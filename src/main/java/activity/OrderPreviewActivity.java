/*
 * Shows an order confirmation screen and submits the order. At start it reads a SKU bundle and a
 * type string from the intent, posts the SKUs to the preview endpoint, copies the returned address
 * into the shared BaseGlobal fields, and builds one row per item plus the price lines. The address
 * views are refilled from BaseGlobal on every resume and again from the preview response when it
 * arrives. Tapping the address opens UserAddressActivity. Sending requires a shown phone number
 * and a non-empty address id, then posts the order and passes the returned order number to
 * PrePayActivity.
 */
package activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.OrderPreviewItem;
import entity.SkuIntentItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

/**
 * The type extra drives behaviour in two places: initView picks one of three row layouts from it,
 * and sendOrderHttp adds cart ids to the body only when it is "0".
 */
public class OrderPreviewActivity extends BaseActivity {

    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back;
    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head;
    @ViewInject(R.id.order_orderpreview_rlyt_userinfo)
    RelativeLayout order_orderpreview_rlyt_userinfo;

    @ViewInject(R.id.order_orderpreview_tv_username)
    TextView order_orderpreview_tv_username;
    @ViewInject(R.id.order_orderpreview_tv_userphonenum)
    TextView order_orderpreview_tv_userphonenum;

    @ViewInject(R.id.order_orderpreview_tv_useraddress)
    TextView order_orderpreview_tv_useraddress;
    @ViewInject(R.id.order_orderpreview_llyt_goodsinfo)
    LinearLayout order_orderpreview_llyt_goodsinfo;
    @ViewInject(R.id.order_orderpreview_iv_goodsimg)
    ImageView order_orderpreview_iv_goodsimg;
    @ViewInject(R.id.order_orderpreview_tv_goodsname)
    TextView order_orderpreview_tv_goodsname;

    @ViewInject(R.id.order_orderpreview_tv_installprice)
    TextView order_orderpreview_tv_installprice;
    @ViewInject(R.id.order_orderpreview_tv_coupon)
    TextView order_orderpreview_tv_coupon;
    @ViewInject(R.id.order_orderpreview_tv_payway)
    TextView order_orderpreview_tv_payway;
    @ViewInject(R.id.order_orderpreview_tv_totalprice)
    TextView order_orderpreview_tv_totalprice;
    @ViewInject(R.id.order_orderpreview_tv_freight)
    TextView order_orderpreview_tv_freight;
    @ViewInject(R.id.order_orderpreview_tv_truepaymoney)
    TextView order_orderpreview_tv_truepaymoney;
    @ViewInject(R.id.order_orderpreview_tv_sendorder)
    TextView order_orderpreview_tv_sendorder;
    @ViewInject(R.id.order_orderpreview_rlyt_useraddress)
    RelativeLayout order_orderpreview_rlyt_useraddress;

    /**
     * Replaced in initParams by the "orderpreviewsku" extra; both HTTP calls and initView read
     * their SKU data from it.
     */
    private SkuIntentItem orderpreviewsku = new SkuIntentItem();
    private OrderPreviewItem orderPreviewItem;
    DisplayImageOptions optionsOrderPre;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<String> carts = JListKit.newArrayList();
    private int goodsCounts = 0;
    /**
     * The default "0" is overwritten by getStringExtra, which yields null when the extra is
     * absent. A null type fails every equals test, so it takes initView's last branch and sends no
     * cart ids.
     */
    private String type = "0";
    /**
     * Holds the order number from the last successful submit, the value handed to PrePayActivity.
     */
    private String ordernum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderpreview;
    }

    @Override
    protected void initParams() {
        // The bundle must be read before getOrderPreviewHttp runs, because that request serialises
        // orderpreviewsku's JSON array.
        Intent it = getIntent();
        orderpreviewsku = (SkuIntentItem) it.getSerializableExtra("orderpreviewsku");
        type = it.getStringExtra("type");
        car_backbutton_tv_head.setText("我的订单");
        // The display options must exist before initView hands them to displayImage, which happens
        // only after the preview response arrives.
        imageLoaderInit();
        getOrderPreviewHttp();

    }

    /**
     * Redrawn from BaseGlobal on each resume, so address values written there while another screen
     * was on top show up when this one returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        order_orderpreview_tv_username.setText(BaseGlobal.USER_RECEIVECONSIGNEE);
        order_orderpreview_tv_userphonenum.setText(BaseGlobal.USER_RECEIVEPHONE);
        // Parts are joined with no separator: province, city, district, then the detail line.
        order_orderpreview_tv_useraddress.setText(BaseGlobal.USER_RECEIVEPROVINCE + BaseGlobal.USER_RECEIVECITY + BaseGlobal.USER_RECEIVEDISTRICT + BaseGlobal.USER_RECEIVEDETIAL);
    }

    /**
     * One placeholder drawable serves for loading, failure and an empty URI. RGB_565 uses 2 bytes
     * per pixel instead of 4, halving the memory cache cost. resetViewBeforeLoading clears the
     * previous bitmap, and a corner radius of 0 leaves corners square.
     */
    private void imageLoaderInit() {
        optionsOrderPre = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none)
                .showImageForEmptyUri(R.drawable.car_goods_none)
                .showImageOnLoading(R.drawable.car_goods_none)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

    }

    @OnClick(R.id.car_backbutton_rlyt_back)
    private void orderPreviewBackClick(View v) {
        // The custom transition is applied right after finish so the closing screen slides out to
        // the right.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Both the user info block and the address block open the address screen, tagged with comefrom
     * 1.
     */
    @OnClick({R.id.order_orderpreview_rlyt_userinfo, R.id.order_orderpreview_rlyt_useraddress})
    private void rlytUserInfoClick(View v) {
        Intent it = new Intent(this, UserAddressActivity.class);
        it.putExtra("comefrom", 1);
        startActivity(it);
    }

    @OnClick(R.id.order_orderpreview_tv_sendorder)
    private void tvSendOrderClick(View v) {
        // Both conditions are checked: the phone shown on screen, and the shared address id. The
        // preview response sets that id to "" when it carries no address, so sending is blocked
        // until one is chosen.
        if (order_orderpreview_tv_userphonenum.getText().toString().isEmpty() || BaseGlobal.USER_RECEIVEADDRESSID.equals("")) {
            ToastMaker.showLongToast("请选择一个收货地址！");
        } else {
            sendOrderHttp();

        }
    }

    /**
     * 发送订单信息
     */
    private void sendOrderHttp() {
        // Order fields go into one JSON object sent as the raw UTF-8 request body, not as form
        // parameters. The fixed payType, platform, memo and channel values are sent as they stand.
        Map<String, Object> map = new HashMap<>();
        map.put("addressId", BaseGlobal.USER_RECEIVEADDRESSID);
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("payType", "2");
        map.put("platform", "1");
        map.put("memo", "100");
        map.put("channel", "100");
        if ("0".equals(type)) {
            // Cart ids are sent only for type "0". Every other type sends just the SKU array.
            map.put("carts", orderpreviewsku.getCartIds());
        }
        map.put("skus", orderpreviewsku.getJsonArray());
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            // UTF-8 is always supported on the Java platform, so this catch is not reached in
            // practice.
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "order/addOrder", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String arg0) {
                // A transport failure only shows a toast. ordernum keeps its previous value and no
                // screen is opened.
                ToastMaker.showLongToast("网络错误，请重新尝试！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The "data" field of the response is taken as the order number and handed to
                // PrePayActivity; an answer without one shows its message instead.
                ordernum = JSONObject.parseObject(responseInfo.result).getString("data");
                if (ordernum == null) {
                    ToastMaker.showLongToast(JSONObject.parseObject(responseInfo.result).getString("message"));
                    return;
                }
                // This activity is not finished, so it stays in the back stack beneath
                // PrePayActivity.
                Intent it = new Intent(OrderPreviewActivity.this, PrePayActivity.class);
                it.putExtra("ordernum", ordernum);
                startActivity(it);
            }

        });
    }

    /**
     * Posts the user credentials and the same SKU array the submit uses. The reply is parsed into
     * OrderPreviewItem and drives both the shared address state and the item rows.
     */
    private void getOrderPreviewHttp() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("skus", orderpreviewsku.getJsonArray());
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "order/previewOrder", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String arg0) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The whole body is mapped onto OrderPreviewItem. When its data part is null,
                // nothing is rendered and the globals keep their current values.
                orderPreviewItem = JSONObject.parseObject(responseInfo.result, OrderPreviewItem.class);
                if (orderPreviewItem.getData() != null) {
                    if (orderPreviewItem.getData().getAddress() != null) {
                        // All seven address globals are overwritten together only when the address
                        // has an id. An address without an id leaves every global as it was.
                        if (orderPreviewItem.getData().getAddress().getAddressId() != null) {
                            BaseGlobal.USER_RECEIVEADDRESSID = orderPreviewItem.getData().getAddress().getAddressId();
                            BaseGlobal.USER_RECEIVEPHONE = orderPreviewItem.getData().getAddress().getPhone();
                            BaseGlobal.USER_RECEIVECONSIGNEE = orderPreviewItem.getData().getAddress().getConsignee();
                            BaseGlobal.USER_RECEIVEDETIAL = orderPreviewItem.getData().getAddress().getDetail();
                            BaseGlobal.USER_RECEIVEPROVINCE = orderPreviewItem.getData().getAddress().getProvince().getAreaName();
                            BaseGlobal.USER_RECEIVECITY = orderPreviewItem.getData().getAddress().getCity().getAreaName();
                            BaseGlobal.USER_RECEIVEDISTRICT = orderPreviewItem.getData().getAddress().getDistrict().getAreaName();
                        }
                    } else {
                        // Only the id is cleared; name, phone and place globals keep their old
                        // text. The send check tests the id, though, so it still blocks.
                        BaseGlobal.USER_RECEIVEADDRESSID = "";
                    }
                    // Rows and prices are built only after the globals are written, so a later
                    // resume shows the same address the response just set.
                    initView();
                }


            }

        });
    }

    private void initView() {
        // Old rows are removed first, so a rebuild replaces the item list rather than appending to
        // it.
        if (order_orderpreview_llyt_goodsinfo.getChildCount() != 0) {
            order_orderpreview_llyt_goodsinfo.removeAllViews();
        }
        if ("1".equals(type)) {
            // Type "1": one row per entry in getSkusList, with the logo URL used unchanged and the
            // amount shown under the name.
            for (int i = 0; i < orderpreviewsku.getSkusList().size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                // Sizes here are raw pixels. A 128 px image plus 16 px top and bottom margins
                // fills the 160 px row exactly, as do the two 80 px text lines stacked beside it.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160);
                ImageView imageView = new ImageView(this);
                // Ids 1 and 2 are resolved among siblings inside each row's own RelativeLayout, so
                // reusing them in every row does not clash.
                imageView.setId(1);
                RelativeLayout.LayoutParams image1Params = new RelativeLayout.LayoutParams(128, 128);
                imageLoader.displayImage(orderpreviewsku.getSkusList().get(i).getSkuLogo(), imageView, optionsOrderPre);
                image1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                image1Params.setMargins(16, 16, 16, 16);
                relativeLayout.addView(imageView, image1Params);
                TextView textViewTop = new TextView(this);
                textViewTop.setId(2);
                RelativeLayout.LayoutParams textTopParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
                // The text is placed right of the picture, sibling view id 1. The bottom text
                // aligns to the name, id 2.
                textTopParams.addRule(RelativeLayout.RIGHT_OF, 1);
                textTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textTopParams.setMargins(16, 6, 0, 6);
                textViewTop.setGravity(Gravity.CENTER_VERTICAL);
                textViewTop.setText(orderpreviewsku.getSkusList().get(i).getSkuName());
                relativeLayout.addView(textViewTop, textTopParams);
                TextView textViewBottom = new TextView(this);
                RelativeLayout.LayoutParams textBottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
                textBottomParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
                textBottomParams.addRule(RelativeLayout.BELOW, 2);
                textViewBottom.setGravity(Gravity.TOP);
                textViewBottom.setText("已选择" + "  数量:" + orderpreviewsku.getSkusList().get(i).getAmount());
                relativeLayout.addView(textViewBottom, textBottomParams);
                order_orderpreview_llyt_goodsinfo.addView(relativeLayout, rlParams);
            }

        } else if ("2".equals(type)) {
            // Type "2": a single row built from getSkusEntity, with the count taken from
            // getSkusCount.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160);
            ImageView imageView = new ImageView(this);
            imageView.setId(1);
            RelativeLayout.LayoutParams image1Params = new RelativeLayout.LayoutParams(128, 128);
            String url = orderpreviewsku.getSkusEntity().getSkuLogo();
            // A null or empty logo starts no load at all, so the image view is left with no
            // picture or placeholder.
            if (url != null && !"".equals(url)) {
                // a single slash near the start means the scheme separator lost one slash
                char[] testarray = url.substring(0, Math.min(13, url.length())).toCharArray();
                int j = 0;
                for (int i = 0; i < testarray.length; i++) {
                    String temp = testarray[i] + "";
                    if ("/".equals(temp))
                        j++;
                }
                // Exactly one slash in that prefix is taken to mean the scheme separator is short
                // by one slash. Any other count, or a url too short to repair, loads it unchanged.
                if (j == 1 && url.length() > 5) {
                    StringBuffer buffer = new StringBuffer(url);
                    buffer.replace(5, 6, "//");
                    String urlString = buffer.toString();
                    imageLoader.displayImage(urlString, imageView, optionsOrderPre);
                } else
                    imageLoader.displayImage(url, imageView, optionsOrderPre);
            }


            image1Params.addRule(RelativeLayout.CENTER_VERTICAL);
            image1Params.setMargins(16, 16, 16, 16);
            relativeLayout.addView(imageView, image1Params);
            TextView textViewTop = new TextView(this);
            textViewTop.setId(2);
            RelativeLayout.LayoutParams textTopParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
            textTopParams.addRule(RelativeLayout.RIGHT_OF, 1);
            textTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textTopParams.setMargins(16, 6, 0, 6);
            textViewTop.setGravity(Gravity.CENTER_VERTICAL);
            textViewTop.setText(orderpreviewsku.getSkusEntity().getSkuName());
            relativeLayout.addView(textViewTop, textTopParams);
            TextView textViewBottom = new TextView(this);
            RelativeLayout.LayoutParams textBottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
            textBottomParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
            textBottomParams.addRule(RelativeLayout.BELOW, 2);
            textViewBottom.setGravity(Gravity.TOP);
            String attTemp = "";
            // Each attribute value is wrapped in double quotes and appended with no separator,
            // then the count follows. Values A and B with a count of 2 give "A""B"数量2 after the
            // 已选择 : prefix.
            for (int j = 0; j < orderpreviewsku.getSkusEntity().getAttributes().size(); j++)
                attTemp = attTemp + '"' + orderpreviewsku.getSkusEntity().getAttributes().get(j).getAttributeValueName() + '"';
            attTemp = attTemp + "数量" + orderpreviewsku.getSkusCount();
            textViewBottom.setText("已选择 :" + attTemp);
            relativeLayout.addView(textViewBottom, textBottomParams);
            order_orderpreview_llyt_goodsinfo.addView(relativeLayout, rlParams);
        } else {
            // Any other type, null included: one row per entry in getSkuList, with each entry's
            // data read through getSku.
            for (int i = 0; i < orderpreviewsku.getSkuList().size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160);
                ImageView imageView = new ImageView(this);
                imageView.setId(1);
                RelativeLayout.LayoutParams image1Params = new RelativeLayout.LayoutParams(128, 128);
                String urlString = orderpreviewsku.getSkuList().get(i).getSku().getSkuLogo();
                if (urlString != null && urlString.length() > 5) {
                    StringBuffer buffer = new StringBuffer(urlString);
                    buffer.replace(5, 6, "//");
                    urlString = buffer.toString();
                }
                imageLoader.displayImage(urlString, imageView, optionsOrderPre);
                image1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                image1Params.setMargins(16, 16, 16, 16);
                relativeLayout.addView(imageView, image1Params);
                TextView textViewTop = new TextView(this);
                textViewTop.setId(2);
                RelativeLayout.LayoutParams textTopParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
                textTopParams.addRule(RelativeLayout.RIGHT_OF, 1);
                textTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textTopParams.setMargins(16, 6, 0, 6);
                textViewTop.setGravity(Gravity.CENTER_VERTICAL);
                textViewTop.setText(orderpreviewsku.getSkuList().get(i).getSku().getSkuName());
                relativeLayout.addView(textViewTop, textTopParams);
                TextView textViewBottom = new TextView(this);
                RelativeLayout.LayoutParams textBottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
                textBottomParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
                textBottomParams.addRule(RelativeLayout.BELOW, 2);
                textViewBottom.setGravity(Gravity.TOP);
                String attribute = "";
                // Each attribute becomes its title followed by the quoted value, all run together.
                // A title Color with value Red gives Color"Red". Rows in this branch show no
                // quantity.
                for (int j = 0; j < orderpreviewsku.getSkuList().get(i).getSku().getAttributes().size(); j++)
                    attribute = attribute + orderpreviewsku.getSkuList().get(i).getSku().getAttributes().get(j).getAttributeTitle()
                            + "\"" + orderpreviewsku.getSkuList().get(i).getSku().getAttributes().get(j).getAttributeValueName() + "\"";
                textViewBottom.setText(attribute);
                relativeLayout.addView(textViewBottom, textBottomParams);
                order_orderpreview_llyt_goodsinfo.addView(relativeLayout, rlParams);
            }
        }

        // Address views are written directly from the response as well as through the globals.
        // With no address the views keep what onResume last put there.
        if (orderPreviewItem.getData().getAddress() != null) {
            order_orderpreview_tv_username.setText(orderPreviewItem.getData().getAddress().getConsignee());
            order_orderpreview_tv_userphonenum.setText(orderPreviewItem.getData().getAddress().getPhone());
            order_orderpreview_tv_useraddress.setText(orderPreviewItem.getData().getAddress().getProvince().getAreaName() + orderPreviewItem.getData().getAddress().getCity().getAreaName() + orderPreviewItem.getData().getAddress().getDistrict().getAreaName() + orderPreviewItem.getData().getAddress().getDetail());

        }
        // Prices are shown as the server sends them, with no arithmetic done here. Freight carries
        // a leading minus sign before the ¥.
        order_orderpreview_tv_totalprice.setText("¥" + orderPreviewItem.getData().getGoodsPrice());
        order_orderpreview_tv_freight.setText("-¥" + orderPreviewItem.getData().getFreight());
        order_orderpreview_tv_truepaymoney.setText("¥" + orderPreviewItem.getData().getPayPrice());
    }

}
