/*
 * Shows one store's details, its image pager and its goods categories. initParams sets the title,
 * starts the request and makes each row of the bottom list open GoodsListActivity with that row's
 * goods category id. getOutLetInfoHttp posts the storeId taken from the Intent extras, together
 * with fixed lat and lng strings, to store/store. On success the reply's images and categories are
 * appended to outLetInfoHeadListDatas and goodsCategoryListDatas, initUI fills the text views and
 * builds one dot per image, and the pager and the list get their adapters. Both lists are shared
 * by the callback, the adapters and the click listener, so row and page positions match the list
 * indexes.
 */
package activity;

import adapter.OutLetInfoBottomItemsAdapter;
import adapter.OutLetInfoHeadItemsAdapter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import entity.OutLetInfoHeadItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

/*门店详情页*/
public class OutLetInfoActivity extends BaseActivity {

    /**
     * Set to the selected page index by the pager listener in initUI.
     */
    private int currentItem;//当前页面，从0开始计数
    /**
     * One dot ImageView per head image, in the same order as the pages, so a page index is also a
     * dot index.
     */
    private List<ImageView> dotViewsList;

    @ViewInject(R.id.outletinfo_head_vp)
    ViewPager outletinfo_head_vp;

    @ViewInject(R.id.outletinfo_lv_bottom)
    ListView outletinfo_lv_bottom;

    @ViewInject(R.id.rlyt_outletinfo_addresslayout)
    RelativeLayout rlyt_outletinfo_addresslayout;
    @ViewInject(R.id.car_backbutton_tv_back)
    TextView car_backbutton_tv_back;
    @ViewInject(R.id.car_backbutton_tv_head)
    TextView car_backbutton_tv_head;

    @ViewInject(R.id.tv_outletinfo_storename)
    TextView tv_outletinfo_storename;
    @ViewInject(R.id.tv_outletinfo_storesign)
    TextView tv_outletinfo_storesign;
    @ViewInject(R.id.tv_outletinfo_storeworktime)
    TextView tv_outletinfo_storeworktime;
    @ViewInject(R.id.tv_outletinfo_address)
    TextView tv_outletinfo_address;
    @ViewInject(R.id.tv_outletinfo_distance)
    TextView tv_outletinfo_distance;
    @ViewInject(R.id.tv_outletinfo_label)
    TextView tv_outletinfo_label;

    private OutLetInfoHeadItemsAdapter adapter;
    private OutLetInfoBottomItemsAdapter adapterbottom;


    /**
     * Created once and only appended to; the pager adapter and the bottom adapter are given these
     * same list objects.
     */
    private List<String> outLetInfoHeadListDatas = JListKit.newArrayList();
    private List<OutLetInfoHeadItem.GoodsCategoryEntity> goodsCategoryListDatas = JListKit.newArrayList();

    private OutLetInfoHeadItem outLetInfoHeadItems;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions optionsOutLet;

