/*
 * Lists the user's cars from the server's car/myCarList reply, showing the car flagged isdefault
 * "1" in a header row and the rest in a swipe-to-delete list, and opens MyCarInfoActivity for
 * either. onResume requests the list each time the screen returns, onSuccess rebuilds
 * myCarListDatas and the header, and onPause empties the list again. myCarListDatas is shared by
 * the adapter, the row click handler and the swipe delete handler, which all index it by row
 * position. Deleting removes the row locally and posts car/deleteMyCar; the add button opens
 * AddMyLoveCarActivity.
 */
package activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.MyCarListItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import swipemenulistview.BaseSwipListAdapter;
import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

public class MyLoveCarActivity extends BaseActivity {

  @ViewInject(R.id.car_backandcancelbutton_tv_back)
  TextView car_backandcancelbutton_tv_back;

  @ViewInject(R.id.car_backandcancelbutton_tv_head)
  TextView car_backandcancelbutton_tv_head;

  @ViewInject(R.id.car_backandcancelbutton_tv_cancel)
  TextView car_backandcancelbutton_tv_cancel;

  @ViewInject(R.id.mycar_lv)
  SwipeMenuListView mycar_lv;

  @ViewInject(R.id.mycarlist_rlyt_defaultcar)
  RelativeLayout mycarlist_rlyt_defaultcar;

  @ViewInject(R.id.mycarlist_iv_carimg)
  ImageView mycarlist_iv_carimg;

  @ViewInject(R.id.mycarlist_tv_carbrand)
  TextView mycarlist_tv_carbrand;

  @ViewInject(R.id.mycarlist_tv_carname)
  TextView mycarlist_tv_carname;

  /**
   * Holds the whole parsed reply from the latest list request.
   */
  private MyCarListItem myCarListItem;
  /**
   * Null until a reply contains a car flagged "1"; while null, tapping the header does nothing.
   */
  private MyCarListItem.DataEntity myDefault;
  /**
   * Holds every car except the header one, in reply order, so its indexes match the list view's
   * row positions.
   */
  private List<MyCarListItem.DataEntity> myCarListDatas = JListKit.newArrayList();
  /**
   * Created on the first successful reply and reused afterwards.
   */
  private ListViewMyCarAdapter adapter;

