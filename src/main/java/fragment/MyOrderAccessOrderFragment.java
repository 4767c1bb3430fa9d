/*
 * Shows the signed-in user's orders that have status 5 in a swipeable list, and lets the user open
 * an order or delete it. Each onResume posts a JSON request for page 1. Its callback refills the
 * shared list myAllOrderListDatas, hides the empty-state image, and then either refreshes the
 * existing adapter or creates it and wires up the click and swipe handlers. The inner adapter
 * draws each entry, turns the numeric status into a label, and repairs the logo URL before passing
 * it to the image loader. A swipe delete removes the row from the screen at once and then posts a
 * delete request for that order.
 */
package fragment;

import activity.OrderInfoActivity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import application.BaseGlobal;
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

import entity.MyAllOrderItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

/**
 * The layout comes from getLayoutId, and the two annotated views are filled by injection from that
 * layout.
 */
public class MyOrderAccessOrderFragment extends BaseFragment{
    @ViewInject(R.id.myorder_lv_all)
    SwipeMenuListView myorder_lv_all;
    /**
     * Empty-state image. Code here only hides it, once a load returns at least one order; nothing
     * here shows it again.
     */
    @ViewInject(R.id.oder_noorder)
    ImageView oder_noorder;
    private MyAllOrderAdapter adapter;
    private MyAllOrderItem myAllOrderItem;
    /**
     * One list shared by the adapter, the row click handler and the swipe delete handler. Their
     * positions index into it, so any change must be followed by notifyDataSetChanged or
     * refreshDatas to keep rows and positions in step.
     */
    private List<MyAllOrderItem.ListEntity> myAllOrderListDatas = JListKit.newArrayList();
    /**
     * Stays null until imageLoaderInit runs in the first successful load. That load is also the
     * earliest point the adapter can exist, so getView never sees it null.
     */
    DisplayImageOptions optionsMyAllOrder;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myorderallorder;
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from OrderInfoActivity, so the list is
        // rebuilt from the server each time.
        getOrdersHttp();
    }
    private void imageLoaderInit(){
        // The same drawable is used while loading, for an empty URI and on failure. RGB_565 stores
        // 2 bytes per pixel instead of 4 for ARGB_8888. A corner radius of 0 keeps the corners
        // square.
        optionsMyAllOrder = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none) //设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.car_goods_none)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.car_goods_none) //设置图片在下载期间显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(0))//是否设置为圆角，弧度为多少
                .build();//构建完成
    }
    private void getOrdersHttp(){
        // The body sent is a JSON object holding the credentials, orderStatus 5 and page 1. Only
        // the first page is ever requested.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderStatus",5);
        map.put("page", 1);
        String strMap = JSON.toJSONString(map);
        final RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(strMap, "UTF-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL+"order/orders",params,new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // If the parsed data is null, nothing below runs, so the list, the adapter
                        // and the view visibility all keep their previous state.
                        myAllOrderItem = JSONObject.parseObject(responseInfo.result,MyAllOrderItem.class);
                        if (myAllOrderItem.getData() != null){
                            // the first page is reloaded on every resume, so drop the old entries
                            myAllOrderListDatas.clear();
                            myAllOrderListDatas.addAll(myAllOrderItem.getData().getList());
                            // An empty result leaves both views as they were, so after an empty
                            // first load the empty-state image stays in whatever state the layout
                            // gave it.
                            if (myAllOrderListDatas.size() > 0){
                                oder_noorder.setVisibility(View.GONE);
                                myorder_lv_all.setVisibility(View.VISIBLE);
                            }
                            // Rebuilds the display options on every success, before the adapter
                            // can be created below, so the first getView call already has options.
                            imageLoaderInit();
                            // The adapter and the list, swipe and click listeners are set up only
                            // on the first successful load into this list view. Later resumes only hand the reloaded
                            // list to the adapter.
                            if (adapter != null && myorder_lv_all.getAdapter() != null){
                                adapter.refreshDatas(myAllOrderListDatas);
                            }else {
                                adapter = new MyAllOrderAdapter(context,myAllOrderListDatas);
                                myorder_lv_all.setAdapter(adapter);
                                myorder_lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent it = new Intent(getActivity(), OrderInfoActivity.class);
                                        // Both extras are read by position from the shared list,
                                        // so they match the row that was drawn only while the list
                                        // and adapter are in step.
                                        it.putExtra("orderId",myAllOrderListDatas.get(position).getOrderId());
                                        it.putExtra("orderStatus",myAllOrderListDatas.get(position).getOrderStatus());
                                        startActivity(it);
                                    }
                                });
                                //删除
                                // create a MenuCreator
                                SwipeMenuCreator creator = new SwipeMenuCreator() {

                                    @Override
                                    public void create(SwipeMenu menu) {
                                        // create "delete" item
                                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                                getActivity());
                                        // set item background
                                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                                0x3F, 0x25)));
                                        // set item width
                                        deleteItem.setWidth(dp2px(90));
                                        // set item title
                                        deleteItem.setTitle("删除");
                                        // set item title fontsize
                                        deleteItem.setTitleSize(18);
                                        // set item title font color
                                        deleteItem.setTitleColor(Color.WHITE);
                                        // add to menu
                                        menu.addMenuItem(deleteItem);

                                    }
                                };
                                // set creator
                                myorder_lv_all.setMenuCreator(creator);
                                myorder_lv_all.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(int pos, SwipeMenu menu, int index) {
                                        // pos is the swiped row's position in the shared list.
                                        // index is the menu item's position, and the creator adds
                                        // only the delete item, at index 0.
                                        MyAllOrderItem.ListEntity listEntity = myAllOrderListDatas.get(pos);
                                        switch (index) {
                                            case 0:
                                                try {
                                                    // The row is removed and redrawn before the server
                                                    // answers, so it disappears right away. The next
                                                    // resume reloads from the server and shows whatever
                                                    // it then returns.
                                                    myAllOrderListDatas.remove(listEntity);
                                                    adapter.notifyDataSetChanged();
                                                    deleteOrderHttp(listEntity);
                                                }catch (Exception e){
                                                }
                                                break;
                                        }
                                        // false : close the menu; true : not close the menu
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastMaker.showLongToast("网络错误，请重新尝试！");
                    }
                }
        );
    }
    public class MyAllOrderAdapter extends SimpleBaseAdapter<MyAllOrderItem.ListEntity> {
        public MyAllOrderAdapter(Context c,List<MyAllOrderItem.ListEntity> datas){
            super(c,datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: views are injected once per inflated row and reused through the tag
            // when the list view recycles convertView.
            EntityHolder entityHolder;
            if (convertView == null){
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.order_myallorder_item,null);
                ViewUtils.inject(entityHolder, convertView);//注入view和事件
                convertView.setTag(entityHolder);
            }else {
                entityHolder = (EntityHolder)convertView.getTag();
            }
            entityHolder.order_myallorder_tv_ordernum.setText("订单编号：" + datas.get(position).getOrderNo());
            entityHolder.order_myallorder_tv_goodsname.setText(datas.get(position).getSku().getSkuName());
            entityHolder.order_myallorder_tv_goodsnum.setText("共" + datas.get(position).getSkuAmount() + "件");
            entityHolder.order_myallorder_tv_goodsprice.setText("¥" + datas.get(position).getSku().getSkuPrice());
            // The status comes as a string and must be numeric, or parseInt throws. The default
            // branch hides the label, because a recycled row may still show one from an earlier
            // order.
            switch (Integer.parseInt(datas.get(position).getOrderStatus())){
                case 1:{
                    entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("未付款");
                    break;
                }
                case 2:{
                    entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("待发货");
                    break;
                }
                case 3:{
                    entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("待收货");
                    break;
                }
                case 4:{
                    entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("已取消");
                    break;
                }
                case 5:{
                    entityHolder.order_allorder_status_tv.setVisibility(View.VISIBLE);
                    entityHolder.order_allorder_status_tv.setText("待评价");
                    break;
                }
                default:
                    entityHolder.order_allorder_status_tv.setVisibility(View.GONE);
                    break;
            }

            // a logo URL with a single '/' in its scheme part (e.g. "http:/...") gets the missing slash added;
            // a missing or short one is looked at as it is
            String logoUrl = datas.get(position).getSku().getSkuLogo() == null ? "" : datas.get(position).getSku().getSkuLogo();
            // Only the first 13 characters, or fewer for a shorter URL, are checked for slashes,
            // so slashes in the path further on do not count.
            String substr = logoUrl.substring(0, Math.min(13, logoUrl.length()));
            char[] words = substr.toCharArray();
            int count = 0;
            for(int i = 0; i < words.length; i++){
                String word = words[i]+"";
                if("/".equals(word)){
                    count++;
                }
            }
            if (count == 1 && logoUrl.length() > 5){
                // The logo is read again here; it is not null, because a null logo gives an empty
                // logoUrl, whose count is 0.
                StringBuffer sbf = new StringBuffer(datas.get(position).getSku().getSkuLogo());
                sbf.replace(5,6,"//");
                String stringImage = sbf.toString();
                imageLoader.displayImage(stringImage,entityHolder.order_myallorder_iv,optionsMyAllOrder);
            }else {
                // The logo goes to the image loader exactly as received; if it is null, the
                // empty-URI drawable set in imageLoaderInit is shown.
                imageLoader.displayImage(datas.get(position).getSku().getSkuLogo(),entityHolder.order_myallorder_iv,optionsMyAllOrder);
            }
            return convertView;
        }
        private class EntityHolder{
            @ViewInject(R.id.order_myallorder_iv)
            ImageView order_myallorder_iv ;
            @ViewInject(R.id.order_myallorder_tv_ordernum)
            TextView order_myallorder_tv_ordernum ;
            @ViewInject(R.id.order_myallorder_tv_goodsname)
            TextView order_myallorder_tv_goodsname ;
            @ViewInject(R.id.order_myallorder_tv_goodsnum)
            TextView order_myallorder_tv_goodsnum ;
            @ViewInject(R.id.order_myallorder_tv_goodsprice)
            TextView order_myallorder_tv_goodsprice ;
            @ViewInject(R.id.order_allorder_status_tv)
            TextView order_allorder_status_tv ;

        }
    }
    /**
     * Posts the removed order's id, together with the user id and token, as a JSON body to
     * order/deleteOrder. Both callbacks leave the local list as the swipe handler left it.
     */
    private void deleteOrderHttp(MyAllOrderItem.ListEntity listEntity){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("userId", BaseGlobal.USER_ID);
        map.put("userToken", BaseGlobal.USER_TOKEN);
        map.put("orderId",listEntity.getOrderId());
        String strMap = JSON.toJSONString(map);
        final RequestParams params = new RequestParams("UTF-8");
        try {
            params.setBodyEntity(new StringEntity(strMap, "UTF-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
                ConstantsUtil.SERVER_URL+"order/deleteOrder",params,new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                }
        );
    }
    /**
     * Converts density-independent pixels to pixels using the current display metrics, and the int
     * cast drops any fraction: 90 dp at density 1.5 gives 135 px, and at 2.75 gives 247.5,
     * truncated to 247.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