    private String storeId;//门店Id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outletinfo;
    }

    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("门店详情");
        getOutLetInfoHttp();
        // A goods category of the store opens its goods.
        outletinfo_lv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(OutLetInfoActivity.this, GoodsListActivity.class);
                // The clicked row position indexes goodsCategoryListDatas directly; before the
                // data arrives the list has no rows to click.
                it.putExtra("goodsCategoryId", goodsCategoryListDatas.get(position).getGoodsCategoryId());
                startActivity(it);
            }
        });

    }

    @OnClick(R.id.car_backbutton_rlyt_back)
    private void outLetInfoBackClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initUI(){
        tv_outletinfo_storename.setText(outLetInfoHeadItems.getData().getStoreName());
        tv_outletinfo_storesign.setText(outLetInfoHeadItems.getData().getSign());
        // Opening and closing times are joined with a dash, e.g. "09:00" and "21:00" show as
        // "09:00-21:00".
        tv_outletinfo_storeworktime.setText(outLetInfoHeadItems.getData().getOpenTime()+"-"+outLetInfoHeadItems.getData().getClosedTime());
        tv_outletinfo_address.setText(outLetInfoHeadItems.getData().getStoreAddr());
        tv_outletinfo_distance.setText(outLetInfoHeadItems.getData().getDistance());
        String label=outLetInfoHeadItems.getData().getLabel();
        // The label must be non-null; it is split on commas and each part gets two trailing
        // spaces, e.g. "a,b" shows as "a  b  ".
        String[] labelarray=label.split(",");
        String tv_label="";
        for(int i=0;i<labelarray.length;i++){
            tv_label=tv_label+labelarray[i]+"  ";
        }
        tv_outletinfo_label.setText(tv_label);

        // Rebuilt on each call, so it holds only dots created for the current image list.
        dotViewsList = new ArrayList<ImageView>();
        if (outLetInfoHeadListDatas != null && outLetInfoHeadListDatas.size() != 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.activity_outletinfo, null);
            // The dot container is looked up in the activity's own content view.
            LinearLayout dotLayout = (LinearLayout) findViewById(R.id.outletinfo_dot_llyt);
            for (int i = 0; i < outLetInfoHeadListDatas.size(); i++) {
                ImageView dotView = new ImageView(getBaseContext());
                LinearLayout.LayoutParams dot_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dot_params.leftMargin = 4;
                dot_params.rightMargin = 4;

                dotLayout.addView(dotView, dot_params);
                dotViewsList.add(dotView);
                // With a single image the dot row is hidden, though its one dot is still added;
                // with several images each dot gets its background.
                if (outLetInfoHeadListDatas.size() == 1) {
                    dotLayout.setVisibility(View.GONE);
                } else {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(R.drawable.ic_launcher);
                    } else if(i != 0){
                        dotViewsList.get(i).setBackgroundResource(R.drawable.ic_launcher);
                    }
                }
            }
            // Each call to initUI adds one more page listener to the pager.
            outletinfo_head_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    // Records the page and resets the background of every dot, using the page
                    // index to pick the selected dot.
                    currentItem = arg0;
                    for (int i = 0; i < dotViewsList.size(); i++) {
                        if (i == arg0) {
                            ((ImageView) dotViewsList.get(arg0)).setBackgroundResource(R.drawable.ic_launcher);
                        } else {
                            ((ImageView) dotViewsList.get(i)).setBackgroundResource(R.drawable.ic_launcher);
                        }
                    }
                }
            });
        }
    }

    private void getOutLetInfoHttp() {
        Intent intent=getIntent();
        // getExtras() is used without a null check, so the launching Intent must carry extras that
        // include "storeId".
        storeId=intent.getExtras().getString("storeId");
        Map<String, Object> map = new HashMap<String, Object>();
        // Fixed latitude and longitude strings are sent with every request, whatever the device's
        // position.
        map.put("lat", "30.35031");
        map.put("lng", "120.127606");
        map.put("storeId", storeId);
        String jsonString = JSON.toJSONString(map);
        RequestParams requestParams = new RequestParams("UTF-8");
        try {
            requestParams.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL + "store/store", requestParams,
                new RequestCallBack<String>() {

                    // A failed request changes nothing, so the screen keeps its empty fields.
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {

                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        outLetInfoHeadItems = JSONObject.parseObject(arg0.result, OutLetInfoHeadItem.class);
                        // The lists are filled before initUI because initUI counts images from
                        // outLetInfoHeadListDatas to build the dots.
                        outLetInfoHeadListDatas.addAll(outLetInfoHeadItems.getData().getImgs());
                        goodsCategoryListDatas.addAll(outLetInfoHeadItems.getData().getGoodsCategory());
                        initUI();

                        // A new pager adapter is set on every successful reply, over the same
                        // shared image list.
                        adapter = new OutLetInfoHeadItemsAdapter(getBaseContext(), outLetInfoHeadListDatas);
                        outletinfo_head_vp.setAdapter(adapter);

                        // The bottom adapter is created once and later replies only refresh it
                        // with the same category list object.
                        if(adapterbottom !=null){
                            adapterbottom.refreshDatas(goodsCategoryListDatas);
                        }else{
                            adapterbottom=new OutLetInfoBottomItemsAdapter(getBaseContext(), goodsCategoryListDatas);
                            outletinfo_lv_bottom.setAdapter(adapterbottom);
                        }

                    }
                });
    }

}
