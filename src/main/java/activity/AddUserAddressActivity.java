/*
 * Screen for entering or editing a delivery address: a consignee name, a phone number, street
 * detail, and a province, city and district chosen on three wheel pickers inside a bottom popup.
 * initParams reads the addressId and add extras. With a non-empty addressId it first fetches that
 * address, fills the form and moves the start province and city to it before loading area lists;
 * otherwise it loads area lists for the device city. Each area-list response fills the province
 * wheel once and refills the city and district wheels every time, while wheel selections trigger
 * further loads and set the ids sent on save. The id, name and index fields and the init flag are
 * shared by all callbacks; init stays true until the user picks something on a wheel.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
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

import entity.AddressInfoItem;
import entity.EditAddressItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import util.ConstantsUtil;
import util.JListKit;

import view.MyPopUpWindow;
import view.ToastMaker;

import widget.AbstractWheelPicker;
import widget.WheelCurvedPicker;

/**
 * Fields marked ViewInject and methods marked OnClick are bound by xUtils view injection to views
 * of the layout returned by getLayoutId.
 */
public class AddUserAddressActivity extends BaseActivity {


    @ViewInject(R.id.car_backandcancelbutton_tv_head)
    TextView car_backandcancelbutton_tv_head;
    @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
    TextView car_backandcancelbutton_tv_cancel;
    @ViewInject(R.id.car_backandcancelbutton_tv_back)
    TextView car_backandcancelbutton_tv_back;
    @ViewInject(R.id.self_adduseraddress_et_receivename)
    EditText self_adduseraddress_et_receivename;
    @ViewInject(R.id.self_adduseraddress_et_receivephone)
    EditText self_adduseraddress_et_receivephone;
    @ViewInject(R.id.self_adduseraddress_tv_receivecity)
    TextView self_adduseraddress_tv_receivecity;
    @ViewInject(R.id.self_adduseraddress_et_receivedistrict)
    EditText self_adduseraddress_et_receivedistrict;
    @ViewInject(R.id.self_adduseraddress_tv_setdefaultaddress)
    TextView self_adduseraddress_tv_setdefaultaddress;


    /**
     * Popup content is inflated once in initParams and reused by every MyPopUpWindow made in
     * tvChooseAddressClick, so the wheel views, their data and their listeners persist between
     * openings.
     */
    private View addressPopWindow;
    private TextView adduseraddress_pop_tv_cancel, adduseraddress_pop_tv_save;
    private WheelCurvedPicker adduseraddress_pop_wheel_province;
    private WheelCurvedPicker adduseraddress_pop_wheel_city;
    private WheelCurvedPicker adduseraddress_pop_wheel_district;

    /**
     * Stays null until the first tap on the city text, and a new instance is created on each tap.
     */
    private MyPopUpWindow addressPop = null;
    /**
     * Each entity list and its string list are kept parallel: wheel index i names element i. The
     * province pair is filled only once.
     */
    private List<EditAddressItem.ProvinceEntity> provinceListDatas = JListKit.newArrayList();
    private List<String> provinceStrings = JListKit.newArrayList();
    private List<EditAddressItem.CityEntity> cityListDatas = JListKit.newArrayList();
    private List<String> cityStrings = JListKit.newArrayList();
    private List<EditAddressItem.DistrictEntity> districtListDatas = JListKit.newArrayList();
    private List<String> districtStrings = JListKit.newArrayList();
    /**
     * Indexes into the wheel lists. provinceIndex stays -1 until a server list contains
     * the start province; cityIndex is the start city or else the first of the list.
     */
    private int provinceIndex = -1, cityIndex = -1, districtIndex = -1;
    /**
     * Ids posted on save; checkInput refuses to save while any of the three is null.
     */
    private String addProvinceId;
    private String addCityId;
    private String addDistrictId;
    /**
     * Display names shown after the popup closes. They start empty and are set when the user
     * picks a province, city or district; after a pick they follow the preselected city and
     * district of the reloaded lists.
     */
    private String addProvinceStr = "";
    private String addCityStr = "";
    private String addDistrictStr = "";
    /**
     * Set only by getAddressInfoHttp; updateDistrict reads it while addressId is non-empty and
     * init is still true.
     */
    private AddressInfoItem useraddress;
    /**
     * The province and city the wheels start on: the device's, or those of the address being
     * edited; a city picked on the wheel becomes the start city.
     */
    private String startProvinceId = BaseGlobal.PAREDTADDRESSID;
    private String startCityId = BaseGlobal.ADDRESSID;
    /**
     * True until any wheel selection. While true, reloaded lists do not overwrite the display
     * names, and updateDistrict preselects the stored district.
     */
    private boolean init = true;

