/*
 * Shows one goods item. initParams reads from the launching intent which request to make,
 * getGoodsInfoHttp posts it, and the success callback parses the reply into goodsInfoHeadItems.
 * The UI builders, getSkuId and buyNowMethod all read that object. From it the header pager with
 * its dots and sign chips, the detail image list and the attribute popup are built in that order.
 * Chips in the popup store the picked value ids in skuString1 and skuString2, getSkuId turns them
 * into skuId, and the popup's buttons either post skuId and skuCount to the cart service or hand
 * the matching sku to OrderPreviewActivity.
 */
package activity;

import adapter.GoodsInfoHeadItemsAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import jalvalin.LogUtil;
import jalvalin.MyBaseDialog;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import entity.GoodsInfoAttribute;
import entity.GoodsInfoItem;
import entity.GoodsInfoItem.AttributeNamesEntity;
import entity.GoodsInfoItem.CarouselImgsEntity;
import entity.GoodsInfoItem.SkusEntity;
import entity.SkuIntentItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.MyGoodsViewGroup;
import view.MyPopUpWindow;
import view.ToastMaker;

import widget.VerticalSlide;

/**
 * 商品详情界面
 */
public class GoodsInfoActivity extends BaseActivity{
    /**
     * Header carousel; its adapter is attached only once the detail request has succeeded and
     * carousel entries are in goodsInfoHeadListDatas.
     */
    @ViewInject(R.id.goodsinfo_head_vp)
    ViewPager goodsinfo_head_vp;
    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head;
    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back;
    @ViewInject(R.id.goodsinfo_secondfragment_lv)
    ListView goodsinfo_secondfragment_lv;
    @ViewInject(R.id.goodsinfo_tv_goodsname)
    TextView goodsinfo_tv_goodsname;
    @ViewInject(R.id.goodsinfo_draglayout)
    VerticalSlide dragLayout;
    @ViewInject(R.id.goodsinfo_tv_goodsprice)
    TextView goodsinfo_tv_goodsprice;
    @ViewInject(R.id.goodsinfo_tv_goodshavebuy)
    TextView goodsinfo_tv_goodshavebuy;
    @ViewInject(R.id.goodsinfo_service_tel)
    RelativeLayout goodsinfo_service_tel;
    @ViewInject(R.id.goodsinfo_tv_addtocarts)
    TextView goodsinfo_tv_addtocarts;
    @ViewInject(R.id.goodsinfo_tv_buyatnow)
    TextView goodsinfo_tv_buyatnow;
    @ViewInject(R.id.goodsinfo_rlyt_attribute)
    RelativeLayout goodsinfo_rlyt_attribute;
    @ViewInject(R.id.goods_info_access)
    RelativeLayout goods_info_access;
    /**
     * initUI adds the sign chips here, one per comma-separated entry of the goods' sign text.
     */
    @ViewInject(R.id.goodsinfo_llyt_sign)
    LinearLayout goodsinfo_llyt_sign;
    /**
     * Summary of the chosen attribute values. The chip listeners fill it only when the picks
     * resolve to a sku, and clear it otherwise.
     */
    @ViewInject(R.id.goodsinfo_tv_attribute)
    TextView goodsinfo_tv_attribute;
    /**
     * The views below belong to the inflated popup layout, not the activity layout. So initParams
     * looks them up on attributePopWindow rather than with the activity's findViewById.
     */
    private TextView goodsinfo_attribute_tv_goodsprice;
    private TextView goodsinfo_attribute_tv_addtocarts;
    private TextView goodsinfo_attribute_tv_buyatnow;
    private ImageView goodsinfo_attribute_iv_goodsimg;
    private TextView goodsinfo_attribute_tv_goodsname;
    private LinearLayout goodsinfo_pop_llyt_attributevalue1;
    private LinearLayout goodsinfo_pop_llyt_attributevalue2;
    private LinearLayout goodsinfo_pop_llyt_attributevalue3;
    private TextView goodsinfo_pop_tv_attributevalue1;
    private TextView goodsinfo_pop_tv_attributevalue2;
    private TextView goodsinfo_pop_tv_attributevalue3;
    private TextView goodsinfo_pop_tv_plusgoodscount;
    private TextView goodsinfo_pop_tv_minusgoodscount;
    private TextView goodsinfo_pop_tv_goodscount;
    /**
     * Flow containers that receive one chip view per attribute value of their row.
     */
    private MyGoodsViewGroup goodsinfo_pop_viewgroup_attributevalue1;
    private MyGoodsViewGroup goodsinfo_pop_viewgroup_attributevalue2;
    private MyGoodsViewGroup goodsinfo_pop_viewgroup_attributevalue3;
    private ImageView goodsinfo_attribute_iv_close;
    private goodsInfoSecondImgsItemsAdapter  adapter2;
    //    商品详情导航
    private GoodsInfoHeadItemsAdapter adapter;
    /**
     * One dot view per carousel image, in page order. initUI rebuilds the list each time it runs.
     */
    private List<ImageView> dotViewsList;
    private LinearLayout goodsinfo_bottom_llyt;
    DisplayImageOptions optionsGoodsInfoSecond;
    /**
     * Carousel entries from the reply. They are appended to and not cleared, so the pager shows
     * what the detail load added.
     */
    private List<CarouselImgsEntity> goodsInfoHeadListDatas = JListKit.newArrayList();
    private List<AttributeNamesEntity> mSkulist = JListKit.newArrayList();
    /**
     * A new window is made on each open. The close button and the popup's buttons dismiss
     * whichever window was made last.
     */
    private MyPopUpWindow attributePop = null;
    private int mScreenWidth;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private GoodsInfoItem goodsInfoHeadItems;
    /**
     * Inflated once and reused as the content of every popup window, so chip colours and picks
     * survive closing and reopening.
     */
    private View attributePopWindow;
    /**
     * Quantity for both the cart and the order paths. It starts at 1, and the minus button never
     * takes it below 1.
     */
    private int skuCount = 1;
    /**
     * Per-row wrappers that pair each attribute value with its chip index and a chosen flag. Each
     * chip's tag points at one of them.
     */
    List<GoodsInfoAttribute> attribute1 = JListKit.newArrayList();
    List<GoodsInfoAttribute> attribute2 = JListKit.newArrayList();
    List<GoodsInfoAttribute> attribute3 = JListKit.newArrayList();
    /**
     * Chip views per row, indexed like the attribute values, so a wrapper's position finds its own
     * chip.
     */
    private TextView textViews1[];
    private TextView textViews2[];
    private TextView textViews3[];
    /**
     * Ids of the values picked in rows one to three; "" means that row has no pick.
     */
    private String skuString1="";
    private String skuString2="";
    private String skuString3="";
    /**
     * The sku that getSkuId resolved from the picks; "" while the picks match no sku.
     */
    private String skuId="";
    /**
     * Names of the picked values. They are used only to build the summary label.
     */
    private String haveChoose1="";
    private String haveChoose2="";
    private String haveChoose3="";
    /**
     * Read from the intent only when fromType is 1.
     */
    private String activityId;
    private String activityType;
    private String carCategoryId;
    /**
     * Read from the intent when fromType is 2 or 3, and passed on to the review list.
     */
    private String goodsId="";
    /**
     * Kind of launch read from the intent. 1 loads an activity, and 2 or 3 load a goods by id; -1
     * remains when the extra is absent.
     */
    private int fromType=-1;
    /**
     * Reused for every buy; buyNowMethod overwrites its three values before each launch.
     */
    private SkuIntentItem orderpreviewsku= new SkuIntentItem();
    /** 自定义dialog */
    private MyBaseDialog dlgBox=null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsinfo;
    }

    /**
     * Prepares the image options, inflates and binds the popup, reads the launch extras, then
     * starts the detail request. The request must come last because it reads fromType and the ids
     * set just before it.
     */
    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("商品详情");

        // The placeholder shows while loading, on failure and for an empty url. RGB_565 and
        // power-of-two sampling keep decoded bitmaps small, and the reset clears a reused view
        // before a new load.
        optionsGoodsInfoSecond = new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.car_goods_none).showImageForEmptyUri(R.drawable.car_goods_none).showImageOnLoading(R.drawable.car_goods_none)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true).build();

        goodsinfo_bottom_llyt = (LinearLayout) findViewById(R.id.goodsinfo_bottom_llyt);
        // Inflated with no parent so that the same view can be handed to each new popup window
        // later.
        attributePopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.goodsinfo_attribute_pop, null);

        goodsinfo_attribute_tv_goodsprice = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_goodsprice);
        goodsinfo_attribute_tv_addtocarts = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_addtocarts);
        goodsinfo_attribute_tv_buyatnow = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_buyatnow);
        goodsinfo_attribute_iv_goodsimg = (ImageView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_iv_goodsimg);
        goodsinfo_attribute_tv_goodsname = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_goodsname);
        goodsinfo_pop_llyt_attributevalue1 = (LinearLayout) attributePopWindow.findViewById(R.id.goodsinfo_pop_llyt_attributevalue1);
        goodsinfo_pop_llyt_attributevalue2 = (LinearLayout) attributePopWindow.findViewById(R.id.goodsinfo_pop_llyt_attributevalue2);
        goodsinfo_pop_llyt_attributevalue3 = (LinearLayout) attributePopWindow.findViewById(R.id.goodsinfo_pop_llyt_attributevalue3);
        goodsinfo_pop_tv_attributevalue1 = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_pop_tv_attributevalue1);
        goodsinfo_pop_tv_attributevalue2 = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_pop_tv_attributevalue2);
        goodsinfo_pop_tv_attributevalue3 = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_pop_tv_attributevalue3);
        goodsinfo_pop_tv_plusgoodscount = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_pop_tv_plusgoodscount);
        goodsinfo_pop_tv_minusgoodscount = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_pop_tv_minusgoodscount);
        goodsinfo_pop_tv_goodscount = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_pop_tv_goodscount);
        goodsinfo_pop_viewgroup_attributevalue1 = (MyGoodsViewGroup) attributePopWindow.findViewById(R.id.goodsinfo_pop_viewgroup_attributevalue1);
        goodsinfo_pop_viewgroup_attributevalue2 = (MyGoodsViewGroup) attributePopWindow.findViewById(R.id.goodsinfo_pop_viewgroup_attributevalue2);
        goodsinfo_pop_viewgroup_attributevalue3 = (MyGoodsViewGroup) attributePopWindow.findViewById(R.id.goodsinfo_pop_viewgroup_attributevalue3);
        goodsinfo_attribute_iv_close = (ImageView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_iv_close);