  private ImageLoader imageLoader = ImageLoader.getInstance();
  DisplayImageOptions optionsMyCar;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_mylovecar;
  }

  @Override
  protected void initParams() {
    // One placeholder drawable covers loading, failure and empty URIs; RGB_565 uses two bytes per
    // pixel, and a corner radius of 0 leaves the image square.
    optionsMyCar = new DisplayImageOptions.Builder()
      .showImageOnFail(R.drawable.car_goods_none)
      .showImageForEmptyUri(R.drawable.car_goods_none)
      .showImageOnLoading(R.drawable.car_goods_none)
      .cacheInMemory(true)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .resetViewBeforeLoading(true)
      .displayer(new RoundedBitmapDisplayer(0))
      .build();

    car_backandcancelbutton_tv_head.setText("我的爱车");
    car_backandcancelbutton_tv_cancel.setText("添加");
  }

  /**
   * Called after each list reply, so the menu creator and item listener are set again every time.
   */
  private void initDeleteView() {

    SwipeMenuCreator creator = new SwipeMenuCreator() {

      @Override
      public void create(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                MyLoveCarActivity.this);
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
    mycar_lv.setMenuCreator(creator);

    // Row positions index myCarListDatas directly, which works because the default car is kept out
    // of that list.
    mycar_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu,
                                     int index) {
        MyCarListItem.DataEntity item = myCarListDatas.get(position);

        switch (index) {

          case 0:
            // delete
            delete(item);
            break;
        }
        return false;
      }
    });

  }



  /**
   * The row disappears at once; the server's answer arrives later only as a toast, and the list is
   * not re-fetched here.
   */
  private void delete(MyCarListItem.DataEntity item) {
    try {
      myCarListDatas.remove(item);
      deleteMyCarHttp(item);
      adapter.notifyDataSetChanged();
    }
    catch (Exception e){
    }
  }

  /**
   * Passes defaultClick true so the details screen hides its default check box for the car that is
   * already default.
   */
  @OnClick(R.id.mycarlist_rlyt_defaultcar)
  private void rlytMyDefaultCarClick(View view){
    if(myDefault!=null){
      Intent it = new Intent(MyLoveCarActivity.this, MyCarInfoActivity.class);

      it.putExtra("userCarId", myDefault.getUserCarId());
      it.putExtra("carCategoryId", myDefault.getCarCategoryId());
      it.putExtra("isdefault", myDefault.getIsdefault());
      it.putExtra("roadTime", myDefault.getRoadTime());
      it.putExtra("mileage", myDefault.getMileage());
      it.putExtra("brand", myDefault.getBrand());
      it.putExtra("models", myDefault.getModels());
      it.putExtra("displacement", myDefault.getDisplacement());
      it.putExtra("productiveYear", myDefault.getProductiveYear());
      it.putExtra("saleName", myDefault.getSaleName());
      it.putExtra("logoImg", myDefault.getLogoImg());
      it.putExtra("manufacturer", myDefault.getManufacturer());
      it.putExtra("levelId", myDefault.getLevelId());
      it.putExtra("series", myDefault.getSeries());
      it.putExtra("defaultClick", true);

      startActivity(it);
    }
  }

  /**
   * Re-fetching here picks up changes made on the add or details screens after returning from
   * them.
   */
  @Override
  protected void onResume() {
    this.getMyCarListHttp();

    super.onResume();
  }

  /**
   * Sends only the credentials and the car id; a failed request shows nothing.
   */
  private void deleteMyCarHttp(MyCarListItem.DataEntity item){
    Map<String, Object> map = new HashMap<>();
    map.put("userId", BaseGlobal.USER_ID);
    map.put("userToken",BaseGlobal.USER_TOKEN);
    map.put("userCarId",item.getUserCarId());

    String jsonString = JSON.toJSONString(map);

    RequestParams params = new RequestParams("UTF-8");

    try {
      params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    LocalApplication.getInstance().httpUtils.send(
      HttpRequest.HttpMethod.POST,
      ConstantsUtil.SERVER_URL+"car/deleteMyCar",
      params, new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException e, String s) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
          String message=jsonObject.getString("message");
          ToastMaker.showLongToast(message);
        }
      }
    );
  }

  /**
   * The request body carries only userId and userToken.
   */
  private void getMyCarListHttp(){
    Map<String, Object> map = new HashMap<>();
    map.put("userId", BaseGlobal.USER_ID);
    map.put("userToken",BaseGlobal.USER_TOKEN);

    String jsonString = JSON.toJSONString(map);

    RequestParams params = new RequestParams("UTF-8");

    try {
      params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    LocalApplication.getInstance().httpUtils.send(
      HttpRequest.HttpMethod.POST,
      ConstantsUtil.SERVER_URL+"car/myCarList",
      params, new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException e, String s) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          // fastjson maps the reply onto MyCarListItem and its DataEntity list.
          myCarListItem = JSONObject.parseObject(responseInfo.result,MyCarListItem.class);
          // The reply replaces the list and the header's default car.
          myCarListDatas.clear();
          myDefault = null;
          mycarlist_tv_carbrand.setText("");
          mycarlist_tv_carname.setText("");
          mycarlist_iv_carimg.setImageDrawable(null);
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }

          // Example: data [A "0", B "1", C "0"] gives header B and list [A, C], so tapping row 1
          // opens C. With two cars flagged "1", the later one overwrites the header and neither is
          // listed.
          if(myCarListItem.getData()!=null&&myCarListItem.getData().size()!=0) {
          for(int i=0; i<myCarListItem.getData().size(); i++){
            if(myCarListItem.getData().get(i).getIsdefault().equals("1")){
              myDefault = myCarListItem.getData().get(i);
              mycarlist_tv_carbrand.setText(myCarListItem.getData().get(i).getBrand()+"-"+myCarListItem.getData().get(i).getModels());
              mycarlist_tv_carname.setText(myCarListItem.getData().get(i).getSaleName());
              imageLoader.displayImage(
                myCarListItem.getData().get(i).getLogoImg(),
                mycarlist_iv_carimg,
                optionsMyCar
              );
            }
            else {
              myCarListDatas.add(myCarListItem.getData().get(i));
            }
          }

          // The first reply attaches a new adapter; later replies only notify the existing one.
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          } else {
            adapter = new ListViewMyCarAdapter();
            mycar_lv.setAdapter(adapter);
          }

          initDeleteView();
          // ListView条目点击事件
          mycar_lv
                  .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

// 根据位置获取条目
                      Intent it = new Intent(MyLoveCarActivity.this, MyCarInfoActivity.class);

                      // The extras match the header's set, but defaultClick false makes the
                      // details screen show its default check box.
                      it.putExtra("userCarId", myCarListDatas.get(position).getUserCarId());
                      it.putExtra("carCategoryId", myCarListDatas.get(position).getCarCategoryId());
                      it.putExtra("isdefault", myCarListDatas.get(position).getIsdefault());
                      it.putExtra("roadTime", myCarListDatas.get(position).getRoadTime());
                      it.putExtra("mileage", myCarListDatas.get(position).getMileage());
                      it.putExtra("brand", myCarListDatas.get(position).getBrand());
                      it.putExtra("models", myCarListDatas.get(position).getModels());
                      it.putExtra("displacement", myCarListDatas.get(position).getDisplacement());
                      it.putExtra("productiveYear", myCarListDatas.get(position).getProductiveYear());
                      it.putExtra("saleName", myCarListDatas.get(position).getSaleName());
                      it.putExtra("logoImg", myCarListDatas.get(position).getLogoImg());
                      it.putExtra("manufacturer", myCarListDatas.get(position).getManufacturer());
                      it.putExtra("levelId", myCarListDatas.get(position).getLevelId());
                      it.putExtra("series", myCarListDatas.get(position).getSeries());
                      it.putExtra("defaultClick", false);

                      startActivity(it);
                    }
                  });
            }
        }
      }
    );
  }

  @Override
  protected void onPause() {
    // Cleared on pause, and the list told so; onResume refills it from the server.
    myCarListDatas.clear();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    super.onPause();
  }

  @OnClick(R.id.car_backandcancelbutton_tv_back)
  private void myLoveCarBackClick(View view){
    this.finish();
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  @OnClick(R.id.car_backandcancelbutton_tv_cancel)
  private void addMyLoveCarClick(View view){
    Intent it = new Intent(MyLoveCarActivity.this, AddMyLoveCarActivity.class);
    startActivity(it);
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  /**
   * Converts with the screen density, e.g. 90 dp at density 2.0 gives 180 px; the cast drops any
   * fraction.
   */
  private int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp, getResources().getDisplayMetrics());
  }

  /**
   * Reads myCarListDatas live rather than a copy, so each change to that list must be followed by
   * notifyDataSetChanged.
   */
  public class ListViewMyCarAdapter extends BaseSwipListAdapter {

    @Override
    public int getCount() {
      return myCarListDatas.size();
    }

    /**
     * 返回条目
     */
    @Override
    public Object getItem(int position) {
      return myCarListDatas.get(position);
    }

    /**
     * 返回条目id
     */
    @Override
    public long getItemId(int position) {
      // The id is just the row position, not the car's userCarId.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      EntityHolder entityHolder = null;

      // A new row is inflated and injected once; recycled rows get their holder back from the tag.
      if (convertView == null) {

        // 声明ViewHolder
        entityHolder = new EntityHolder();

        // 添加view布局文件
        convertView = View.inflate(MyLoveCarActivity.this,
                R.layout.mycarlist, null);

        // 添加viewIOC
        ViewUtils.inject(entityHolder, convertView);

        // 添加Viewtag
        convertView.setTag(entityHolder);
      } else {
        entityHolder = (EntityHolder) convertView.getTag();
      }

      // Rows show brand with series, while the header shows brand with models.
      entityHolder.mycarlist_tv_carbrand.setText(myCarListDatas.get(position).getBrand()+"-"+myCarListDatas.get(position).getSeries());
      entityHolder.mycarlist_tv_carname.setText(myCarListDatas.get(position).getSaleName());
      imageLoader.displayImage(
              myCarListDatas.get(position).getLogoImg(),
              entityHolder.mycarlist_iv_carimg,
              optionsMyCar
      );

      return convertView;
    }

    /**
     * Its fields are filled by ViewUtils.inject in getView, matched by the same ids as the header
     * views.
     */
    private class EntityHolder {

      @ViewInject(R.id.mycarlist_iv_carimg)
      ImageView mycarlist_iv_carimg;

      @ViewInject(R.id.mycarlist_tv_carbrand)
      TextView mycarlist_tv_carbrand;

      @ViewInject(R.id.mycarlist_tv_carname)
      TextView mycarlist_tv_carname;
    }

  }

}
