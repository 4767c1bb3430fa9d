/*
 * Shows the cities of one province as the second step of a province, city and district picker.
 * initParams reads provinceId and provinceName from the launching intent, wires the list click,
 * then posts the province id to area/myArea. The success callback fills cityListDatas and binds
 * the adapter. Tapping a city opens ChooseDistrictActivity with the city id, the city name and the
 * province name. The static instance field lets the district page close this one, and back and
 * cancel both reach the province page through ChooseAddressActivity.instance.
 */
package activity;

import adapter.AddressCityItemAdapter;

import android.content.Intent;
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

import entity.AddressCityItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

/**
 * 选择城市页面
 */
public class ChooseCityActivity extends BaseActivity {
    @ViewInject(R.id.car_backandcancelbutton_tv_back)
    TextView car_backandcancelbutton_tv_back;

    //选择页面头部的关闭
    @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
    TextView car_backandcancelbutton_tv_cancel;

    /**
     * Title view, set to the city prompt in initParams.
     */
    @ViewInject(R.id.car_backandcancelbutton_tv_head)
    TextView car_backandcancelbutton_tv_head;

    @ViewInject(R.id.car_mainpage_lv_address_city)
    ListView car_mainpage_lv_address_city;

    /**
     * Null until the first successful response creates it; later responses go through refreshDatas
     * instead.
     */
    private AddressCityItemAdapter adapter;

    /**
     * Rows behind the list, in list-position order, so the click handler can index them by
     * position; filled only by appending in onSuccess.
     */
    private List<AddressCityItem> cityListDatas = JListKit.newArrayList();
    private String provinceName;
    private String provinceId;
    /**
     * Set in initParams so ChooseDistrictActivity can finish this page; nothing in this class
     * resets it.
     */
    public static ChooseCityActivity instance = null;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosecityaddress;
    }

    @Override
    protected void initParams() {
        // Must be assigned before any district page opens, because that page calls finish on this
        // reference.
        instance = this;
        car_backandcancelbutton_tv_head.setText("请选择城市");
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        // Requires the launching intent to carry extras; provinceId becomes the request's areaId,
        // while provinceName is only passed on to the district page.
        provinceId =  bundle.getString("provinceId");
        provinceName = bundle.getString("provinceName");
        initListOnclick();
        getAddressHttp();
    }

    @OnClick(R.id.car_backandcancelbutton_tv_back)
    private void chooseCityBackClick(View v){
        // Also finishes the province page, so back leaves the picker instead of returning to the
        // province list; ChooseAddressActivity.instance must be non-null here.
        ChooseAddressActivity.instance.finish();
        this.finish();
        // Called right after finish so the slide-out animation applies to this closing page.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @OnClick(R.id.car_backandcancelbutton_tv_cancel)
    private void chooseCityCancelClick(View v){
        // Cancel closes the province page as well, leaving the address flow entirely.
        ChooseAddressActivity.instance.finish();
        this.finish();
        this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }

    /**
     * 条目的点击事件
     */
    private void initListOnclick(){
        car_mainpage_lv_address_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // String concatenation turns the area id into bundle text, so an id of 3301
                // becomes "3301".
                String cityId = cityListDatas.get(position).getAreaId()+"";

                //进入区县选择页面
                Intent it = new Intent(ChooseCityActivity.this, ChooseDistrictActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cityId",cityId);
                bundle.putString("cityName",cityListDatas.get(position).getAreaName());
                bundle.putString("provinceName",provinceName);
                it.putExtras(bundle);
                // This page stays open beneath the district page, which later finishes it through
                // instance.
                startActivity(it);
                // Slides in from the right to match the back animation used in chooseCityBackClick.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     *下载城市信息
     */
    private void getAddressHttp(){
        // The request body is a JSON object with four fields: areaId limits the result to the
        // chosen province, and queryKey is sent empty.
        Map<String,Object> map = new HashMap<>();
        map.put("userId","2");
        map.put("userToken","YOUR_USER_TOKEN");
        map.put("areaId",provinceId);
        map.put("queryKey","");
        String jsonString = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            // If the encoding fails, the exception is only printed and the request is still sent
            // without this body.
            params.setBodyEntity(new StringEntity(jsonString,"UTF-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        // Asynchronous POST: the callbacks run later, so the list stays empty until a response
        // arrives.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "area/myArea", params, new RequestCallBack<String>() {
            // Failure is ignored, which leaves the list empty and shows no message.
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response's "data" field holds the city array as JSON text, and parseArray
                // maps it to AddressCityItem objects.
                String listString = JSONObject.parseObject(responseInfo.result).getString("data");
                List<AddressCityItem> cityItems = JSONObject.parseArray(listString, AddressCityItem.class);
                // Results are appended rather than replacing the list, so a second successful
                // response would add its rows after the first.
                cityListDatas.addAll(cityItems);
                if (adapter != null) {
                    adapter.refreshDatas(cityListDatas);
                } else {
                    adapter = new AddressCityItemAdapter(ChooseCityActivity.this.getBaseContext(), cityListDatas);
                    car_mainpage_lv_address_city.setAdapter(adapter);
                }
            }
        });
    }
}