//        获取商品信息的方法
        Intent it=getIntent();
        // The current value, -1, is passed as the default, so a missing extra leaves fromType at
        // -1 and no id is read.
        fromType = it.getIntExtra("fromType", fromType);
        // Cases 2 and 3 read the same extra. Any other value leaves activityId, activityType and
        // goodsId as they were.
        switch(fromType){
        case 1:
            activityId = it.getStringExtra("activityId");
            activityType = it.getStringExtra("activityType");
            break;
        case 2:
            goodsId=it.getStringExtra("goodsId");
            break;
        case 3:
            goodsId=it.getStringExtra("goodsId");
            break;
        }
        getGoodsInfoHttp();
    }

    /**
	 * 商品详情界面商品评价列表点击事件
	 */
    @OnClick(R.id.goods_info_access)
    private void goodsInfoAccessClick(View v){
        // goodsId is still "" when the screen was opened with fromType 1, since only cases 2 and 3
        // set it.
        Intent it=new Intent(this,AccessListActivity.class);
        it.putExtra("goodsId", goodsId);
        startActivity(it);
    }
    /**
	 * 商品详情界面客服电話点击事件	
	 */
    @OnClick(R.id.goodsinfo_service_tel)
    private void goodsInfoServiceTelClick(View v){
        // Empty title; the content string is the number that the confirm button of the dialog
        // dials.
        show_Confirm(GoodsInfoActivity.this,"","0000-00000000", "确定","取消");
    }
    @Override
    public void show_Confirm(Context context,String title,String content,String yesText,String noText)
    {
        try {
            // Both buttons share onClickTel, which tells them apart by view id. show throws
            // BadTokenException when the window cannot be attached, for example after the activity
            // has finished; the dialog is then simply not shown.
            dlgBox = new MyBaseDialog(context, R.style.Theme_Transparent, "dlgDianhua", title, content,yesText,noText,  onClickTel,onClickTel);
            dlgBox.show();
        } catch (BadTokenException e) {
        }
    }
    /**
     * Bound to both dialog buttons. Confirm dismisses the dialog and places the call, and cancel
     * only dismisses it.
     */
    View.OnClickListener onClickTel =new  View.OnClickListener()
    {    public void onClick(View v)
    {
        int id=v.getId();
        switch (id){
        case R.id.btn_confirm_ok:
            dlgBox.dismiss();
            // ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
            // permission. Without that permission, startActivity throws a SecurityException.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
            startActivity(intent);
            break;
        case R.id.btn_confirm_no:
            dlgBox.dismiss();
            break;

        }
    }
    };


    /**
     * This opens the attribute popup at half the screen height over the bottom bar. A new window
     * is made on every tap, but it always wraps the same inflated view. Both buttons are bound
     * here too.
     */
    @OnClick(R.id.goodsinfo_rlyt_attribute)
    private void rlytAttributeClick(View v){
        // The popup takes half the screen height: a display 1920 pixels high gives a window 960
        // pixels high.
        final WindowManager vm = getWindowManager();
        int height = vm.getDefaultDisplay().getHeight();
        vm.getDefaultDisplay().getWidth();
        attributePop= new MyPopUpWindow(this,
                attributePopWindow, LayoutParams.FILL_PARENT,
                height / 2);
        attributePop.showAtLocation(
                goodsinfo_bottom_llyt, Gravity.BOTTOM | Gravity.LEFT,
                0, 0);
        // The listeners are set again on each open, and each replaces the previous one, so one tap
        // sends one request.
        goodsinfo_attribute_tv_addtocarts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addToCartsHttp();
                attributePop.dismiss();
            }
        });
        goodsinfo_attribute_tv_buyatnow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buyNowMethod();
                attributePop.dismiss();
            }
        });
    }

    /**
     * Picks the endpoint and body from fromType and posts the body as UTF-8 JSON. On success it
     * fills the screen; nothing is built on failure.
     */
    private void getGoodsInfoHttp(){
        Map<String, Object> map = new HashMap<String, Object>();
        // index/activity is the starting value, so an unknown fromType posts an empty JSON object
        // to it.
        String apiString="index/activity";
        switch (fromType) {
        case 1:
            apiString="index/activity";
            map.put("activityId", activityId);
            // Besides the activity id, the activity request carries the user's car category from
            // global state.
            map.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
            break;
        case 2:
            apiString="goods/goods";
            map.put("goodsId", goodsId);
            break;
        case 3:
            apiString="goods/goods";
            map.put("goodsId", goodsId);
            break;
        default:
            break;
        }
        // With fromType 2 this yields a body such as {"goodsId":"g1"}. It is logged before
        // sending.
        String jsonString = JSON.toJSONString(map);
        LogUtil.myLog(jsonString);
        RequestParams params=new RequestParams("UTF-8");
        try {
            // StringEntity declares UnsupportedEncodingException for a named charset. Every Java
            // runtime supports UTF-8, so the catch is not expected to run.
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,ConstantsUtil.SERVER_URL+apiString,params,new RequestCallBack<String>(){

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // fastjson maps the reply onto GoodsInfoItem. A reply whose data is null skips all
                // UI building.
                goodsInfoHeadItems=JSONObject.parseObject(responseInfo.result, GoodsInfoItem.class);
                if(goodsInfoHeadItems.getData()!=null){
                    Log.e("111", new Gson().toJson(goodsInfoHeadItems));
                    // The detail images go into shared global state because the image list adapter
                    // reads BaseGlobal.imgs. They must be set before adapter2 is attached.
                    BaseGlobal.imgs= goodsInfoHeadItems.getData().getImgs();
                    // The carousel entries must be in the list before initUI runs, because it
                    // builds one dot per entry.
                    goodsInfoHeadListDatas.addAll(goodsInfoHeadItems.getData().getCarouselImgs());
                    mSkulist.addAll(goodsInfoHeadItems.getData().getAttributeNames());
                    adapter = new GoodsInfoHeadItemsAdapter(GoodsInfoActivity.this, goodsInfoHeadListDatas);
                    goodsinfo_head_vp.setAdapter(adapter);
                    initUI();
                    adapter2 = new goodsInfoSecondImgsItemsAdapter();
                    goodsinfo_secondfragment_lv.setAdapter(adapter2);
                    // Runs once per successful load and builds the popup chips from the same
                    // reply.
                    initAttributeUI();
                }
            }

        });
    }
    /**
     * Fills in the name, price and buyer count. It then adds one dot per carousel image, one chip
     * per sign entry, and a page listener for the dots.
     */
    private void initUI(){
        goodsinfo_tv_goodsname.setText(goodsInfoHeadItems.getData().getGoodsName());
        goodsinfo_tv_goodsprice.setText("¥"+goodsInfoHeadItems.getData().getGoodsPrice());
        goodsinfo_tv_goodshavebuy.setText("已有"+goodsInfoHeadItems.getData().getQuantity()+"人购买");
        // A sign of "new,hot" gives two chips. The sign must not be null, or split throws.
        String str[] = goodsInfoHeadItems.getData().getSign().split(",");
        dotViewsList = new ArrayList<ImageView>();
        // With no carousel images the method ends here, so neither the sign chips nor the page
        // listener are added.
        if (goodsInfoHeadListDatas == null||goodsInfoHeadListDatas.size()==0) {
            return;
        }
        LayoutInflater.from(this).inflate(R.layout.fragment_goodsinfo_first, null);
        // The dot row is looked up in the activity's own layout.
        LinearLayout dotLayout = (LinearLayout) this.findViewById(R.id.goodsinfo_dot_llyt);
        for (int i = 0; i < goodsInfoHeadListDatas.size(); i++) {
            ImageView dotView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
            // A single image needs no indicator, so the dot row is hidden; the dot is still kept
            // in dotViewsList.
            if(goodsInfoHeadListDatas.size() == 1){
                dotLayout.setVisibility(View.GONE);
            }else {
                if (i == 0) {
                    dotViewsList.get(0).setBackgroundResource(
                            R.drawable.car_goodsinfo_head_do);
                } else if (i!=0) {
                    dotViewsList.get(i).setBackgroundResource(
                            R.drawable.car_goodsinfo_head_do);
                }
            }
        }
        for (int i = 0; i < str.length; i++) {
            TextView signTextView = new TextView(this);
            // Each sign chip gets a left margin of 20 pixels and the outline drawable, in red text
            // at size 12.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 定义一个布局
            signTextView.setText(str[i]);
            signTextView.setTextSize(12);
            signTextView.setGravity(Gravity.CENTER);
            signTextView.setPadding(7, 3, 7,  3);
            signTextView.setTextColor(getResources().getColor(
                    R.color.car_base_redcolor));
            if (i>0) {
                params.leftMargin = 20;
            }else {
                params.leftMargin = 20;
            }
            signTextView
            .setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.car_outletlist_itemtype));
            goodsinfo_llyt_sign.addView(signTextView, params);
        }
        // The pager passes the newly shown page index to onPageSelected, where the loop walks
        // every dot and sets its background again.
        goodsinfo_head_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == pos) {
                        ((ImageView) dotViewsList.get(pos))
                        .setBackgroundResource(R.drawable.car_goodsinfo_head_do);
                    } else {
                        ((ImageView) dotViewsList.get(i))
                        .setBackgroundResource(R.drawable.car_goodsinfo_head_do);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

    }

    /**
     * This maps the currently picked attribute value ids to a sku id by comparing them, position
     * by position, with each sku's attribute list. It returns "" when nothing matches or there are
     * more than two attribute names; a goods without attribute names has its only sku. Each sku
     * must carry at least as many attributes as there are attribute names, or the get(0) and
     * get(1) lookups throw.
     */
    private String  getSkuId(String skuString1,String skuString2,String skuString3){
        // Starts as "", which is also the result for three or more attribute names and whenever no
        // sku matches.
        String skuIdString = "";

        if (goodsInfoHeadItems.getData().getAttributeNames()!=null&&goodsInfoHeadItems.getData().getAttributeNames().size()>0) {
            switch (goodsInfoHeadItems.getData().getAttributeNames().size()) {
            case 1:

                // The first sku whose first attribute value id equals the pick wins. The else
                // branch only keeps the result at "" until then.
                for (int i = 0; i < goodsInfoHeadItems.getData().getSkus().size(); i++) {
                    if (skuString1.equals(goodsInfoHeadItems.getData().getSkus().get(i).getAttributes().get(0).getAttributeValueId())) {
                        skuIdString = goodsInfoHeadItems.getData().getSkus().get(i).getSkuId();
                        break;
                    }else {
                        skuIdString = "";
                    }
                }
                break;
            // With two names, both positions must match. Picks "c1" and "s2" match a sku whose
            // attributes are [c1, s2] but not one whose attributes are [s2, c1].
            case 2:

                for (int i = 0; i < goodsInfoHeadItems.getData().getSkus().size(); i++) {
                    if (skuString1.equals(goodsInfoHeadItems.getData().getSkus().get(i).getAttributes().get(0).getAttributeValueId())
                        &&skuString2.equals(goodsInfoHeadItems.getData().getSkus().get(i).getAttributes().get(1).getAttributeValueId())) {
                    skuIdString = goodsInfoHeadItems.getData().getSkus().get(i).getSkuId();
                    break;
                    }else {
                        skuIdString = "";
                    }
                }
                break;
            case 3:

                break;
            default:
                break;
            }
        } else if (goodsInfoHeadItems.getData().getSkus().size() == 1) {
            skuIdString = goodsInfoHeadItems.getData().getSkus().get(0).getSkuId();
        }

        return skuIdString;
    }
    /**
     * Resolves the first skuId, wires the close button, and builds chip rows for one or two
     * attribute names. It then fills the popup header and the quantity controls.
     */
    private void initAttributeUI(){
        if(goodsInfoHeadItems.getData()!=null){
            // Before any pick this is the sku of a goods that needs no pick, else "".
            skuId=getSkuId(skuString1, skuString2, skuString3);

            goodsinfo_attribute_iv_close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    attributePop.dismiss();
                }
            });
        // Chip rows are built only for goods with one or two attribute names; each row shows its
        // title first.
        if (goodsInfoHeadItems.getData().getAttributeNames()!=null&&goodsInfoHeadItems.getData().getAttributeNames().size()>0) {
            switch (goodsInfoHeadItems.getData().getAttributeNames().size()) {
            case 1:
                goodsinfo_pop_llyt_attributevalue1.setVisibility(View.VISIBLE);
                goodsinfo_pop_tv_attributevalue1.setText(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeTitle());
                // Sized to the row's value count, so chip i sits at index i and matches its
                // wrapper's position.
                textViews1= new TextView[goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size()];
                    // Clears chips left in the shared popup view, so a rebuild does not stack a
                    // second set.
                    if (goodsinfo_pop_viewgroup_attributevalue1.getChildCount() != 0) {
                        goodsinfo_pop_viewgroup_attributevalue1.removeAllViews();
                    }
                for (int i = 0; i < goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size(); i++) {
                    // attribute1 is appended to and not cleared. So attribute1.get(i) is this new
                    // wrapper only when the list started empty, as on the first build.
                    GoodsInfoAttribute attr =new GoodsInfoAttribute();
                    attr.setPosition(i);
                    attr.setAttribute(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().get(i));
                    attribute1.add(attr);
                TextView signTextView = new TextView(this);
                textViews1[i]=signTextView;
                textViews1[i].setTag(attribute1.get(i));
                // Each chip gets its own listener. The listener reads the wrapper from the tag, so
                // the tag must be set before any click.
                textViews1[i].setOnClickListener(new llyt1ClickListener());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 定义一个布局
                textViews1[i].setText(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().get(i).getAttributeValueName());
                textViews1[i].setTextSize(12);
                textViews1[i].setGravity(Gravity.CENTER);
                textViews1[i].setPadding(7, 3, 7,  3);
                textViews1[i].setTextColor(getResources().getColor(
                        R.color.car_base_redcolor));
                // A row with a single value is chosen for the user. performClick runs before the
                // chip joins its group and before the colour check below, which then paints it
                // red. unchooseAll meets no null slot, because the array has length 1 and its only
                // slot is already filled.
                if (goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size()==1) {
                    textViews1[i].performClick();
                }
                // The first chip sits flush left, and later chips are spaced 10 pixels apart.
                if (i>0) {
                    params.leftMargin = 10;
                }else {
                    params.leftMargin = 0;
                }
                signTextView
                .setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.round));
                // The colours follow the wrapper's flag, which the performClick above may just
                // have set.
                if (attribute1.get(i).isSelect()) {
                    signTextView.setBackgroundResource(R.drawable.goodsinfo_redtext);
                    signTextView.setTextColor(getResources().getColor(
                            R.color.car_color_white));
                }else {
                    signTextView.setBackgroundResource(R.drawable.goodsinfo_graytext);
                    signTextView.setTextColor(getResources().getColor(
                            R.color.car_base_redcolor));
                }

                    goodsinfo_pop_viewgroup_attributevalue1.addView(textViews1[i], params);
                }
                break;
            case 2:


                // The same build as the single-row case, done once per row. Row one uses
                // llyt1ClickListener and row two uses llyt2ClickListener, so each row keeps its
                // own pick.
                goodsinfo_pop_llyt_attributevalue1.setVisibility(View.VISIBLE);
                goodsinfo_pop_llyt_attributevalue2.setVisibility(View.VISIBLE);
                goodsinfo_pop_tv_attributevalue1.setText(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeTitle());
                goodsinfo_pop_tv_attributevalue2.setText(goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeTitle());
                textViews1= new TextView[goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size()];
                textViews2= new TextView[goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeValues().size()];
                if (goodsinfo_pop_viewgroup_attributevalue1.getChildCount() != 0) {
                    goodsinfo_pop_viewgroup_attributevalue1.removeAllViews();
                }
                for (int i = 0; i < goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size(); i++) {
                    GoodsInfoAttribute attr =new GoodsInfoAttribute();
                    attr.setPosition(i);
                    attr.setAttribute(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().get(i));
                    // The flag is set false explicitly, before any auto-click can set it.
                    attr.setSelect(false);
                    attribute1.add(attr);
                TextView signTextView = new TextView(this);
                textViews1[i]=signTextView;
                textViews1[i].setTag(attribute1.get(i));
                textViews1[i].setOnClickListener(new llyt1ClickListener());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 定义一个布局
                textViews1[i].setText(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().get(i).getAttributeValueName());
                textViews1[i].setTextSize(12);
                textViews1[i].setGravity(Gravity.CENTER);
                textViews1[i].setPadding(7, 3, 7,  3);
                textViews1[i].setTextColor(getResources().getColor(
                        R.color.car_base_redcolor));
                if (goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size()==1) {
                    textViews1[i].performClick();
                }
                // Both branches give 10 pixels, so with two rows every chip has the same left
                // margin, the first included.
                if (i>0) {
                    params.leftMargin = 10;
                }else {
                    params.leftMargin = 10;
                }
                signTextView
                .setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.round));
                if (attribute1.get(i).isSelect()) {
                    signTextView.setBackgroundResource(R.drawable.goodsinfo_redtext);
                    signTextView.setTextColor(getResources().getColor(
                            R.color.car_color_white));
                }else {
                    signTextView.setBackgroundResource(R.drawable.goodsinfo_graytext);
                    signTextView.setTextColor(getResources().getColor(
                            R.color.car_base_redcolor));
                }
                    goodsinfo_pop_viewgroup_attributevalue1.addView(textViews1[i], params);
                }
                // Row two is built only after row one. When row one has a single value, its
                // auto-click has already set skuString1 before any auto-click in row two calls
                // getSkuId.
                if (goodsinfo_pop_viewgroup_attributevalue2.getChildCount() != 0) {
                    goodsinfo_pop_viewgroup_attributevalue2.removeAllViews();
                }
                for (int i = 0; i < goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeValues().size(); i++) {
                    GoodsInfoAttribute attr2 =new GoodsInfoAttribute();
                    attr2.setPosition(i);
                    attr2.setAttribute(goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeValues().get(i));
                    attr2.setSelect(false);
                    attribute2.add(attr2);
                TextView signTextView = new TextView(this);
                textViews2[i]=signTextView;
                textViews2[i].setTag(attribute2.get(i));
                textViews2[i].setOnClickListener(new llyt2ClickListener());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 定义一个布局
                textViews2[i].setText(goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeValues().get(i).getAttributeValueName());
                textViews2[i].setTextSize(12);
                textViews2[i].setGravity(Gravity.CENTER);
                textViews2[i].setPadding(7, 3, 7,  3);
                textViews2[i].setTextColor(getResources().getColor(
                        R.color.car_base_redcolor));
                if (goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeValues().size()==1) {
                    textViews2[i].performClick();
                }
                if (i>0) {
                    params.leftMargin = 10;
                }else {
                    params.leftMargin = 10;
                }
                signTextView
                .setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.round));
                if (attribute2.get(i).isSelect()) {
                    signTextView.setBackgroundResource(R.drawable.goodsinfo_redtext);
                    signTextView.setTextColor(getResources().getColor(
                            R.color.car_color_white));
                }else {
                    signTextView.setBackgroundResource(R.drawable.goodsinfo_graytext);
                    signTextView.setTextColor(getResources().getColor(
                            R.color.car_base_redcolor));
                }
                goodsinfo_pop_viewgroup_attributevalue2.addView(signTextView, params);
                }

                break;
            case 3:


                goodsinfo_pop_llyt_attributevalue1.setVisibility(View.VISIBLE);
                goodsinfo_pop_llyt_attributevalue2.setVisibility(View.VISIBLE);
                goodsinfo_pop_llyt_attributevalue3.setVisibility(View.VISIBLE);
                goodsinfo_pop_tv_attributevalue1.setText(goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeTitle());
                goodsinfo_pop_tv_attributevalue2.setText(goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeTitle());
                goodsinfo_pop_tv_attributevalue3.setText(goodsInfoHeadItems.getData().getAttributeNames().get(2).getAttributeTitle());
                for (int i = 0; i < goodsInfoHeadItems.getData().getAttributeNames().get(0).getAttributeValues().size(); i++) {

                }
                for (int i = 0; i < goodsInfoHeadItems.getData().getAttributeNames().get(1).getAttributeValues().size(); i++) {

                }
                for (int i = 0; i < goodsInfoHeadItems.getData().getAttributeNames().get(2).getAttributeValues().size(); i++) {

                }
                break;
            default:
                break;

                }
            }
        }

        String url = goodsInfoHeadItems.getData().getGoodsImg();
        if(url!=null&&url.length()>5){
            StringBuffer buffer = new StringBuffer(url);
            buffer = buffer.replace(5, 6, "//");
            String urlString = buffer.toString();
            // Loaded with the loader's default options, not with optionsGoodsInfoSecond.
            imageLoader.displayImage(urlString, goodsinfo_attribute_iv_goodsimg);

        }
        goodsinfo_attribute_tv_goodsprice.setText("¥"+goodsInfoHeadItems.getData().getGoodsPrice());
        goodsinfo_attribute_tv_goodsname.setText(goodsInfoHeadItems.getData().getGoodsName());
        // Shows the current quantity, which is 1 on the first build.
        goodsinfo_pop_tv_goodscount.setText(""+skuCount);
        goodsinfo_pop_tv_plusgoodscount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Increments with no cap in this code; both purchase paths send the count as a
                // string.
                skuCount++;
                goodsinfo_pop_tv_goodscount.setText(""+skuCount);
            }
        });
        goodsinfo_pop_tv_minusgoodscount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the quantity at one or more, so a tap at 1 changes nothing.
                if(skuCount>1){
                skuCount--;
                goodsinfo_pop_tv_goodscount.setText(""+skuCount);
                }
            }
        });
    }


    /**
     * Holder for one image row; ViewUtils.inject fills the annotated field from the row layout.
     */
    private class EntityHolder {
        @ViewInject(R.id.goodsinfo_secondfragment_iv)
        ImageView goodsinfo_secondfragment_iv;
    }
    /**
     * Lists the goods' detail images, one full-width row each. Count and items come straight from
     * the shared BaseGlobal.imgs list.
     */
    public  class goodsInfoSecondImgsItemsAdapter extends BaseAdapter{

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder;
            // Rows are inflated once and then recycled, and the holder travels in the row's tag.
            if (convertView == null) {
                entityHolder = new EntityHolder();
                convertView = View.inflate(GoodsInfoActivity.this,
                        R.layout.goodsinfosecondimgs, null);
                ViewUtils.inject(entityHolder, convertView);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }
            final ImageView list_item_iv = entityHolder.goodsinfo_secondfragment_iv;
            // Row height is the screen width divided by 1.38, truncated: a screen 1080 pixels wide
            // gives rows 782 pixels high.
            mScreenWidth= getWindowManager().getDefaultDisplay().getWidth();
            int height =(int) (mScreenWidth/1.38);
            // The cast needs the image's parent in goodsinfosecondimgs to be a LinearLayout, or a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list_item_iv.getLayoutParams();
            params.height = height;
            params.width = mScreenWidth;
            list_item_iv.setLayoutParams(params);
            final String url = BaseGlobal.imgs.get(position).getUrl();
            // This loads the image at 414x414 and sets the bitmap by hand in the callback. A
            // recycled row can therefore briefly show an earlier image until the new one finishes
            // loading; the row remembers its url, so a late load for its earlier item is dropped.
            list_item_iv.setTag(url);
            imageLoader.loadImage(url, new ImageSize(414,414), optionsGoodsInfoSecond,new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (url.equals(list_item_iv.getTag())) {
                        list_item_iv.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            return convertView;
        }
        @Override
        public int getCount() {
            // Reads the shared list on every call, so the count follows any later change to
            // BaseGlobal.imgs.
            return BaseGlobal.imgs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return BaseGlobal.imgs.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Positions double as ids; the list has no stable ids of its own.
            return arg0;
        }
    }
    @OnClick(R.id.car_backbutton_tv_back)
    private void goodsInfoBackClick(View v){
        // overridePendingTransition right after finish applies the given enter and exit animations
        // to this close.
        finish();
        overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }
    /** Paints every chip of an attribute row unchosen and marks its value so. */
    private void unchooseAll(TextView[] row) {
        // Each chip's tag is the GoodsInfoAttribute set when the row was built. Every slot must be
        // filled, or the loop fails on a null chip.
        for (TextView chip : row) {
            ((GoodsInfoAttribute) chip.getTag()).setSelect(false);
            chip.setBackgroundResource(R.drawable.goodsinfo_graytext);
            chip.setTextColor(getResources().getColor(R.color.car_base_redcolor));
        }
    }

    /**
     * This toggles one chip of the first attribute and recomputes skuId. The summary label is
     * filled only when the selection resolves to a real sku; otherwise it is cleared. Choosing a
     * chip unchooses the others of the row.
     */
    public class llyt1ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the wrapper set in initAttributeUI, and its position is the chip's index
            // in textViews1.
            GoodsInfoAttribute attribute = (GoodsInfoAttribute) v.getTag();
                // Tapping the chosen chip again clears row one's pick, so skuId falls back to ""
                // for goods with attribute names.
                if (attribute.isSelect()) {
                    textViews1[attribute.getPosition()].setBackgroundResource(R.drawable.goodsinfo_graytext);
                    textViews1[attribute.getPosition()].setTextColor(getResources().getColor(
                            R.color.car_base_redcolor));
                    attribute.setSelect(false);
                    skuString1="";
                    haveChoose1="";
                    skuId=getSkuId(skuString1, skuString2, skuString3);
                }else {
                    // One value per attribute: the row's other chips are no longer chosen.
                    unchooseAll(textViews1);
                    textViews1[attribute.getPosition()].setBackgroundResource(R.drawable.goodsinfo_redtext);
                    textViews1[attribute.getPosition()].setTextColor(getResources().getColor(
                            R.color.car_color_white));
                    attribute.setSelect(true);
                    // The value id feeds getSkuId, while the name only feeds the summary label.
                    skuString1=attribute.getAttribute().getAttributeValueId();
                    haveChoose1=attribute.getAttribute().getAttributeValueName();
                    skuId=getSkuId(skuString1, skuString2, skuString3);
                }
                // For one-name goods, picking Red when it matches a sku shows Red in quotes; a
                // pick that matches no sku clears the label.
                if (!skuId.equals("")) {

                    goodsinfo_tv_attribute.setText("\""+haveChoose1+"\"");
                }else {
                    goodsinfo_tv_attribute.setText("");
                }
        }
    }

    /**
     * Toggles row two's chips the way llyt1ClickListener toggles row one's, writing skuString2 and
     * haveChoose2. getSkuId still compares both picks, so a match also needs row one chosen.
     */
    public class llyt2ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            GoodsInfoAttribute attribute2 = (GoodsInfoAttribute) v.getTag();
                if (attribute2.isSelect()) {
                    textViews2[attribute2.getPosition()].setBackgroundResource(R.drawable.goodsinfo_graytext);
                    textViews2[attribute2.getPosition()].setTextColor(getResources().getColor(
                            R.color.car_base_redcolor));
                    attribute2.setSelect(false);
                    skuString2="";
                    haveChoose2="";
                    skuId=getSkuId(skuString1, skuString2, skuString3);
                }else {
                    // One value per attribute: the row's other chips are no longer chosen.
                    unchooseAll(textViews2);
                    textViews2[attribute2.getPosition()].setBackgroundResource(R.drawable.goodsinfo_redtext);
                    textViews2[attribute2.getPosition()].setTextColor(getResources().getColor(
                            R.color.car_color_white));
                    attribute2.setSelect(true);
                    skuString2=attribute2.getAttribute().getAttributeValueId();
                    haveChoose2=attribute2.getAttribute().getAttributeValueName();
                    skuId=getSkuId(skuString1, skuString2, skuString3);
                }
                if (!skuId.equals("")) {

                    // Both names are shown, each in quotes: picks Red and XL give the text
                    // "Red""XL", quote marks included.
                    goodsinfo_tv_attribute.setText("\""+haveChoose1+"\""+"\""+haveChoose2+"\"");
                }else {
                    goodsinfo_tv_attribute.setText("");
                }
        }
    }
    /**
     * 商品详情界面加入购物车处点击事件
     */
    @OnClick(R.id.goodsinfo_tv_addtocarts)
    private void addToCartsClick(View v){
        final WindowManager vm = getWindowManager();
        int height = vm.getDefaultDisplay().getHeight();
        vm.getDefaultDisplay().getWidth();
        attributePop= new MyPopUpWindow(this,
                attributePopWindow, LayoutParams.FILL_PARENT,
                height / 2);
        attributePop.showAtLocation(
                goodsinfo_bottom_llyt, Gravity.BOTTOM | Gravity.LEFT,
                0, 0);
        goodsinfo_attribute_tv_addtocarts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addToCartsHttp();
                attributePop.dismiss();
            }
        });
        goodsinfo_attribute_tv_buyatnow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buyNowMethod();
                attributePop.dismiss();
            }
        });
    }
    /**
     * 商品详情界面立即购买点击事件
     */
    @OnClick (R.id.goodsinfo_tv_buyatnow)
    private void buyAtNowClick(View v){
        final WindowManager vm = getWindowManager();
        int height = vm.getDefaultDisplay().getHeight();
        vm.getDefaultDisplay().getWidth();
        attributePop= new MyPopUpWindow(this,
                attributePopWindow, LayoutParams.FILL_PARENT,
                height / 2);
        attributePop.showAtLocation(
                goodsinfo_bottom_llyt, Gravity.BOTTOM | Gravity.LEFT,
                0, 0);
        goodsinfo_attribute_tv_addtocarts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addToCartsHttp();
                attributePop.dismiss();
            }
        });
        goodsinfo_attribute_tv_buyatnow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buyNowMethod();
                attributePop.dismiss();
            }
        });
    }
    /**
     * Posts the user's session, skuId, quantity, car category and store as UTF-8 JSON to
     * cart/addCart. skuId is sent as it stands, "" included, and nothing happens on failure.
     */
    private void addToCartsHttp(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("skuId", skuId);
        // amount is a string, such as "2" after one tap on plus.
        map.put("amount", ""+skuCount);
        map.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
        map.put("storeId", BaseGlobal.USER_STOREID);

        String jsonString = JSON.toJSONString(map);

        RequestParams params=new RequestParams("UTF-8");

        try {
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,ConstantsUtil.SERVER_URL+"cart/addCart",params,new RequestCallBack<String>(){

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only the reply's message field is read, and its text is shown as a long toast
                // whatever the outcome.
                String message = JSONObject.parseObject(responseInfo.result).getString("message");
                ToastMaker.showLongToast(message);
            }
        });
    }
    /**
     * Finds the sku for skuId and wraps it with quantity, car category and store in a one-entry
     * JSON array, then opens OrderPreviewActivity. With no match it returns without launching.
     */
    private void buyNowMethod(){
        Map<String, Object> map = new HashMap<String, Object>();
        JSONArray jsonArray =new JSONArray();
        SkusEntity skusEntity = null;

        // The loop does not stop at a match, so if two skus shared an id the last one would be
        // used.
        for (int i = 0; i < goodsInfoHeadItems.getData().getSkus().size(); i++) {
            if (goodsInfoHeadItems.getData().getSkus().get(i).getSkuId().equals(skuId)) {
                skusEntity= goodsInfoHeadItems.getData().getSkus().get(i);
            }
        }
        // no sku matches the current selection
        if (skusEntity == null) {
            return;
        }
            map.put("skuId", skusEntity.getSkuId());
            map.put("amount", ""+skuCount);
            map.put("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
            map.put("storeId", BaseGlobal.USER_STOREID);
            // Round-tripping the map through a JSON string turns it into a fastjson JSONObject
            // that the array can hold.
            JSONObject json = JSONObject.parseObject(JSON.toJSONString(map));
            int k = 0;
            // Inserting at index 0 of an empty array leaves exactly this one entry.
            jsonArray.add(k, json);
        orderpreviewsku.setJsonArray(jsonArray);
        orderpreviewsku.setSkusEntity(skusEntity);
        orderpreviewsku.setSkusCount(""+skuCount);
        // The preview gets the whole SkuIntentItem under the "orderpreviewsku" extra, with type
        // "2" sent alongside.
        Intent it = new Intent(GoodsInfoActivity.this, OrderPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderpreviewsku", orderpreviewsku);
        it.putExtras(bundle);
        it.putExtra("type", "2");
        startActivity(it);

    }
}
