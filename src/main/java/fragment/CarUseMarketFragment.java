/*
 * Builds a two-pane category browser. On start it POSTs a JSON body with the top category id to
 * goods/goodsCategory, fills the left list with the returned categories minus four ids, selects
 * the first one and requests its children for the right list. Tapping a left row highlights it and
 * loads its children; tapping a right row opens GoodsListActivity with that child's id. Both
 * requests go through the shared application httpUtils, and their asynchronous callbacks copy
 * results into the lists that the two inner adapters render.
 */
package fragment;

import activity.GoodsListActivity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.CarUseMarketItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

public class CarUseMarketFragment extends BaseFragment {


    /**
     * Root category id for the left-pane request. It must parse as an integer, because
     * getCarUseMarketHttp() passes it through Integer.parseInt.
     */
    private String goodsCategoryId = "1";
    @ViewInject(R.id.carusemarket_lv_left)
    ListView carusemarket_lv_left;
    @ViewInject(R.id.carusemarket_lv_right)
    ListView carusemarket_lv_right;
    /**
     * Last parsed left-pane response. After filtering, its data list is what left-row clicks index
     * into by position.
     */
    private CarUseMarketItem carUseMarketItemLeft;
    private CarUseMarketItem carUseMarketItemRight;
    @ViewInject(R.id.car_backandcancelbutton_tv_head)
    TextView car_backandcancelbutton_tv_head;
    @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
    TextView car_backandcancelbutton_tv_cancel;

