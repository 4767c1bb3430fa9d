/*
 * Shows the first page of a goods detail screen: name, price, buyer count, a carousel of head
 * images with one dot per image, red tag labels, and a bottom attribute panel that posts an
 * add-to-cart request. initParams picks the data source from the launching Intent. When
 * GOODSINFO_TYPE_CARTS is 0, it posts activityId and carCategoryId to index/activity, and on
 * success fills the lists, calls initUI and sets the carousel adapter. Otherwise it only shows the
 * name, price and buyer count passed in the Intent. The detail images go to the host activity
 * through titleSelectInterface and into the shared BaseGlobal.imgs list, which onDestroy clears.
 */
package fragment;

import adapter.GoodsInfoHeadItemsAdapter;
import adapter.GoodsSkuListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import entity.GoodsInfoItem;
import entity.ShopCarListItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.MyPopUpWindow;

/**
 * The host activity must implement titleSelectInterface, which onAttach checks before any request
 * can deliver images.
 */
public class GoodsInfoFirstFragment extends BaseFragment {

    @ViewInject(R.id.goodsinfo_tv_goodsname)
    TextView goodsinfo_tv_goodsname;
    @ViewInject(R.id.goodsinfo_tv_goodsprice)
    TextView goodsinfo_tv_goodsprice;
    @ViewInject(R.id.goodsinfo_tv_goodshavebuy)
    TextView goodsinfo_tv_goodshavebuy;
    @ViewInject(R.id.goodsinfo_rlyt_attribute)
    RelativeLayout goodsinfo_rlyt_attribute;
    @ViewInject(R.id.goodsinfo_tv_attribute)
    TextView goodsinfo_tv_attribute;
    @ViewInject(R.id.goodsinfo_llyt_sign)
    LinearLayout goodsinfo_llyt_sign;
    @ViewInject(R.id.goodsinfo_head_vp)
    ViewPager goodsinfo_head_vp;
    /**
     * Built in initUI from mSkulist and mSkuslist and shown in the popup's list.
     */
    private GoodsSkuListAdapter menuAdapter;
    private GoodsInfoHeadItemsAdapter adapter;
    /**
     * Carousel images, appended to and never replaced on each successful detail response; initUI
     * makes one dot per entry.
     */
    private List<GoodsInfoItem.CarouselImgsEntity> goodsInfoHeadListDatas = JListKit.newArrayList();
    private GoodsInfoItem goodsInfoHeadItems;
    /**
     * Attribute names and SKU entries from the same response, both handed to GoodsSkuListAdapter.
     */
    private List<GoodsInfoItem.AttributeNamesEntity> mSkulist = JListKit.newArrayList();
    private List<GoodsInfoItem.SkusEntity> mSkuslist = JListKit.newArrayList();
    /**
     * Set in onAttach and called from the detail response with the detail image list.
     */
    private titleSelectInterface mSelectInface;
    /**
     * Found in the activity's layout, not this fragment's, and used only as the anchor the popup
     * is shown against.
     */
    private LinearLayout goodsinfo_bottom_llyt;
    private TextView goodsinfo_attribute_tv_goodsprice;

    private TextView goodsinfo_attribute_tv_addtocarts;

    private TextView goodsinfo_attribute_tv_buyatnow;

    private ListView goodsinfo_pop_lv;

    /**
     * These three are read from the Intent only when the flag is 0; activityId and carCategoryId
     * form the detail request body.
     */
    private String activityId;

    private String activityType;

    private String carCategoryId;


    /**
     * Filled only on the Intent path that skips the request, and shown by initView.
     */
    private String nameString;

    private String priceString;

    private String havebuysString;

    /**
     * A new popup is created on every click of the attribute row; this field keeps the latest one.
     */
    private MyPopUpWindow attributePop = null;

    /**
     * -1 is the fallback when the Intent has no such extra, so only an explicit 0 selects the
     * network path; an absent extra leaves -1 and takes the else branch.
     */
    private int GOODSINFO_TYPE_CARTS = -1;

    private ShopCarListItem.DataEntity itemDataEntity;

    /**
     * One dot per carousel image in the same order, so a page index also indexes its dot.
     */
    private List<ImageView> dotViewsList;
    private int currentItem;


    /**
     * Lets the fragment pass the parsed detail image list up to its host activity.
     */
    public static interface titleSelectInterface {
        public void onTitleSelect(List<GoodsInfoItem.ImgsEntity> imgsEntityList_First);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails the cast, and the catch rethrows it
        // with the activity's text in the message.
        try {
            mSelectInface = (titleSelectInterface) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goodsinfo_first;
    }

