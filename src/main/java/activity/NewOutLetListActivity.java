/*
 * Shows a pull-to-refresh list of stores near the user, lets the user pick one as the current
 * store and starts map navigation to any listed store. initParams reads the storeId extra, sets up
 * refresh, fires the first request and handles row clicks. getOutLetListHttp posts the user's
 * coordinates, rebuilds outLetListDatas with any store whose id equals storeId moved to the front,
 * then feeds the adapter. OutLetListAdapter labels row 0 as current and builds a navigation intent
 * for each row. Picking a row writes its id to BaseGlobal.USER_STOREID and closes the screen.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import entity.IndexStoresItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

public class NewOutLetListActivity extends BaseActivity {

    @ViewInject(R.id.car_backbutton_tv_head)
    TextView                       car_backbutton_tv_head;
    @ViewInject(R.id.car_backbutton_tv_back)
    TextView                       car_backbutton_tv_back;
    @ViewInject(R.id.car_outletlist_lv)
    ListView                       car_outletlist_lv;
    @ViewInject(R.id.car_mainpage_outlet_ptrcf)
    PtrClassicFrameLayout          car_mainpage_outlet_ptrcf;

    /**
     * Created on the first successful response and reused after that, so later loads refresh it
     * instead of replacing it.
     */
    private OutLetListAdapter      adapter;
    /**
     * Holds the most recently parsed response.
     */
    private IndexStoresItem        storesItem;
    // 网点列表
    private List<IndexStoresItem.DataEntity> outLetListDatas = JListKit.newArrayList();
    /**
     * Comes from the launching intent and is compared as an int against each returned store id.
     */
    private String                 storeId         = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newoutletlist;
    }

    @Override
    protected void initParams() {
        car_backbutton_tv_head.setText("选择门店");
        storeId = getIntent().getStringExtra("storeId");

        initPtr();
        // The first load runs as soon as the screen is set up, without waiting for a pull.
        getOutLetListHttp();
        car_outletlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in outLetListDatas, the list whose order the adapter
                // is built from, so tapping row 0 selects the store placed at the front.
                BaseGlobal.USER_STOREID = outLetListDatas.get(position).getStoreId();
                finish();
            }
        });
    }

    /**
     * 网点列表，当前使用的门店（storeId）置顶
     */
    private void getOutLetListHttp() {
        // The body is a JSON object with two keys, lat and lng, taken from BaseGlobal.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lat", BaseGlobal.USER_LAT);
        map.put("lng", BaseGlobal.USER_LNG);
        String jsonStr = JSON.toJSONString(map);
        RequestParams param = new RequestParams("UTF-8");
        try {
            // If UTF-8 were rejected, the body entity would stay unset and the request would still
            // be sent.
            StringEntity entity = new StringEntity(jsonStr, "UTF-8");
            param.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "index/stores",
                param, new RequestCallBack<String>() {

                    // On failure nothing changes, so the list keeps whatever it showed before.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // A response without data leaves the list as it is.
                        storesItem = JSONObject.parseObject(arg0.result, IndexStoresItem.class);
                        if (storesItem == null || storesItem.getData() == null) {
                            return;
                        }
                        // The list is cleared only here, where the adapter is refreshed just below.
                        outLetListDatas.clear();
                        // Trace: storeId "12" and returned ids 5, 12, 9 give the order 12, 5, 9.
                        // Each match is inserted at index 0, so with several matches the last one
                        // ends up first. Both sides are parsed as ints, so "012" matches "12".
                        for (int i = 0; i < storesItem.getData().size(); i++) {
                            if (Integer.parseInt(storeId) == Integer.parseInt(storesItem.getData().get(i)
                                    .getStoreId())) {
                                outLetListDatas.add(0, storesItem.getData().get(i));
                            } else {
                                outLetListDatas.add(storesItem.getData().get(i));
                            }
                        }
                        // The first response creates and attaches the adapter; every later one
                        // only hands it the rebuilt list.
                        if (adapter != null) {
                            adapter.refreshDatas(outLetListDatas);
                        } else {
                            adapter = new OutLetListAdapter(NewOutLetListActivity.this, outLetListDatas);
                            car_outletlist_lv.setAdapter(adapter);
                        }
                    }
                });
    }

    private void initPtr() {
        car_mainpage_outlet_ptrcf.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 2000 ms after the pull. refreshComplete then closes the header
                // straight away, before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOutLetListHttp();
                        car_mainpage_outlet_ptrcf.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default rule for when a pull may start.
                return super.checkCanDoRefresh(frame, content, header);
            }

        });
    }

    @OnClick(value = { R.id.car_backbutton_tv_back })
    private void outLetListBackClick(View v) {
        // The slide animation is applied as the activity finishes.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // 根据参数判断当前手机是否安装
    private boolean isInstalled(String packageName) {
        // Treats an app as installed when a directory for its package name exists under
        // /data/data.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Binds each store to a row. datas and layoutInflater are inherited from SimpleBaseAdapter.
     */
    public class OutLetListAdapter extends SimpleBaseAdapter<IndexStoresItem.DataEntity> {

        public OutLetListAdapter(Context c, List<IndexStoresItem.DataEntity> datas) {
            super(c, datas);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EntityHolder holder = null;
            // A new row inflates its layout and stores its holder in the tag. A recycled row
            // reuses that holder, which avoids repeating the view lookups.
            if (convertView == null) {
                holder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.outletlist_lv_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (EntityHolder) convertView.getTag();
            }
            // The label depends only on position. Row 0 is marked current even when no returned id
            // matched storeId.
            if (position == 0) {
                holder.outletlist_item_tv_default.setText("[当前]");
                holder.outletlist_item_tv_default.setTextColor(getResources().getColor(R.color.car_base_redcolor));
            } else {
                // The label is cleared so that a recycled first row does not carry it to other
                // positions.
                holder.outletlist_item_tv_default.setText("");
            }
            holder.outletlist_item_tv_outletname.setText(datas.get(position).getStoreName());
            holder.outletlist_item_tv_outletaddress.setText(datas.get(position).getStoreAddr());
            // Type "2" and type "1" each map to their own label text.
            if (datas.get(position).getType().equals("2")) {

                holder.outletlist_item_tv_outlettype.setText("4S店");
            } else if (datas.get(position).getType().equals("1")) {
                holder.outletlist_item_tv_outlettype.setText("大卖场");
            }
            // The listener is set again on every bind so that it captures this row's position
            // rather than the one the recycled view last showed.
            holder.outletlist_item_llyt_goto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LatLng point = new LatLng(BaseGlobal.USER_DB_LAT, BaseGlobal.USER_DB_LNG);
                    // The intent URI routes from USER_MV_LAT/USER_MV_LNG to this row's lat,lng in
                    // driving mode within BaseGlobal.CITY. Its fragment names the scheme and the
                    // package that should receive it.
                    String MapKeyString = "intent://map/direction?origin=latlng:" + BaseGlobal.USER_MV_LAT + ","
                            + BaseGlobal.USER_MV_LNG + "|name:爱车控" + "&destination=" + datas.get(position).getLat()
                            + "," + datas.get(position).getLng() + "&mode=driving&region=" + BaseGlobal.CITY
                            + "&src=爱车控#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    Intent intent;
                    try {
                        intent = Intent.getIntent(MapKeyString);
                        // The intent starts only when that package's data directory exists.
                        // Otherwise a toast asks the user to install the map app.
                        if (isInstalled("com.baidu.BaiduMap")) {
                            startActivity(intent); // 启动调用
                        } else {
                            ToastMaker.showLongToast("请先安装百度地图app");
                        }
                    } catch (URISyntaxException e) {
                        // A URI that fails to parse is only logged, and nothing is launched.
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * These fields are filled by ViewUtils.inject from the inflated row, matched by the ids in
         * the annotations.
         */
        private class EntityHolder {
            @ViewInject(R.id.outletlist_item_iv_outletiv)
            ImageView outletlist_item_iv_outletiv;
            @ViewInject(R.id.outletlist_item_tv_outletname)
            TextView  outletlist_item_tv_outletname;
            @ViewInject(R.id.outletlist_item_tv_outletaddress)
            TextView  outletlist_item_tv_outletaddress;
            @ViewInject(R.id.outletlist_item_tv_outlettype)
            TextView  outletlist_item_tv_outlettype;
            @ViewInject(R.id.outletlist_item_iv_gotoiv)
            ImageView outletlist_item_iv_gotoiv;
            @ViewInject(R.id.outletlist_item_tv_default)
            TextView  outletlist_item_tv_default;
            @ViewInject(R.id.outletlist_item_llyt_goto)
            LinearLayout outletlist_item_llyt_goto;
        }
    }
}
