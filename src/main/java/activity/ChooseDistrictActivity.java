/*
 * Shows the districts of one city as the last step of the picker. initParams reads cityId,
 * cityName and provinceName from the intent, sets the list listener and posts cityId to
 * area/myArea; onSuccess appends the parsed districts and binds the adapter. Tapping a district
 * records its name and closes the province and city pages through their static instance fields. It
 * then saves the province, city and district names to the "data" preferences and finishes this
 * page. Back closes only this page, while cancel closes all three.
 */
package activity;

import adapter.AddressDistrictItemAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

import entity.AddressDistrictItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

/**
 * 选择区县页面
 */
public class ChooseDistrictActivity extends BaseActivity {

    @ViewInject(R.id.car_backandcancelbutton_tv_back)
    TextView car_backandcancelbutton_tv_back;

    //选择页面头部的关闭
    @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
    TextView car_backandcancelbutton_tv_cancel;

    @ViewInject(R.id.car_backandcancelbutton_tv_head)
    TextView car_backandcancelbutton_tv_head;

    @ViewInject(R.id.car_mainpage_lv_address_district)
    ListView car_mainpage_lv_address_district;

    /**
     * Null until the first successful response creates it.
     */
    private AddressDistrictItemAdapter adapter;

    /**
     * Used as the request's areaId; cityName and provinceName are only stored.
     */
    private String cityId;
    private String cityName;
    private String provinceName;
    /**
     * Set by the item click just before saveUserAddress reads it.
     */
    private String districtName;

    /**
     * Appended to by onSuccess; its order matches the list positions used by the click handler.
     */
    private List<AddressDistrictItem> districtListDatas = JListKit.newArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosedistrictaddress;
    }

    @Override
    protected void initParams() {

        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        // Requires extras from ChooseCityActivity, which puts exactly these three keys.
        cityId =  bundle.getString("cityId");
        cityName =  bundle.getString("cityName");
        provinceName =  bundle.getString("provinceName");
        initListOnclick();
        //下载区县地址信息
        getAddressHttp();
    }

    @OnClick(R.id.car_backandcancelbutton_tv_back)
    private void chooseDistrictBackClick(View v){
        // Returns to the city page, which is still open beneath this one.
        this.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @OnClick(R.id.car_backandcancelbutton_tv_cancel)
    private void chooseDistrictCancelClick(View v){
        // Both static references must be non-null, which holds when this page is reached through
        // the province and city pages.
        ChooseAddressActivity.instance.finish();
        ChooseCityActivity.instance.finish();
        this.finish();
        this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }

    /**
     * 条目的点击事件
     */
    private void initListOnclick(){
        car_mainpage_lv_address_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be assigned before saveUserAddress runs, or a null district name would be
                // stored.
                districtName = districtListDatas.get(position).getAreaName();
                // Closing the earlier pages and then this one unwinds the whole picker in one tap.
                ChooseAddressActivity.instance.finish();
                ChooseCityActivity.instance.finish();
                saveUserAddress();
                ChooseDistrictActivity.this.finish();
            }
        });
    }

    /**
     * 保存用户地址信息
     */
    private void saveUserAddress(){
        // Key names, spelling included, must match whatever code reads them back from the "data"
        // file.
        SharedPreferences userInfo = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("userCityAddrssString",cityName);
        edit.putString("userProvinceAddrssString",provinceName);
        edit.putString("userDistrictAddrssString",districtName);
        // commit writes synchronously, so the values are stored before this page finishes.
        edit.commit();
    }

    /**
     *下载区县信息
     */
    private void getAddressHttp(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId","2");
        map.put("userToken","YOUR_USER_TOKEN");
        // Same endpoint as the city page; only areaId differs, now holding the city id, so the
        // server returns that city's districts.
        map.put("areaId",cityId);
        map.put("queryKey","");
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            // On encoding failure only the stack trace is printed, and the request goes out
            // without this body.
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "area/myArea", params, new RequestCallBack<String>() {
            // Failures are ignored, so the list stays empty.
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The "data" field holds the district array as JSON text, which parseArray maps to
                // AddressDistrictItem objects.
                String listString = JSONObject.parseObject(responseInfo.result).getString("data");
                List<AddressDistrictItem> districtItems = JSONObject.parseArray(listString, AddressDistrictItem.class);
                // Appended rather than replaced, so repeated successes would add duplicate rows.
                districtListDatas.addAll(districtItems);
                if (adapter != null) {
                    adapter.refreshDatas(districtListDatas);
                } else {
                    adapter = new AddressDistrictItemAdapter(ChooseDistrictActivity.this.getBaseContext(), districtListDatas);
                    car_mainpage_lv_address_district.setAdapter(adapter);
                }
            }
        });
    }
}