    @Override
    protected void initParams() {


        // Looked up through the activity, so it is null if the activity's layout has no such view.
        goodsinfo_bottom_llyt = (LinearLayout) getActivity().findViewById(R.id.goodsinfo_bottom_llyt);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent and reused as the content of every popup created on click.
        attributePopWindow = inflater.inflate(R.layout.goodsinfo_attribute_pop, null);
        goodsinfo_attribute_tv_goodsprice = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_goodsprice);
        goodsinfo_attribute_tv_addtocarts = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_addtocarts);
        goodsinfo_attribute_tv_buyatnow = (TextView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_tv_buyatnow);
        goodsinfo_attribute_iv_goodsimg = (ImageView) attributePopWindow.findViewById(R.id.goodsinfo_attribute_iv_goodsimg);

        //判断是否为购物车界面跳转过来的goodsinfo
        //同时跳转过来数据还要带过来 因为没有请求服务器数据

        Intent it = getActivity().getIntent();
        // The current field value (-1) is passed as the default, so a missing extra keeps -1.
        GOODSINFO_TYPE_CARTS = it.getIntExtra("GOODSINFO_TYPE_CARTS", GOODSINFO_TYPE_CARTS);

        // On this path the views stay at their layout defaults until the response arrives in
        // onSuccess.
        if (GOODSINFO_TYPE_CARTS == 0) {
            activityId = (String) it.getStringExtra("activityId");
            activityType = (String) it.getStringExtra("activityType");
            carCategoryId = (String) it.getStringExtra("carCategoryId");
            getGoodsInfoHttp();
        } else {
            // No request is made here, so the carousel, dots, tags and SKU adapter are never set
            // up.
            nameString = it.getStringExtra("name");
            priceString = it.getStringExtra("price");
            havebuysString = it.getStringExtra("havebuy");
            initView();
        }


    }

    private ImageView goodsinfo_attribute_iv_goodsimg;

    private View attributePopWindow;

    /**
     * The clickable flag is set from the previous popup's state before a new popup is built; a new
     * popup is still created and shown on every call that gets through.
     */
    @OnClick(R.id.goodsinfo_rlyt_attribute)
    private void rlytAttributeClick(View v) {

        if (attributePop != null) {
            if (attributePop.isShowing()) {
                goodsinfo_rlyt_attribute.setClickable(false);
            } else {
                goodsinfo_rlyt_attribute.setClickable(true);


            }
        }
        WindowManager wm = getActivity().getWindowManager();

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        // The popup spans the full width and half the display height, for example 960 px on a 1920
        // px tall display.
        attributePop = new MyPopUpWindow(getActivity(), attributePopWindow, ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        // Shown at the bottom-left of the window that holds goodsinfo_bottom_llyt, so initParams
        // must have found that view first.
        attributePop.showAtLocation(goodsinfo_bottom_llyt, Gravity.LEFT | Gravity.BOTTOM, 0, 0);

        /**
         * popupwindow点击事件
         */
        goodsinfo_attribute_iv_goodsimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Listeners are set again on each opening, replacing the ones from the previous popup on
        // the same reused views.
        goodsinfo_attribute_tv_addtocarts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is asynchronous, so the popup is dismissed at once, without waiting
                // for the reply.
                addToCartsHttp();


                attributePop.dismiss();
            }
        });


    }


    /**
     * 请求商品详情数据
     */
    private void getGoodsInfoHttp() {
        // The map becomes a JSON object that is posted as a UTF-8 string body.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("activityId", activityId);
        map.put("carCategoryId", carCategoryId);

        String url = ConstantsUtil.SERVER_URL + "index/activity";

        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            // UTF-8 is always supported by Java, so the catch only prints.
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Failures are ignored, so the views keep their layout defaults.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // The page was left before the answer came.
                        if (getActivity() == null) {
                            return;
                        }

                        goodsInfoHeadItems = JSONObject.parseObject(result, GoodsInfoItem.class);
                        // Stored in the shared list before the activity callback, so readers of
                        // BaseGlobal.imgs see the same list this response delivered.
                        BaseGlobal.imgs = goodsInfoHeadItems.getData().getImgs();
                        //数据传给activity
                        List<GoodsInfoItem.ImgsEntity> imgsEntityList_First = goodsInfoHeadItems.getData().getImgs();
                        mSelectInface.onTitleSelect(imgsEntityList_First);


                        // The lists must be filled before initUI, which sizes the dots from
                        // goodsInfoHeadListDatas and builds the SKU adapter from the other two.
                        goodsInfoHeadListDatas.addAll(goodsInfoHeadItems.getData().getCarouselImgs());
                        mSkulist.addAll(goodsInfoHeadItems.getData().getAttributeNames());
                        mSkuslist.addAll(goodsInfoHeadItems.getData().getSkus());
                        initUI();

                        // The carousel adapter wraps the same list the dots were counted from, so
                        // dot and page counts match.
                        adapter = new GoodsInfoHeadItemsAdapter(getActivity(), goodsInfoHeadListDatas);
                        goodsinfo_head_vp.setAdapter(adapter);
                    }
                });

    }

    /**
     * A missing Intent extra is concatenated as the text null in the price and buyer lines.
     */
    private void initView() {
        goodsinfo_tv_goodsname.setText(nameString);
        goodsinfo_tv_goodsprice.setText("¥" + priceString);
        // For example, a havebuy extra of 120 shows as 已有120人购买.
        goodsinfo_tv_goodshavebuy.setText("已有" + havebuysString + "人购买");
    }

    private void initUI() {
        goodsinfo_tv_goodsname.setText(goodsInfoHeadItems.getData().getGoodsName());
        goodsinfo_tv_goodsprice.setText("¥" + goodsInfoHeadItems.getData().getGoodsPrice());
        goodsinfo_tv_goodshavebuy.setText("已有" + goodsInfoHeadItems.getData().getQuantity() + "人购买");

        // Each comma-separated piece becomes one red label; "A,B" gives two labels, and an empty
        // sign gives one empty label.
        String sign = goodsInfoHeadItems.getData().getSign();
        String[] sum = sign.split(",");
        dotViewsList = new ArrayList<ImageView>();
        View headView = null;
        // The dots, labels, page listener and SKU adapter are set up only when the carousel has at
        // least one image.
        if (goodsInfoHeadListDatas != null && goodsInfoHeadListDatas.size() != 0) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goodsinfo_first, null);
            // Found through the activity's view hierarchy, which includes this fragment's views
            // once they are attached.
            LinearLayout dotLayout = (LinearLayout) getActivity().findViewById(R.id.goodsinfo_dot_llyt);
            for (int i = 0; i < goodsInfoHeadListDatas.size(); i++) {
                ImageView dotView = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, not density-scaled.
                lp.leftMargin = 4;
                lp.rightMargin = 4;
                dotLayout.addView(dotView, lp);
                //添加加载数组当中
                dotViewsList.add(dotView);
                // With a single image, one dot is still added but its container is hidden.
                if (goodsInfoHeadListDatas.size() == 1) {
                    dotLayout.setVisibility(View.GONE);
                } else if (i == 0) {
                    dotViewsList.get(0).setBackgroundResource(R.drawable.car_goodsinfo_head_do);
                } else if (i != 0) {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.car_goodsinfo_head_do);
                }
            }

            //添加签字view
            for (int i = 0; i < sum.length; i++) {
                TextView signTextview = new TextView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 4;
                lp.rightMargin = 4;
                signTextview.setText(sum[i]);
                signTextview.setBackgroundColor(getResources().getColor(R.color.car_base_redcolor));
                goodsinfo_llyt_sign.addView(signTextview, lp);
            }


            // A listener is added on every initUI call; it records the page and restyles each dot.
            goodsinfo_head_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    currentItem = i;
                    for (int j = 0; j < dotViewsList.size(); j++) {
                        if (j == i) {
                            dotViewsList.get(i).setBackgroundResource(R.drawable.car_goodsinfo_head_do);
                        } else {
                            dotViewsList.get(j).setBackgroundResource(R.drawable.car_goodsinfo_head_do);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Attribute names and SKU entries are passed together so the adapter can list options
            // from both.
            menuAdapter = new GoodsSkuListAdapter(getActivity(), mSkulist, mSkuslist);

            goodsinfo_pop_lv.setAdapter(menuAdapter);


        }

    }
    /**
     * 加入购物车
     */
    private void addToCartsHttp() {
        // The body is built from fixed values, not from the SKU shown on this page.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("userId", 13);
        map.put("userToken", "YOUR_USER_TOKEN");
        map.put("skuId", 22);
        map.put("amount", 1);
        map.put("carCategoryId", 66312);

        String url = ConstantsUtil.SERVER_URL + "cart/addCart";

        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // Only the message field is read from the reply, and nothing is shown from
                        // it.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String message = jsonObject.getString("message");
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list that GoodsInfoSecondFragment's adapter counts from, so that
        // adapter reports zero rows afterwards.
        BaseGlobal.imgs.clear();
    }
}
