/*
 * Builds the app's home page and keeps it in step with the server and the device location. When
 * the fragment initialises, it starts periodic location updates and sets the login flag from
 * BaseGlobal.USER_ID. Every resume and every pull-to-refresh posts the user, token, coordinates
 * and store to index/index. A good reply is parsed into the index field, sets hasDatas, copies the
 * user car and store into BaseGlobal, and fills the image and text cells. The location listener
 * writes city and coordinates into BaseGlobal for later requests, reverse-geocodes the point to
 * fill the address label, and on the first fix looks up the area id. The click handlers read index
 * entries by fixed position, so they depend on hasDatas having been set by the last successful
 * reply.
 */
package fragment;

import activity.CarUseMarketActivity;
import activity.GoodsInfoActivity;
import activity.GoodsListActivity;
import activity.MainTainActivity;
import activity.MyLoveCarActivity;
import activity.NewOutLetListActivity;
import activity.SearchActivity;
import activity.ShowAddressMapActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import jalvalin.LogUtil;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.xys.libzxing.zxing.activity.CaptureActivity;

import entity.GetCityId;
import entity.IndexItems;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import util.ConstantsUtil;

import view.ToastMaker;

/**
 * Its views come from the ViewInject annotations and its clicks from the OnClick annotations, both
 * from the xUtils view library. The layout comes from getLayoutId and one-time setup from
 * initParams, both overriding the base fragment. State shared between callbacks lives in the index
 * and hasDatas fields and in static BaseGlobal fields.
 */
public class MainPageFragment extends BaseFragment {

    /**
     * The refresh handler is attached in initPtr; pulling it down re-runs the index request after
     * a fixed delay.
     */
    @ViewInject(R.id.car_mainpage_ptrcf)
    PtrClassicFrameLayout car_mainpage_ptrcf; //下拉刷新

    /**
     * Filled in initViews from the user car's logo with the rounded optionsMainPage. It shares its
     * click handler with the two car text views, which leads to MyLoveCarActivity.
     */
    @ViewInject(R.id.car_mainpage_rlyt_iv_carpic)
    ImageView car_mainpage_rlyt_iv_carpic; // 车的图片
    @ViewInject(R.id.car_mainpage_rlyt_tvtop_cartype)
    TextView car_mainpage_rlyt_tvtop_cartype; // 车型组别显示
    @ViewInject(R.id.car_mainpage_rlyt_tvtop_cartypedetail)
    TextView car_mainpage_rlyt_tvtop_cartypedetail; // 详细车型显示
    /**
     * Tapping this row opens ShowAddressMapActivity; the label inside it is
     * car_mainpage_tv_address.
     */
    @ViewInject(R.id.car_mainpage_llyt_addres)
    LinearLayout car_mainpage_llyt_addres; // 地址布局
    /**
     * Tapping this row opens the store list, but only once index holds a store.
     */
    @ViewInject(R.id.car_mainpage_llyt_outlet)
    LinearLayout car_mainpage_llyt_outlet; // 门店名字布局
    @ViewInject(R.id.car_mainpage_rlyt_iv_scan)
    ImageView car_mainpage_rlyt_iv_scan; // 二维码扫描
    @ViewInject(R.id.car_mainpage_rlyt_iv_search)
    ImageView car_mainpage_rlyt_iv_search; // 搜索
    /**
     * Text chosen in onResume from mainPageAddress, then the saved user address, then a fixed city
     * name; the reverse-geocode callback may set it later.
     */
    @ViewInject(R.id.car_mainpage_tv_address)
    TextView car_mainpage_tv_address; // 地址
    /**
     * Set in initViews from the store name in the index reply, which is also kept in
     * BaseGlobal.mainOutLetName.
     */
    @ViewInject(R.id.car_mainpage_tv_outletname)
    TextView car_mainpage_tv_outletname; // 门店名字

    // ***************************下部导航布局*****************************
    @ViewInject(R.id.car_mainpage_llyt1_llyt1)
    LinearLayout car_mainpage_llyt1_llyt1; // 第一行第一个导航
    @ViewInject(R.id.car_mainpage_llyt1_llyt2)
    LinearLayout car_mainpage_llyt1_llyt2; // 第一行第二个导航
    @ViewInject(R.id.car_mainpage_llyt1_llyt3)
    LinearLayout car_mainpage_llyt1_llyt3; // 第一行第三个导航
    @ViewInject(R.id.car_mainpage_llyt1_llyt4)
    LinearLayout car_mainpage_llyt1_llyt4; // 第一行第四个导航
    /**
     * The four cells of row one show activityTop entries 0 to 3: image from getLogoImg and text
     * from getGoodsCategoryName.
     */
    @ViewInject(R.id.car_mainpage_llyt1_iv1)
    ImageView car_mainpage_llyt1_iv1; // 第一行第一个imageview
    @ViewInject(R.id.car_mainpage_llyt1_tv1)
    TextView car_mainpage_llyt1_tv1; // 第一项tv1
    @ViewInject(R.id.car_mainpage_llyt1_iv2)
    ImageView car_mainpage_llyt1_iv2; // 第一行第二个imageview
    @ViewInject(R.id.car_mainpage_llyt1_tv2)
    TextView car_mainpage_llyt1_tv2; // 第二项tv1
    @ViewInject(R.id.car_mainpage_llyt1_iv3)
    ImageView car_mainpage_llyt1_iv3; // 第一行第三个imageview
    @ViewInject(R.id.car_mainpage_llyt1_tv3)
    TextView car_mainpage_llyt1_tv3; // 第三项tv1
    @ViewInject(R.id.car_mainpage_llyt1_iv4)
    ImageView car_mainpage_llyt1_iv4; // 第一行第四个imageview
    @ViewInject(R.id.car_mainpage_llyt1_tv4)
    TextView car_mainpage_llyt1_tv4; // 第四项tv1