    private EditAddressItem editAddressItem;


    /**
     * Empty means a new address. A non-empty value makes both save buttons use the overload that
     * sends addressId.
     */
    private String addressId = "";
    /**
     * Defaults to 0 when the extra is absent; it only changes the handling of an empty addressId.
     */
    private int add = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adduseraddress;
    }

    @Override
    protected void initParams() {
        car_backandcancelbutton_tv_head.setText("添加收货地址");
        car_backandcancelbutton_tv_cancel.setText("保存");

        Intent intent = getIntent();
        addressId = intent.getStringExtra("addressId");
        add = intent.getIntExtra("add", 0);


        // Both branches fetch the stored address when an id is given. They differ only for an
        // empty id: a non-zero add also copies the device city id into addressId.
        if (add == 0) {
            if (!addressId.equals("")) {
                getAddressInfoHttp(addressId);
            } else {
                getAreaListsHttp(BaseGlobal.ADDRESSID);
            }
        } else {
            if (!addressId.equals("")) {
                getAddressInfoHttp(addressId);
            } else {
                addressId = BaseGlobal.ADDRESSID;
                getAreaListsHttp(BaseGlobal.ADDRESSID);
            }
        }

        // Inflated without a parent; the popup views looked up below belong to this single
        // inflated tree.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addressPopWindow = li.inflate(R.layout.adduseraddress_pop, null);

        adduseraddress_pop_tv_cancel = (TextView) addressPopWindow.findViewById(R.id.adduseraddress_pop_tv_cancel);
        adduseraddress_pop_tv_save = (TextView) addressPopWindow.findViewById(R.id.adduseraddress_pop_tv_save);
        adduseraddress_pop_wheel_province = (WheelCurvedPicker) addressPopWindow.findViewById(R.id.adduseraddress_pop_wheel_province);
        adduseraddress_pop_wheel_city = (WheelCurvedPicker) addressPopWindow.findViewById(R.id.adduseraddress_pop_wheel_city);
        adduseraddress_pop_wheel_district = (WheelCurvedPicker) addressPopWindow.findViewById(R.id.adduseraddress_pop_wheel_district);


        // The wheel listeners already store each selection, so cancel does nothing beyond
        // dismissing; the dismiss listener then writes the chosen names into the city text.
        adduseraddress_pop_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPop.dismiss();
            }
        });
        // Behaves the same as cancel: closing the popup is enough, because the ids and names were
        // recorded when each wheel settled.
        adduseraddress_pop_tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPop.dismiss();
            }
        });

    }


    /**
     * Called only after a successful address fetch. The city text joins the province, city and
     * district names with two spaces, giving for example "A  B  C".
     */
    private void initViews(){
        self_adduseraddress_et_receivename.setText(useraddress.getData().getAddress().getConsignee());
        self_adduseraddress_et_receivephone.setText(useraddress.getData().getAddress().getPhone());
        self_adduseraddress_et_receivedistrict.setText(useraddress.getData().getAddress().getDetail());
        self_adduseraddress_tv_receivecity.setText(useraddress.getData().getAddress().getProvince().getAreaName()+"  " + useraddress.getData().getAddress().getCity().getAreaName() + "  "
                + useraddress.getData().getAddress().getDistrict().getAreaName());
    }




    /**
     * Sends isDefault false. A non-empty addressId goes through the overload that includes it; if
     * checkInput fails, a toast is shown and nothing is sent.
     */
    @OnClick(R.id.self_adduseraddress_btn_saveaddress)
    private void saveAddressClick(View v) {
        if (checkInput()){
            if(!addressId.equals("")){
                addUserAddressHttp(false,addressId);
            }else {
                addUserAddressHttp(false);
            }
        } else {
            ToastMaker.showLongToast("请填写完整地址！");
        }

    }

    /**
     * Same flow as saveAddressClick, except that isDefault is true.
     */
    @OnClick(R.id.self_adduseraddress_btn_savedefaultaddress)
    private void saveDefaultAddressClick(View v) {
        if (checkInput()){
            if(!addressId.equals("")){
                addUserAddressHttp(true,addressId);
            }else {
                addUserAddressHttp(true);
            }
        } else {
            ToastMaker.showLongToast("请填写完整地址！");
        }
    }

    /**
     * overridePendingTransition is called right after finish so the slide animations apply to this
     * exit.
     */
    @OnClick(R.id.car_backandcancelbutton_tv_back)
    private void addUserAddressBackClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    /**
     * The keyboard is hidden first because an edit field may still have focus and would cover the
     * popup. The height is a third of the display, so a 1920-pixel-tall screen gives 640. The
     * popup is anchored to the window's bottom-left, and the dismiss listener is set again on each
     * new instance.
     */
    @OnClick(R.id.self_adduseraddress_tv_receivecity)
    private void tvChooseAddressClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(self_adduseraddress_tv_receivecity.getWindowToken(), 0);
        WindowManager wm = this.getWindowManager();
        int height = wm.getDefaultDisplay().getHeight() / 3;
        addressPop = new MyPopUpWindow(this, addressPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, height);
        addressPop.showAtLocation(self_adduseraddress_tv_setdefaultaddress, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        addressPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                self_adduseraddress_tv_receivecity.setText(addProvinceStr + "  " + addCityStr + "  " + addDistrictStr);
            }
        });
        // Only the province wheel is rebound here; updateCity and updateDistrict bind the city and
        // district wheels when each list response arrives.
        initAddressPopUI();
    }

    /**
     * Province wheel setup: it binds the names and the preselected provinceIndex. Picking a
     * province stores its id and name and reloads the lists for that province; the response then
     * replaces the city and district wheels.
     */
    private void initAddressPopUI() {
        adduseraddress_pop_wheel_province.setData(provinceStrings);
        adduseraddress_pop_wheel_province.setItemCount(20);
        adduseraddress_pop_wheel_province.setTextSize(30);
        adduseraddress_pop_wheel_province.setCurrentTextColor(getResources().getColor(R.color.car_color_blue));
        adduseraddress_pop_wheel_province.setItemIndex(provinceIndex);
        adduseraddress_pop_wheel_province.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int index, String data) {
                addProvinceId = provinceListDatas.get(index).getAreaId();
                addProvinceStr = provinceListDatas.get(index).getAreaName();
                //省id  返回城市id列表
                getAreaListsHttp(provinceListDatas.get(index).getAreaId());
                // The request is asynchronous, so its response arrives after init is cleared here
                // and therefore updates the shown city and district names.
                init = false;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Loads the area lists for any area id: province, city or the user's address city. The same
     * user/editAddress endpoint returns the province, city and district lists.
     */
    private void getAreaListsHttp(String areaId) {

        // The body is a JSON object with userId, userToken and areaId, posted as a UTF-8 string
        // entity.
        Map<String, Object> param = new HashMap<>();
        param.put("userId", BaseGlobal.USER_ID);
        param.put("userToken", BaseGlobal.USER_TOKEN);
        param.put("areaId", areaId);

        String requestBody = JSON.toJSONString(param);

        // StringEntity throws UnsupportedEncodingException only for an unknown charset, and UTF-8
        // is required on every Java platform.
        RequestParams params = new RequestParams(HTTP.UTF_8);
        try {
            params.setBodyEntity(new StringEntity(requestBody, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/editAddress",
                params,
                new RequestCallBack<String>() {
                    // A failed request leaves every list, index and id as it was.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A response whose data is null changes nothing.
                        editAddressItem = JSONObject.parseObject(responseInfo.result, EditAddressItem.class);
                        if (editAddressItem.getData() != null) {
                            //省
                            if (provinceStrings.size() < 1) {
                                // Only the first response fills the province list; later responses
                                // also carry one, but it is ignored, so the province wheel and
                                // provinceIndex stay fixed.
                                provinceListDatas = editAddressItem.getData().getProvinceList();
                                for (int i = 0; i < provinceListDatas.size(); i++) {
                                    if (startProvinceId.equals(provinceListDatas.get(i).getAreaId())) {
                                        provinceIndex = i;
                                        addProvinceId = provinceListDatas.get(i).getAreaId();
                                    }
                                    provinceStrings.add(provinceListDatas.get(i).getAreaName());
                                }
                            }
                            //市
                            cityListDatas = editAddressItem.getData().getCityList();
                            // cityStrings is cleared and refilled rather than replaced, which
                            // keeps it parallel to the new cityListDatas.
                            if (cityStrings.size() > 0) {
                                cityStrings.clear();
                            }
                            // Example: for cities [A, B, C] with startCityId B, step 0 sets
                            // cityIndex to 0 and step 1 sets it to 1, so B is preselected. With no
                            // match, cityIndex is 0. An empty list leaves cityIndex and addCityId
                            // unchanged.
                            for (int i = 0; i < cityListDatas.size(); i++) {
                                // The start city is preselected; when the list lacks it (a new
                                // province), the first city, whose districts the list holds.
                                if (i == 0 || startCityId.equals(cityListDatas.get(i).getAreaId())) {
                                    cityIndex = i;
                                    addCityId = cityListDatas.get(cityIndex).getAreaId();
                                }
                                cityStrings.add(cityListDatas.get(i).getAreaName());
                            }
                            // After a pick the shown names follow the preselected city and district.
                            if (!init && cityListDatas.size() > 0) {
                                addCityStr = cityListDatas.get(cityIndex).getAreaName();
                            }
                            // Rebinds the city wheel to the refilled names and the computed index.
                            updateCity();

                            //区
                            districtListDatas = editAddressItem.getData().getDistrictList();
                            // Like the city names, the district names are refilled in place to
                            // stay parallel to districtListDatas.
                            if (districtStrings.size() > 0) {
                                districtStrings.clear();
                            }
                            // Each pass writes the first district's id, so afterwards
                            // addDistrictId is the first district's id; an empty list leaves it
                            // unchanged.
                            for (int i = 0; i < districtListDatas.size(); i++) {
                                districtStrings.add(districtListDatas.get(i).getAreaName());
                                addDistrictId = editAddressItem.getData().getDistrictList().get(0).getAreaId();
                            }
                            // During init the shown district name is left alone; after a pick it
                            // follows the first district of the new list.
                            if (!init && districtListDatas.size() > 0) {
                                addDistrictStr = districtListDatas.get(0).getAreaName();
                            }
                            updateDistrict();


                        }
                    }
                });
    }


    /**
     * The city wheel is rebound on every list response; invalidate redraws it with the new names,
     * and the listener replaces the previous one.
     */
    private void updateCity() {
        adduseraddress_pop_wheel_city.setData(cityStrings);
        adduseraddress_pop_wheel_city.setItemCount(20);
        adduseraddress_pop_wheel_city.setTextSize(30);
        adduseraddress_pop_wheel_city.setCurrentTextColor(getResources().getColor(R.color.car_color_blue));
        adduseraddress_pop_wheel_city.setItemIndex(cityIndex);
        adduseraddress_pop_wheel_city.invalidate();
        adduseraddress_pop_wheel_city.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                // Any scroll resets cityIndex to 0; the next non-empty list response sets it again
                // in its loop.
                cityIndex = 0;
            }

            @Override
            public void onWheelSelected(int index, String data) {
                addCityId = cityListDatas.get(index).getAreaId();
                // The picked city becomes the start city, so the reloaded list, which again holds
                // this province's cities, preselects it rather than the first.
                startCityId = addCityId;
                addCityStr = cityListDatas.get(index).getAreaName();
                //市id  返回区id列表
                getAreaListsHttp(cityListDatas.get(index).getAreaId());
                init = false;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });


    }


    /**
     * Binds the district names. When editing and still in init, it preselects the district whose
     * name equals the stored one. For example, with names [X, Y, Z] and stored district Y, it uses
     * index 1 and Y's id. With no match it uses index 0, and addDistrictId keeps the first
     * district's id from the response loop.
     */
    private void updateDistrict() {
        adduseraddress_pop_wheel_district.setData(districtStrings);
        adduseraddress_pop_wheel_district.invalidate();
        adduseraddress_pop_wheel_district.setItemCount(20);
        if (!addressId.equals("")) {
            if (init) {
                int index = 0;
                for (int i = 0; i < districtStrings.size(); i++) {
                    if (useraddress.getData().getAddress().getDistrict() != null
                            && useraddress.getData().getAddress().getDistrict().getAreaName().equals(districtStrings.get(i))) {
                        index = i;
                        addDistrictId = districtListDatas.get(i).getAreaId();
                    }
                }
                adduseraddress_pop_wheel_district.setItemIndex(index);
            }
        }
        adduseraddress_pop_wheel_district.setTextSize(30);
        adduseraddress_pop_wheel_district.setCurrentTextColor(getResources().getColor(R.color.car_color_blue));

        adduseraddress_pop_wheel_district.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int index, String data) {
                // Districts are the last level, so a pick sets the name and id without another
                // request.
                addDistrictStr = districtListDatas.get(index).getAreaName();
                addDistrictId = districtListDatas.get(index).getAreaId();
                init = false;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

    }


    /**
     * Creates an address at user/addAddress from the form fields and the three ids. On success it
     * toasts the server's message and closes the screen; on failure the screen stays open with its
     * input.
     */
    private void addUserAddressHttp(boolean isDefault) {

        Map<String, Object> param = new HashMap<>();

        param.put("userId", BaseGlobal.USER_ID);
        param.put("userToken", BaseGlobal.USER_TOKEN);
        param.put("phone", self_adduseraddress_et_receivephone.getText().toString());
        param.put("provinceId", addProvinceId);//省id
        param.put("cityId", addCityId);//市id
        param.put("districtId", addDistrictId);//区id
        param.put("detail", self_adduseraddress_et_receivedistrict.getText().toString());
        // Serialized by fastjson as a JSON boolean, not a string.
        param.put("isDefault", isDefault);
        param.put("consignee", self_adduseraddress_et_receivename.getText().toString());

        String requestBody = JSON.toJSONString(param);

        RequestParams params = new RequestParams(HTTP.UTF_8);
        try {
            params.setBodyEntity(new StringEntity(requestBody, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/addAddress",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                        String message = jsonObject.getString("message");
                        ToastMaker.showLongToast(message);
                        finish();
                    }
                });
    }


    /**
     * Same request as the one-argument overload, to the same endpoint; the only difference is the
     * addressId key. The parameter shadows the field of the same name.
     */
    private void addUserAddressHttp(boolean isDefault,String addressId) {
        Map<String, Object> param = new HashMap<>();

        param.put("addressId", addressId);
        param.put("userId", BaseGlobal.USER_ID);
        param.put("userToken", BaseGlobal.USER_TOKEN);
        param.put("phone", self_adduseraddress_et_receivephone.getText().toString());
        param.put("provinceId", addProvinceId);//省id
        param.put("cityId", addCityId);//市id
        param.put("districtId", addDistrictId);//区id
        param.put("detail", self_adduseraddress_et_receivedistrict.getText().toString());
        param.put("isDefault", isDefault);
        param.put("consignee", self_adduseraddress_et_receivename.getText().toString());
        String requestBody = JSON.toJSONString(param);
        RequestParams params = new RequestParams(HTTP.UTF_8);
        try {
            params.setBodyEntity(new StringEntity(requestBody, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/addAddress",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The server's message is shown and the screen closes whatever that
                        // message says.
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                        String message = jsonObject.getString("message");
                        ToastMaker.showLongToast(message);
                        finish();
                    }
                });
    }


    /**
     * Fetches the stored address from user/editAddress and parses it as AddressInfoItem. When data
     * is present, it fills the form, moves the start province and city to the stored ones, and
     * loads the area lists for the stored city.
     */
    private void getAddressInfoHttp(String addressId) {

        Map<String, Object> param = new HashMap<>();
        param.put("userId", BaseGlobal.USER_ID);
        param.put("userToken", BaseGlobal.USER_TOKEN);
        param.put("addressId", addressId);
        String requestBody = JSON.toJSONString(param);

        RequestParams params = new RequestParams(HTTP.UTF_8);
        try {
            params.setBodyEntity(new StringEntity(requestBody, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/editAddress",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        useraddress = JSONObject.parseObject(responseInfo.result, AddressInfoItem.class);
                        if (useraddress.getData() != null) {
                            initViews();
                            // The start ids must be set before the list request, because its
                            // response matches the province and city against them to choose the
                            // preselected items.
                            startProvinceId = useraddress.getData().getAddress().getProvinceId();
                            startCityId = useraddress.getData().getAddress().getCityId();
                            getAreaListsHttp(useraddress.getData().getAddress().getCityId());
                        }
                    }
                });
    }


    /**
     * Requires the phone, detail and name fields to be non-empty, so a single space counts as
     * filled. It also requires all three area ids to be non-null.
     */
    private boolean checkInput() {
        return !("".equals(self_adduseraddress_et_receivephone.getText().toString()))
                && !("".equals(self_adduseraddress_et_receivedistrict.getText().toString()))
                && !("".equals(self_adduseraddress_et_receivename.getText().toString()))
                && addProvinceId != null && addCityId != null && addDistrictId != null;
    }
}