    /**
     * These lists are the ones handed to the adapters. Callbacks clear and refill them in place
     * instead of replacing them.
     */
    private List<CarUseMarketItem.DataEntity> listLeftDatas = JListKit.newArrayList();
    private List<CarUseMarketItem.DataEntity> listRightDatas = JListKit.newArrayList();
    private CarUseMarketAdapter adapterLeft;
    private CarUseMarketRightAdapter adapterRight;
    /**
     * Built in onStart before any request is sent, so the left adapter's image calls find it set.
     */
    DisplayImageOptions optionsCarUse;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_carusemarket;
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onStart() {
        car_backandcancelbutton_tv_head.setText("车品商城");
        car_backandcancelbutton_tv_cancel.setText("");
        // Rebuilt on each onStart: a grey placeholder for loading, failure and empty URI, RGB_565
        // bitmaps and rounded corners of 10.
        optionsCarUse = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_mainpage_mycar)
                .showImageForEmptyUri(R.drawable.car_mainpage_mycar)
                .showImageOnLoading(R.drawable.car_mainpage_mycar).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(10)).build();
        // Reloads the left pane each time the fragment starts. Its success callback then chains
        // the right-pane load for the first category.
        getCarUseMarketHttp();
        carusemarket_lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row so getView paints only it white. Both notify calls make
                // the list redraw its rows and move the highlight.
                adapterLeft.setSelectItem(position);
                adapterLeft.notifyDataSetInvalidated();
                adapterLeft.notifyDataSetChanged();
                // Position indexes the filtered response data, which holds the same entries in the
                // same order as listLeftDatas.
                getCarUseMarketHttp(carUseMarketItemLeft.getData().get(position).getGoodsCategoryId());
            }
        });
        super.onStart();
    }

    /**
     * Loads the left pane. Its success path ends by calling the String overload, so the two
     * requests always run in this order on start.
     */
    private void getCarUseMarketHttp() {
        Map<String, Object> map = new HashMap<>();
        // Sent as a JSON number, while the overload below sends the id as a JSON string.
        map.put("goodsCategoryId", Integer.parseInt(goodsCategoryId));
        String body = JSON.toJSONString(map);

        RequestParams params = new RequestParams("UTF-8");
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The send is asynchronous, so the fields are only updated later, inside onSuccess.
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "goods/goodsCategory",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        carUseMarketItemLeft = JSONObject.parseObject(responseInfo.result, CarUseMarketItem.class);
                        // The reply can arrive after the fragment is detached; then nothing is
                        // touched.
                        if (getActivity() != null) {
                            if (carUseMarketItemLeft != null && carUseMarketItemLeft.getData() != null) {
                                // Categories 196-199 are not shown in the left list
                                for (int i = 0; i < carUseMarketItemLeft.getData().size(); i++) {
                                    String categoryId = carUseMarketItemLeft.getData().get(i).getGoodsCategoryId();
                                    if ("196".equals(categoryId) || "197".equals(categoryId)
                                            || "198".equals(categoryId) || "199".equals(categoryId)) {
                                        carUseMarketItemLeft.getData().remove(i);
                                        // Steps back after a removal so the element that shifted
                                        // into index i is still checked. For example, with
                                        // [195,196,197], removing 196 at i=1 resets i to 0, and
                                        // the i++ then checks 197 at index 1.
                                        i--;
                                    }
                                }
                                // The answer replaces the list that the adapter shows.
                                listLeftDatas.clear();
                                listLeftDatas.addAll(carUseMarketItemLeft.getData());
                                // The adapter is created on the first successful reply and reused
                                // on later replies.
                                if (adapterLeft != null) {
                                    adapterLeft.refreshDatas(listLeftDatas);
                                } else {
                                    adapterLeft = new CarUseMarketAdapter(getActivity(), listLeftDatas);
                                    carusemarket_lv_left.setAdapter(adapterLeft);
                                }
                                // The first row is selected again on every reload, whatever was
                                // tapped earlier.
                                adapterLeft.setSelectItem(0);
                                // With an empty filtered list no child request is made, and the
                                // right pane keeps its old rows.
                                if (!listLeftDatas.isEmpty()) {
                                    getCarUseMarketHttp(listLeftDatas.get(0).getGoodsCategoryId());
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * Loads the children of the given category into the right pane, replacing whatever it showed
     * before.
     */
    private void getCarUseMarketHttp(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsCategoryId", id);
        String body = JSON.toJSONString(map);
        RequestParams params = new RequestParams("UTF-8");
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "goods/goodsCategory",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        carUseMarketItemRight = JSONObject.parseObject(responseInfo.result, CarUseMarketItem.class);
                        // Right-pane updates run only when the fragment is still attached and the
                        // reply parsed with data.
                        if (getActivity() != null && carUseMarketItemRight != null && carUseMarketItemRight.getData() != null) {
                            listRightDatas.clear();
                            listRightDatas.addAll(carUseMarketItemRight.getData());
                            // After the first reply, later replies only refresh the adapter, so
                            // the click listener below is registered just once.
                            if (adapterRight != null) {
                                adapterRight.refreshDatas(listRightDatas);
                            } else {
                                adapterRight = new CarUseMarketRightAdapter(getActivity(), listRightDatas);
                                carusemarket_lv_right.setAdapter(adapterRight);
                                carusemarket_lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent it = new Intent(getActivity(), GoodsListActivity.class);
                                        // Reads listRightDatas at click time, so the id always
                                        // comes from the rows currently shown.
                                        it.putExtra("goodsCategoryId", listRightDatas.get(position).getGoodsCategoryId());
                                        startActivity(it);
                                    }
                                });
                            }

                        }

                    }

                    // Failures are ignored, so the right pane keeps the previous category's
                    // children.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * Left-pane adapter that shows each category's name and logo, and highlights one selected row.
     */
    public class CarUseMarketAdapter extends SimpleBaseAdapter<CarUseMarketItem.DataEntity> {
        /**
         * -1 means no row is highlighted until setSelectItem is called.
         */
        private int selectItem = -1;

        public CarUseMarketAdapter(Context c, List<CarUseMarketItem.DataEntity> ds) {
            super(c, ds);
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder = null;
            // Recycles rows: a new row is inflated and its holder injected only when there is no
            // view to reuse. Otherwise the holder is fetched from the tag.
            if (convertView == null) {
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.carusemarketitem, null);
                ViewUtils.inject(entityHolder, convertView);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }
            entityHolder.carusemarket_item_tv.setText(datas.get(position).getGoodsCategoryName());
            imageLoader.displayImage(datas.get(position).getLogoImg(), entityHolder.carusemarket_item_iv, optionsCarUse);
            // Both branches set the background, because a recycled row may still carry the
            // highlight from another position.
            if (position == selectItem) {
                entityHolder.carusemarket_item_rlyt.setBackgroundResource(R.color.car_color_white);
            } else {
                entityHolder.carusemarket_item_rlyt.setBackgroundResource(R.color.car_base_ligntgray);
            }
            return convertView;
        }

        private class EntityHolder {
            @ViewInject(R.id.carusemarket_item_iv)
            ImageView carusemarket_item_iv;
            @ViewInject(R.id.carusemarket_item_rlyt)
            RelativeLayout carusemarket_item_rlyt;
            @ViewInject(R.id.carusemarket_item_tv)
            TextView carusemarket_item_tv;
        }
    }

    /**
     * Right-pane adapter that shows only the child category names, using its own row layout.
     */
    public class CarUseMarketRightAdapter extends SimpleBaseAdapter<CarUseMarketItem.DataEntity> {

        public CarUseMarketRightAdapter(Context c, List<CarUseMarketItem.DataEntity> ds) {
            super(c, ds);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder = null;
            if (convertView == null) {
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.carusemarketitem1, null);
                ViewUtils.inject(entityHolder, convertView);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }
            entityHolder.carusemarket_item_tv.setText(datas.get(position).getGoodsCategoryName());
            return convertView;
        }

        private class EntityHolder {
            @ViewInject(R.id.carusemarket_item_tv)
            TextView carusemarket_item_tv;
        }
    }
}