    @ViewInject(R.id.car_mainpage_llyt2_llyt1)
    LinearLayout car_mainpage_llyt2_llyt1; // 第二行第一个导航
    @ViewInject(R.id.car_mainpage_llyt2_llyt2)
    LinearLayout car_mainpage_llyt2_llyt2; // 第二行第二个导航
    @ViewInject(R.id.car_mainpage_llyt2_llyt3)
    LinearLayout car_mainpage_llyt2_llyt3; // 第二行第三个导航
    /**
     * Row two has three cells: the first shows activityTop entry 4, the middle one shows the first
     * activityMiddel image, and the third shows activityTop entry 5.
     */
    @ViewInject(R.id.car_mainpage_llyt2_iv1)
    ImageView car_mainpage_llyt2_iv1; // 第二行第一个imageview
    @ViewInject(R.id.car_mainpage_llyt2_tv1)
    TextView car_mainpage_llyt2_tv1; // 第一项tv1
    /**
     * Middle cell of row two; its image comes from activityMiddel, and its click opens
     * CarUseMarketActivity without any data or login check.
     */
    @ViewInject(R.id.car_mainpage_llyt2_iv2)
    ImageView car_mainpage_llyt2_iv2; // 第二行第二个imageview
    @ViewInject(R.id.car_mainpage_llyt2_iv3)
    ImageView car_mainpage_llyt2_iv3; // 第二行第三个imageview
    @ViewInject(R.id.car_mainpage_llyt2_tv3)
    TextView car_mainpage_llyt2_tv3; // 第三项tv3

    @ViewInject(R.id.car_mainpage_llyt3_llyt1)
    LinearLayout car_mainpage_llyt3_llyt1; // 第三行第一个导航
    @ViewInject(R.id.car_mainpage_llyt3_llyt2)
    LinearLayout car_mainpage_llyt3_llyt2; // 第三行第二个导航
    @ViewInject(R.id.car_mainpage_llyt3_llyt3)
    LinearLayout car_mainpage_llyt3_llyt3; // 第三行第三个导航
    @ViewInject(R.id.car_mainpage_llyt3_llyt4)
    LinearLayout car_mainpage_llyt3_llyt4; // 第三行第四个导航
    /**
     * The four cells of row three show activityTop entries 6 to 9, which makes ten top entries
     * across the grid.
     */
    @ViewInject(R.id.car_mainpage_llyt3_iv1)
    ImageView car_mainpage_llyt3_iv1; // 第三行第一个imageview
    @ViewInject(R.id.car_mainpage_llyt3_tv1)
    TextView car_mainpage_llyt3_tv1; // 第一项tv1
    @ViewInject(R.id.car_mainpage_llyt3_iv2)
    ImageView car_mainpage_llyt3_iv2; // 第三行第二个imageview
    @ViewInject(R.id.car_mainpage_llyt3_tv2)
    TextView car_mainpage_llyt3_tv2; // 第二项tv2
    @ViewInject(R.id.car_mainpage_llyt3_iv3)
    ImageView car_mainpage_llyt3_iv3; // 第三行第三个imageview

    @ViewInject(R.id.car_mainpage_llyt3_tv3)
    TextView car_mainpage_llyt3_tv3; // 第三项tv3
    @ViewInject(R.id.car_mainpage_llyt3_iv4)
    ImageView car_mainpage_llyt3_iv4; // 第三行第四个imageview
    @ViewInject(R.id.car_mainpage_llyt3_tv4)
    TextView car_mainpage_llyt3_tv4; // 第四项tv4

    // ***************************下部导航布局*****************************
    // ***************************下部活动布局*****************************
    @ViewInject(R.id.car_mainpage_bottom_llytleft)
    LinearLayout car_mainpage_bottom_llytleft; // 左边导航
    /**
     * Injected from the llytrighttop id. The click for the second bottom entry is bound to the
     * rlytrighttop id, whose field is car_mainpage_bottom_rlytrighttop.
     */
    @ViewInject(R.id.car_mainpage_bottom_llytrighttop)
    LinearLayout idcar_mainpage_bottom_llytrighttop; // 右上部导航
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_left)
    LinearLayout car_mainpage_bottom_llytrightbottom_left; // 右下左边导航
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_right)
    LinearLayout car_mainpage_bottom_llytrightbottom_right; // 右下右边导航
    /**
     * The four bottom images show getActivityLogo of activityBottom entries 0 (left), 1 (right
     * top), 2 (right bottom left) and 3 (right bottom right).
     */
    @ViewInject(R.id.car_mainpage_bottom_iv_left)
    ImageView car_mainpage_bottom_iv_left; // 底部第一项ImageView
    @ViewInject(R.id.car_mainpage_bottom_iv_right)
    ImageView car_mainpage_bottom_iv_right; // 底部第二项ImageView
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_left_iv)
    ImageView car_mainpage_bottom_llytrightbottom_left_iv; // 底部第三项ImageView
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_right_iv)
    ImageView car_mainpage_bottom_llytrightbottom_right_iv; // 底部第四项ImageView

    @ViewInject(R.id.car_mainpage_bottom_rlytrighttop)
    LinearLayout car_mainpage_bottom_rlytrighttop; // 活动项
    /**
     * Each bottom entry has two texts: tv1 gets getActivityName and tv2 gets getActivityTitle of
     * the same activityBottom position.
     */
    @ViewInject(R.id.car_mainpage_bottom_tv_left1)
    TextView car_mainpage_bottom_tv_left1; // 底部第一项tv1
    @ViewInject(R.id.car_mainpage_bottom_tv_left2)
    TextView car_mainpage_bottom_tv_left2; // 底部第一项tv2
    @ViewInject(R.id.car_mainpage_bottom_tv_right1)
    TextView car_mainpage_bottom_tv_right1; // 底部第二项tv1
    @ViewInject(R.id.car_mainpage_bottom_tv_right2)
    TextView car_mainpage_bottom_tv_right2; // 底部第二项tv2
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_left_tv1)
    TextView car_mainpage_bottom_llytrightbottom_left_tv1; // 底部第三项tv1
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_left_tv2)
    TextView car_mainpage_bottom_llytrightbottom_left_tv2; // 底部第三项tv2
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_right_tv1)
    TextView car_mainpage_bottom_llytrightbottom_right_tv1; // 底部第四项tv1
    @ViewInject(R.id.car_mainpage_bottom_llytrightbottom_right_tv2)
    TextView car_mainpage_bottom_llytrightbottom_right_tv2; // 底部第四项tv2
    // ***************************下部活动布局*****************************


    private GetCityId getCityId;
    /**
     * Set to the ImageLoader singleton in initParams; initViews uses it for every image on the
     * page.
     */
    ImageLoader imageLoader;
    /**
     * Built in initParams and shared by all images except the middle activity image, which is
     * loaded without options.
     */
    DisplayImageOptions optionsMainPage;
    /**
     * The last successfully parsed index/index reply. It is null until the first success and
     * replaced by each later one, even when that reply has no data.
     */
    private IndexItems index;
    /**
     * Sent as the fromType extra to GoodsInfoActivity from every bottom-entry click; its value is
     * 1.
     */
    private int INDEXACTIVITY = 1;
    /**
     * Starts at 0 and becomes 1 after the first location callback starts the area lookup. Location
     * fires every 5 seconds, but area/myArea is requested once per fragment instance.
     */
    private int firstIn = 0;
    /**
     * Created in getLocation before the location client starts, so the first location callback
     * finds it non-null; destroyed in onDestroy.
     */
    private GeoCoder mSearch = null;  //地址反编译
    /**
     * Recomputed on each successful reply that carries data, and left unchanged by failures or
     * replies without data. initViews and every grid and bottom click check it before indexing
     * into the lists.
     */
    private boolean hasDatas = false; //判断是否有分类datas，首页加载成功前没有
    /**
     * Created and started in getLocation, and stopped in onDestroy.
     */
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in getLocation; one instance serves every location callback for
     * this fragment.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true;

    @Override
    protected int getLayoutId() {
        // The layout that holds every ViewInject id used in this class.
        return R.layout.fragment_mainpage_main;
    }

    @Override
    protected void initParams() {
        // Location starts first so that the listener can fill BaseGlobal city and coordinates,
        // which getIndexInfoHttp and getAddressIdHttp read when they run.
        getLocation();
        // Login state is derived only from whether USER_ID is empty: "" gives false, and any other
        // value gives true. A reply asking for login clears USER_ID, but this flag is only
        // recomputed here.
        if (BaseGlobal.USER_ID.equals("")){
            BaseGlobal.isLogin = false;
        }else {
            BaseGlobal.isLogin = true;
        }

        // Fetched once here and reused for every displayImage call in initViews.
        imageLoader = ImageLoader.getInstance();
        // The same car drawable shows while loading, on failure and for an empty URI. Images are
        // cached in memory and decoded as RGB_565, which uses two bytes per pixel instead of four.
        // The view is cleared before each load and drawn with 100-pixel rounded corners.
        optionsMainPage = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_mainpage_mycar)
                .showImageForEmptyUri(R.drawable.car_mainpage_mycar)
                .showImageOnLoading(R.drawable.car_mainpage_mycar)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(100)).build();

        // Logs the user id, car category id and login flag as they stand after setup.
        LogUtil.myLog(BaseGlobal.USER_ID + "::" + BaseGlobal.USER_CARCATEGORYID + "    " + BaseGlobal.isLogin);

        // Attaches the refresh handler; this relies on car_mainpage_ptrcf having been injected by
        // this point.
        initPtr();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the private preferences file "data", the same file that saveUserInfo writes.
        SharedPreferences sp = getActivity().getSharedPreferences("data",
                Context.MODE_PRIVATE);
        // A missing key gives "", which the address choice below treats as absent.
        BaseGlobal.mainPageUserAddress = sp.getString("userCityAddrssString",
                "");
        // Every resume sends a fresh index request using whatever BaseGlobal user, token,
        // coordinates and store hold at that moment, so the page follows changes made while
        // another screen was open.
        getIndexInfoHttp();
        // The address label takes the first non-empty of three sources. For example, if
        // mainPageAddress is "" and the saved address is non-empty, the saved address is shown; if
        // both are empty, the fixed city name is shown.
        if (!BaseGlobal.mainPageAddress.isEmpty()){
            car_mainpage_tv_address.setText(BaseGlobal.mainPageAddress);
        }else if (!BaseGlobal.mainPageUserAddress.isEmpty()){
            car_mainpage_tv_address.setText(BaseGlobal.mainPageUserAddress);
        }else {
            car_mainpage_tv_address.setText("杭州市");
        }

        // Logs both address sources so the choice made above can be traced.
        LogUtil.myLog("mainPageAddress" +BaseGlobal.mainPageAddress +"mainPageUserAddress"+BaseGlobal.mainPageUserAddress);
    }

    //下拉刷新
    private void initPtr() {

        // The default handler supplies the pull gesture rules; only the start of a refresh is
        // customised.
        car_mainpage_ptrcf.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 2000 ms before requesting. The Handler is bound to the looper of the
                // thread that calls onRefreshBegin.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getIndexInfoHttp();
                        // The header closes right after the request is sent. The reply arrives
                        // later through the request callback and refills the views on its own.
                        car_mainpage_ptrcf.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame,
                                             final View content, final View header) {
                // Delegates to the default rule of the pull-to-refresh library for deciding when a
                // pull may start.
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
    }

    //保存用户车辆与门店信息
    private void initUserInfo() {
        // Copies the user car and store only when the reply names a car with a non-null id;
        // otherwise the previous BaseGlobal values stay.
        if (index.getData() != null && index.getData().getUserCar() != null && index.getData().getUserCar().getUserCarId() != null) {
            BaseGlobal.USER_CARID = index.getData().getUserCar().getUserCarId();
            BaseGlobal.USER_CARCATEGORYID = index.getData().getUserCar().getCarCategoryId();
            // The car name joins brand and model with a hyphen, for example brand "A" and model
            // "B" give "A-B".
            BaseGlobal.USER_CARNAME = index.getData().getUserCar().getBrand() +"-"+ index.getData().getUserCar().getModels();
            // This store id goes back to the server as storeId in the next getIndexInfoHttp call,
            // and saveUserInfo persists it when called.
            BaseGlobal.USER_STOREID = index.getData().getStore().getStoreId();
        }

    }

    @Override
    public void onStart() {
        // Nothing is added here beyond the base behaviour.
        super.onStart();
    }

    //数据与设值
    private void initViews() {
        // All filling depends on the reply's data object; if it is null, the views keep whatever
        // an earlier reply put in them.
        if (index.getData() != null) {
            // The list filling reads fixed positions: ten top entries (0 to 9), the first middle
            // entry and four bottom entries (0 to 3). hasDatas is true only when the reply has at
            // least that many.
            if (hasDatas) {
                // Only this first cell swaps a null logo for "". ImageLoader then shows the
                // showImageForEmptyUri drawable from optionsMainPage.
                imageLoader.displayImage((index.getData()
                        .getActivityTop().get(0).getLogoImg() != null ? index
                        .getData().getActivityTop().get(0).getLogoImg() : ""),
                        car_mainpage_llyt1_iv1, optionsMainPage);
                car_mainpage_llyt1_tv1.setText(index.getData().getActivityTop()
                        .get(0).getGoodsCategoryName());

                // Top entries 1 to 3 fill the rest of row one in order, with the logo URI passed
                // unchanged.
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(1).getLogoImg(), car_mainpage_llyt1_iv2,
                        optionsMainPage);
                car_mainpage_llyt1_tv2.setText(index.getData().getActivityTop()
                        .get(1).getGoodsCategoryName());

                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(2).getLogoImg(), car_mainpage_llyt1_iv3,
                        optionsMainPage);
                car_mainpage_llyt1_tv3.setText(index.getData().getActivityTop()
                        .get(2).getGoodsCategoryName());

                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(3).getLogoImg(), car_mainpage_llyt1_iv4,
                        optionsMainPage);
                car_mainpage_llyt1_tv4.setText(index.getData().getActivityTop()
                        .get(3).getGoodsCategoryName());

                // Top entry 4 moves to the next row and fills the first cell of row two.
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(4).getLogoImg(), car_mainpage_llyt2_iv1,
                        optionsMainPage);
                car_mainpage_llyt2_tv1.setText(index.getData().getActivityTop()
                        .get(4).getGoodsCategoryName());
                // The middle activity image uses the loader's default options, so it gets neither
                // the car placeholder nor the rounded corners of optionsMainPage.
                imageLoader.displayImage(index.getData().getActivityMiddel()
                                .get(0).getActivityImg(),
                        car_mainpage_llyt2_iv2);

                // Top entry 5 skips the middle cell of row two and fills its third cell.
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(5).getLogoImg(), car_mainpage_llyt2_iv3,
                        optionsMainPage);
                car_mainpage_llyt2_tv3.setText(index.getData().getActivityTop()
                        .get(5).getGoodsCategoryName());

                // Top entries 6 to 9 fill the four cells of row three in order.
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(6).getLogoImg(), car_mainpage_llyt3_iv1,
                        optionsMainPage);
                car_mainpage_llyt3_tv1.setText(index.getData().getActivityTop()
                        .get(6).getGoodsCategoryName());
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(7).getLogoImg(), car_mainpage_llyt3_iv2,
                        optionsMainPage);
                car_mainpage_llyt3_tv2.setText(index.getData().getActivityTop()
                        .get(7).getGoodsCategoryName());
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(8).getLogoImg(), car_mainpage_llyt3_iv3,
                        optionsMainPage);
                car_mainpage_llyt3_tv3.setText(index.getData().getActivityTop()
                        .get(8).getGoodsCategoryName());
                imageLoader.displayImage(index.getData().getActivityTop()
                        .get(9).getLogoImg(), car_mainpage_llyt3_iv4,
                        optionsMainPage);
                car_mainpage_llyt3_tv4.setText(index.getData().getActivityTop()
                        .get(9).getGoodsCategoryName());
                // Bottom entry 0 fills the left block with its name, title and logo.
                car_mainpage_bottom_tv_left1.setText(index.getData()
                        .getActivityBottom().get(0).getActivityName());
                car_mainpage_bottom_tv_left2.setText(index.getData()
                        .getActivityBottom().get(0).getActivityTitle());
                imageLoader.displayImage(index.getData().getActivityBottom()
                        .get(0).getActivityLogo(), car_mainpage_bottom_iv_left,
                        optionsMainPage);
                // Bottom entry 1 fills the right top block.
                car_mainpage_bottom_tv_right1.setText(index.getData()
                        .getActivityBottom().get(1).getActivityName());
                car_mainpage_bottom_tv_right2.setText(index.getData()
                        .getActivityBottom().get(1).getActivityTitle());
                imageLoader.displayImage(index.getData().getActivityBottom()
                                .get(1).getActivityLogo(),
                        car_mainpage_bottom_iv_right, optionsMainPage);
                // Bottom entry 2 fills the lower right block's left half.
                car_mainpage_bottom_llytrightbottom_left_tv1.setText(index
                        .getData().getActivityBottom().get(2).getActivityName());
                car_mainpage_bottom_llytrightbottom_left_tv2.setText(index
                        .getData().getActivityBottom().get(2).getActivityTitle());
                imageLoader.displayImage(index.getData().getActivityBottom()
                                .get(2).getActivityLogo(),
                        car_mainpage_bottom_llytrightbottom_left_iv, optionsMainPage);
                // Bottom entry 3 fills the lower right block's right half.
                car_mainpage_bottom_llytrightbottom_right_tv1.setText(index
                        .getData().getActivityBottom().get(3).getActivityName());
                car_mainpage_bottom_llytrightbottom_right_tv2.setText(index
                        .getData().getActivityBottom().get(3).getActivityTitle());
                imageLoader.displayImage(index.getData().getActivityBottom()
                                .get(3).getActivityLogo(),
                        car_mainpage_bottom_llytrightbottom_right_iv, optionsMainPage);
            }
            // The user car header is filled whenever the reply has a car, even when hasDatas is
            // false.
            if (index.getData() != null
                    && index.getData().getUserCar() != null) {
                String logo = index.getData().getUserCar().getLogoImg();
                // Same brand-hyphen-model format as the USER_CARNAME built in initUserInfo.
                String userBrandSeries = index.getData().getUserCar()
                        .getBrand()
                        + "-"
                        + index.getData().getUserCar().getModels();
                String saleName = index.getData().getUserCar().getSaleName();
                // Car logo with the rounded options; a null or empty logo shows the placeholder
                // drawable.
                imageLoader.displayImage(logo,
                        car_mainpage_rlyt_iv_carpic, optionsMainPage);
                car_mainpage_rlyt_tvtop_cartype.setText(userBrandSeries);
                car_mainpage_rlyt_tvtop_cartypedetail.setText(saleName);
            }
            // The store name is kept in BaseGlobal and shown on every reply that has data,
            // whatever hasDatas is.
            BaseGlobal.mainOutLetName = index.getData().getStore().getStoreName();
            car_mainpage_tv_outletname.setText(BaseGlobal.mainOutLetName);
        }
    }

    @OnClick(R.id.car_mainpage_llyt_addres)
    private void tvAddressOnclick(View v) {
        // Opens the address map screen with no extras.
        Intent it = new Intent(getActivity(), ShowAddressMapActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.car_mainpage_llyt_outlet)
    private void llytOutLetClick(View v){
        // The intent is built first, but it is only started if the guard below passes.
        Intent it = new Intent(getActivity(), NewOutLetListActivity.class);
        // Opens only once the page has loaded its store.
        if (index == null || index.getData() == null || index.getData().getStore() == null) {
            return;
        }
        // Sends the current store id from the loaded reply, not from BaseGlobal.USER_STOREID.
        it.putExtra("storeId", index.getData().getStore().getStoreId());
        startActivity(it);
    }
    @OnClick({R.id.car_mainpage_rlyt_tvtop_cartype,
            R.id.car_mainpage_rlyt_tvtop_cartypedetail,
            R.id.car_mainpage_rlyt_iv_carpic})
    private void myCarClick(View v) {
        // Opens the car screen only when checkRegisterStatus from the base fragment returns true.
        if (checkRegisterStatus(context)) {
            Intent it = new Intent(getActivity(), MyLoveCarActivity.class);
            startActivity(it);
        }
    }

    /**
     * Builds a JSON body from five BaseGlobal values read at call time. lat and lng are whatever
     * the location listener last wrote: the device fix or its fixed fallback.
     */
    private void getIndexInfoHttp() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("lat", BaseGlobal.USER_LAT);
        map.put("lng", BaseGlobal.USER_LNG);
        map.put("storeId", BaseGlobal.USER_STOREID);
        // Serialises the map to a JSON object with the keys userId, userToken, lat, lng and
        // storeId.
        String jsonString = JSON.toJSONString(map);
        // The params carry UTF-8 as their charset, and the JSON string becomes the raw request
        // body instead of form fields.
        RequestParams params = new RequestParams(HTTP.UTF_8);
        try {
            params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e1) {
            // Java platforms must support UTF-8, so this branch is not expected to run; if it did,
            // the request would go out without the JSON body.
            e1.printStackTrace();
        }

        // POSTs to the server base URL plus "index/index" through the HttpUtils instance held by
        // the application object.
        LocalApplication
                .getInstance()
                .httpUtils
                .send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "index/index",
                        params, new RequestCallBack<String>() {
                            // On failure, index and hasDatas keep their previous values, so the
                            // page and its clicks keep working from the last good reply.
                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {

                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                // The parsed reply replaces index before any check, so later
                                // clicks read this reply even if its data is null.
                                index = JSONObject.parseObject(
                                        responseInfo.result, IndexItems.class);

                                // A reply whose message is exactly the login-required text clears
                                // USER_ID so that later requests go without a user. Nothing else
                                // on the page is updated in that case.
                                if ("需要先登录".equals(index.getMessage())) {
                                    BaseGlobal.USER_ID = "";
                                } else {
                                    // A reply without data leaves hasDatas, BaseGlobal and the
                                    // views as they were.
                                    if (index.getData() != null ) {
                                        if (index.getData().getUserCar() != null){
                                            // Logs the car category id of the returned user car.
                                            LogUtil.myLog(index.getData().getUserCar().getCarCategoryId());
                                        }
                                        // hasDatas controls every category and activity click, and
                                        // whether initViews fills the cells. The page needs ten top
                                        // entries, a middle one and four bottom ones; anything less
                                        // turns those clicks into a toast instead of navigation.
                                        if (index.getData().getActivityTop() != null){
                                            //判断有没有商品datas
                                            if (index.getData().getActivityTop().size() >= 10
                                                    && index.getData().getActivityMiddel() != null
                                                    && !index.getData().getActivityMiddel().isEmpty()
                                                    && index.getData().getActivityBottom() != null
                                                    && index.getData().getActivityBottom().size() >= 4){
                                                // For example, 10 top, 1 middle and 4 bottom entries
                                                // give true; 12 top entries with 3 bottom entries
                                                // give false.
                                                hasDatas = true;
                                            }else{
                                                hasDatas = false;
                                            }
                                        }else {
                                            hasDatas = false;
                                        }

                                        // initUserInfo runs first and updates the BaseGlobal car
                                        // and store ids from this reply; initViews then redraws
                                        // the page from the same index.
                                        initUserInfo();
                                        initViews();

                                    }

                                }

                            }
                        });
    }

    @OnClick(R.id.car_mainpage_rlyt_iv_scan)
    private void llytScanClick(View v) {
        // Opens the QR scanner with request code 0; onActivityResult only passes on to the base,
        // so no scan result is read here.
        Intent it = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(it, 0);
    }

    @OnClick(R.id.car_mainpage_rlyt_iv_search)
    private void llytSearchClick(View v) {
        // Opens the search screen with no extras.
        Intent it = new Intent(getActivity(), SearchActivity.class);
        startActivity(it);
    }

    @OnClick({R.id.car_mainpage_bottom_llytleft,
            R.id.car_mainpage_bottom_rlytrighttop,
            R.id.car_mainpage_bottom_llytrightbottom_left,
            R.id.car_mainpage_bottom_llytrightbottom_right})
    private void llytBottomClick(View v) {
        // hasDatas holds only with four bottom entries, which these handlers index as 0 to 3.
        if (hasDatas){
            // Each case reads one fixed position of activityBottom, matching the block that shows
            // that entry in initViews.
            switch (v.getId()) {
                case R.id.car_mainpage_bottom_llytleft:
                    // Only a type of "2" after trimming leads anywhere: GoodsInfoActivity with the
                    // entry's activityId, its untrimmed activityType and fromType. Both later
                    // branches have empty bodies, so any other type does nothing.
                    if (index.getData().getActivityBottom().get(0)
                            .getActivityType().trim().equals("2")) { // 跳转商品详情
                        Intent it = new Intent(getActivity(),
                                GoodsInfoActivity.class);
                        it.putExtra("activityId", index.getData()
                                .getActivityBottom().get(0).getActivityId());
                        it.putExtra("activityType", index.getData()
                                .getActivityBottom().get(0).getActivityType());
                        it.putExtra("fromType", INDEXACTIVITY);
                        startActivity(it);
                    } else if (index.getData().getActivityBottom().get(0)
                            .getActivityType().equals(3)) {

                    } else if (index.getData().getActivityBottom().get(0)
                            .getActivityType().equals(1)) {

                    }
                    break;
                // Second bottom entry, reached through the rlytrighttop id; same rule as position
                // 0.
                case R.id.car_mainpage_bottom_rlytrighttop:
                    if (index.getData().getActivityBottom().get(1)
                            .getActivityType().trim().equals("2")) { // 跳转商品详情
                        Intent it = new Intent(getActivity(),
                                GoodsInfoActivity.class);
                        it.putExtra("activityId", index.getData()
                                .getActivityBottom().get(1).getActivityId());
                        it.putExtra("activityType", index.getData()
                                .getActivityBottom().get(1).getActivityType());
                        it.putExtra("fromType", INDEXACTIVITY);
                        startActivity(it);
                    } else if (index.getData().getActivityBottom().get(1)
                            .getActivityType().equals(3)) {

                    } else if (index.getData().getActivityBottom().get(1)
                            .getActivityType().equals(1)) {

                    }
                    break;
                // Third bottom entry (position 2); same rule.
                case R.id.car_mainpage_bottom_llytrightbottom_left:
                    if (index.getData().getActivityBottom().get(2)
                            .getActivityType().trim().equals("2")) { // 跳转商品详情
                        Intent it = new Intent(getActivity(),
                                GoodsInfoActivity.class);
                        it.putExtra("activityId", index.getData()
                                .getActivityBottom().get(2).getActivityId());
                        it.putExtra("activityType", index.getData()
                                .getActivityBottom().get(2).getActivityType());
                        it.putExtra("fromType", INDEXACTIVITY);
                        startActivity(it);
                    } else if (index.getData().getActivityBottom().get(2)
                            .getActivityType().equals(3)) {

                    } else if (index.getData().getActivityBottom().get(2)
                            .getActivityType().equals(1)) {

                    }
                    break;
                // Fourth bottom entry (position 3); same rule.
                case R.id.car_mainpage_bottom_llytrightbottom_right:
                    if (index.getData().getActivityBottom().get(3)
                            .getActivityType().trim().equals("2")) { // 跳转商品详情
                        Intent it = new Intent(getActivity(),
                                GoodsInfoActivity.class);
                        it.putExtra("activityId", index.getData()
                                .getActivityBottom().get(3).getActivityId());
                        it.putExtra("activityType", index.getData()
                                .getActivityBottom().get(3).getActivityType());
                        it.putExtra("fromType", INDEXACTIVITY);
                        startActivity(it);
                    } else if (index.getData().getActivityBottom().get(3)
                            .getActivityType().equals(3)) {

                    } else if (index.getData().getActivityBottom().get(3)
                            .getActivityType().equals(1)) {

                    }
                    break;
            }
        }else{
            // Shown when the last reply lacked the full set of entries, telling the user the
            // current store has no goods and to switch stores.
            ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base handling runs, including for the scanner started with request code 0.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第一行第一个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt1_llyt1)
    private void llyt1llyt1Click(View v) {
        // Every grid click follows the same order: registration check, then hasDatas, then the
        // entry's goodsCategoryType. "0" opens GoodsListActivity, "1" opens MainTainActivity, both
        // with goodsCategoryId; any other type does nothing.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(0).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(0).getGoodsCategoryId());
                    startActivity(it);
                    // Logs the category id under tag "1" after starting the list screen; only this
                    // first cell logs.
                    android.util.Log.e("1",index.getData().getActivityTop().get(0).getGoodsCategoryId());
                }else if(index.getData().getActivityTop().get(0).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(0).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }

        }

    }

    /**
     * 第一行第二个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt1_llyt2)
    private void llyt1llyt2Click(View v) {
        // Row one, second cell, reads top entry 1 with the same rules as entry 0.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(1).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(1).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(1).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(1).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }

        }

    }

    /**
     * 第一行第三个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt1_llyt3)
    private void llyt1llyt3Click(View v) {
        // Row one, third cell, reads top entry 2.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(2).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(2).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(2).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(2).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }

        }
    }

    /**
     * 第一行第四个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt1_llyt4)
    private void llyt1llyt4Click(View v) {
        // Row one, fourth cell, reads top entry 3.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(3).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(3).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(3).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(3).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    /**
     * 第二行第一个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt2_llyt1)
    private void llyt2llyt1Click(View v) {
        // Row two, first cell, reads top entry 4, the fifth entry in the list.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(4).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(4).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(4).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(4).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    /**
     * 第二行第三个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt2_llyt3)
    private void llyt2llyt3Click(View v) {
        // Row two, third cell, reads top entry 5, because the middle cell of that row is the
        // market entry.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(5).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(5).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(5).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(5).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    /**
     * 第三行第一个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt3_llyt1)
    private void llyt3llyt1Click(View v) {
        // Row three, first cell, reads top entry 6.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(6).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(6).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(6).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(6).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    /**
     * 第三行第二个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt3_llyt2)
    private void llyt3llyt2Click(View v) {
        // Row three, second cell, reads top entry 7.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(7).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(7).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(7).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(7).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    /**
     * 第三行第三个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt3_llyt3)
    private void llyt3llyt3Click(View v) {
        // Row three, third cell, reads top entry 8.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(8).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(8).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(8).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(8).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    /**
     * 第三行第四个导航布局点击事件
     *
     * @param v
     */
    @OnClick(R.id.car_mainpage_llyt3_llyt4)
    private void llyt3llyt4Click(View v) {
        // Row three, fourth cell, reads top entry 9, the last position that hasDatas guarantees.
        if (checkRegisterStatus(context)) {
            if (hasDatas){
                if (index.getData().getActivityTop().get(9).getGoodsCategoryType().equals("0")){
                    Intent it = new Intent(getActivity(), GoodsListActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(9).getGoodsCategoryId());
                    startActivity(it);
                }else if(index.getData().getActivityTop().get(9).getGoodsCategoryType().equals("1")){
                    Intent it = new Intent(getActivity(), MainTainActivity.class);
                    it.putExtra("goodsCategoryId", index.getData().getActivityTop().get(9).getGoodsCategoryId());
                    startActivity(it);
                }
            }else{
                ToastMaker.showLongToast("当前门店没有可用商品，请切换门店");
            }
        }
    }

    @OnClick(R.id.car_mainpage_llyt2_llyt2)
    private void llyt2llyt2Click(View v) {
        // Unlike the other grid cells, this one needs neither registration nor loaded data.
        Intent it = new Intent(getActivity(), CarUseMarketActivity.class);
        startActivity(it);
    }

    /**
     * Writes the current BaseGlobal user, token, store and car category into the "data"
     * preferences that onResume also reads. commit writes synchronously and its boolean result is
     * ignored.
     */
    public void saveUserInfo() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("data",
                Context.MODE_PRIVATE).edit();
        editor.putString("userId", BaseGlobal.USER_ID);
        editor.putString("userToken", BaseGlobal.USER_TOKEN);
        editor.putString("storeId", BaseGlobal.USER_STOREID);
        editor.putString("carCategoryId", BaseGlobal.USER_CARCATEGORYID);
        editor.commit();
    }

    /**
     * Stops location updates and frees the geocoder before the base teardown. The null checks
     * cover the case where getLocation never ran.
     */
    @Override
    public void onDestroy() {
        // 退出时停止定位、释放地址解析
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 解析地址
     */
    private void getLocation() {
        // The geocoder must exist before the client starts, because every location callback uses
        // mSearch straight away.
        mSearch = GeoCoder.newInstance();
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        // The listener is registered before start so that no early fix is missed.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // GPS is allowed as a location source alongside network positioning.
        option.setOpenGps(true);// 打开gps
        // Results use Baidu's bd09ll latitude and longitude, which match the LatLng passed to the
        // Baidu reverse geocoder.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 5000 ms span asks for a new fix every five seconds, so the listener, and the reverse
        // geocoding in it, runs repeatedly while the client is started.
        option.setScanSpan(5000);
        // Address and nearby-POI details are requested with each fix; the listener reads city,
        // province and district from them.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Looks up the area id for the city last written by the location listener, which is the fixed
     * default city when the first fix was null.
     */
    private void getAddressIdHttp() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("queryKey", BaseGlobal.CITY);
        String jsonString = JSON.toJSONString(map);
        // Sent as a raw UTF-8 JSON body, as in the index request.
        RequestParams params = new RequestParams(HTTP.UTF_8);
        try {
            params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // POSTs to the server base URL plus "area/myArea"; a failure leaves ADDRESSID and
        // PAREDTADDRESSID unchanged.
        LocalApplication
                .getInstance()
                .httpUtils
                .send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "area/myArea",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {

                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                getCityId = JSONObject.parseObject(
                                        responseInfo.result, GetCityId.class);
                                // Only the first element is used. An empty or null list, or a null
                                // area id, leaves both BaseGlobal ids as they were.
                                if (getCityId != null
                                        && getCityId.getData() != null
                                        && getCityId.getData().size() > 0
                                        && getCityId.getData().get(0)
                                        .getAreaId() != null) {
                                    BaseGlobal.ADDRESSID = getCityId.getData()
                                            .get(0).getAreaId();
                                    // The parent area id is copied without its own null check;
                                    // only the area id is checked above.
                                    BaseGlobal.PAREDTADDRESSID = getCityId
                                            .getData().get(0)
                                            .getAreaParentId();
                                }
                            }
                        });
    }

    /**
     * Runs on each location fix. It writes city, province, district and coordinates into
     * BaseGlobal in both string and double form, then asks the geocoder for a nearby place name.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location falls back to a fixed city, province and coordinate pair, so later
            // requests always have some lat and lng to send.
            if (location == null) {
                BaseGlobal.CITY = "杭州市";
                BaseGlobal.PROVINCE = "浙江省";
                BaseGlobal.DISTRICT = "";
                BaseGlobal.USER_LAT = "30.344546";
                BaseGlobal.USER_LNG = "120.20535";
                BaseGlobal.USER_DB_LAT = 30.344546;
                BaseGlobal.USER_DB_LNG = 120.20535;
            } else {
                BaseGlobal.CITY = location.getCity();
                BaseGlobal.PROVINCE = location.getProvince();
                BaseGlobal.DISTRICT = location.getDistrict();
                // The string forms come from concatenating the double with "", for example 30.5
                // becomes "30.5".
                BaseGlobal.USER_LAT = location.getLatitude() + "";
                BaseGlobal.USER_LNG = location.getLongitude() + "";
                BaseGlobal.USER_DB_LAT = location.getLatitude();
                BaseGlobal.USER_DB_LNG = location.getLongitude();
            }
            // The point is built from the double fields, so it matches whichever branch above ran.
            LatLng ptCenter = new LatLng(BaseGlobal.USER_DB_LAT,
                    BaseGlobal.USER_DB_LNG);
            // A reverse geocode is requested here and again at the end of this method, after the
            // result listener has been attached.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

            // The area lookup runs on the first fix only, because firstIn changes to 1 right
            // after.
            if (firstIn == 0) {
                getAddressIdHttp();
                firstIn = 1;
            }


            // A new listener object replaces the previous one on every fix; each one writes to the
            // same BaseGlobal field and label.
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult arg0) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // A null result or any error code is only logged, and the label keeps its
                    // text.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        LogUtil.myLog("getgeocode    null");
                    } else {
                        // Only the first POI's name is used as the display address.
                        if (result.getPoiList() != null && result.getPoiList().size() != 0) {
                            if ((result.getPoiList().get(0).name) != null) {
                                // The label changes only while mainPageAddress is empty, so the
                                // first place name found stays. For example, a later fix returning
                                // a different POI does not change the label.
                                if ("".equals(BaseGlobal.mainPageAddress)) {
                                    BaseGlobal.mainPageAddress = (result.getPoiList().get(0).name);
                                    car_mainpage_tv_address.setText(BaseGlobal.mainPageAddress);
                                }
                            } else {
                                // A null first-POI name clears mainPageAddress, which lets the
                                // next result with a name set the label again.
                                BaseGlobal.mainPageAddress = "";
                            }
                        }
                    }
                }
            });
            // This second request is issued with the listener set above in place.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }

        /**
         * Empty method, not marked as an override; it does nothing when called.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

}
