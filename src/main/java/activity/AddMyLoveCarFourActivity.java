/*
 * Lists the category entries returned for one carCategoryId and opens the next level for the
 * tapped entry. When initParams runs, it stores this activity in the static instance field and
 * reads the carCategoryId extra. It then posts that id as a JSON body to the car/category
 * endpoint. The reply's data entries are appended to one list. The inner adapter draws that list
 * one name per row, and tapping a row starts AddMyLoveCarFiveActivity with that row's own
 * carCategoryId.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import entity.AddMyLoveCarListTwoItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

/**
		 * 更换车型---选择具体车型
		 */
		public class AddMyLoveCarFourActivity extends BaseActivity{
			
			@ViewInject(R.id.car_backbutton_tv_back)
			TextView car_backbutton_tv_back;
			
			//头部信息
			@ViewInject(R.id.car_backbutton_tv_head)
			TextView car_backbutton_tv_head;

			@ViewInject(R.id.addmylovecarfour_lv)
			ListView addmylovecarfour_lv;

			private AddMyLoveCarListFourItemsAdapter adapter ;
			/**
			 * Filled only from server replies. The click handler reads it by tapped row position,
			 * so it must stay in the order the adapter draws its rows.
			 */
			private List<AddMyLoveCarListTwoItem.DataEntity> addMyLoveCarListTwoDatas = JListKit.newArrayList();
			
			/**
			 * Assigned in initParams, so it refers to the most recently initialised instance of
			 * this screen.
			 */
			public static AddMyLoveCarFourActivity instance =null;
			private AddMyLoveCarListTwoItem addMyLoveCarListTwoItem ;
			private String carCategoryId;

			@Override
			protected int getLayoutId() {
				return R.layout.activity_addmylovecarfour;
			}

			@Override
			protected void initParams() {
				instance = this;
				car_backbutton_tv_head.setText("具体车型");
				// Id chosen on the previous screen. It becomes the carCategoryId field of the
				// request body below.
				carCategoryId = getIntent().getStringExtra("carCategoryId");

				getCategoryListHttp();
			}
			
			@OnClick(R.id.car_backbutton_tv_back)
			private void myLoveCarBackClick(View v){
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			
			private void getCategoryListHttp(){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("carCategoryId", carCategoryId);
				map.put("queryKey", "");
				String json = JSON.toJSONString(map);
				RequestParams params = new RequestParams("UTF-8");
				try {
					// UTF-8 is a charset every Java runtime must support, so this catch branch is
					// not expected to run.
					StringEntity entity = new StringEntity(json, "UTF-8");
					params.setBodyEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// send is asynchronous: it returns at once, and one of the callbacks below runs
				// when the server answers, after initParams has returned.
				LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "car/category", params, new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						//网络链接异常,请稍后重试
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						addMyLoveCarListTwoItem = JSONObject.parseObject(arg0.result, AddMyLoveCarListTwoItem.class);
						// A reply without a data array leaves the screen as it is.
						if (addMyLoveCarListTwoItem == null || addMyLoveCarListTwoItem.getData() == null) {
							return;
						}
						// Appends rather than replaces. With the single request made from
						// initParams, the list holds one reply's entries.
						addMyLoveCarListTwoDatas.addAll(addMyLoveCarListTwoItem.getData());
						// The first reply wraps the same list in a new adapter and attaches it. A
						// later reply hands the grown list to the existing adapter instead of
						// building another.
						if(adapter != null){
							adapter. refreshDatas(addMyLoveCarListTwoDatas);
						}else{
							adapter = new AddMyLoveCarListFourItemsAdapter(AddMyLoveCarFourActivity.this,addMyLoveCarListTwoDatas);
							addmylovecarfour_lv.setAdapter(adapter);
						}
						
						// Set again after each successful reply, replacing the earlier listener.
						// Before the first reply the list has no adapter and so no rows to tap.
						addmylovecarfour_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
													int arg2, long arg3) {
								Intent it = new Intent(AddMyLoveCarFourActivity.this,AddMyLoveCarFiveActivity.class);
								// Forwards the tapped entry's id under the same extra name this
								// screen reads. For example, tapping the third row (arg2 = 2)
								// sends addMyLoveCarListTwoDatas.get(2).getCarCategoryId().
								it.putExtra("carCategoryId",addMyLoveCarListTwoDatas.get(arg2).getCarCategoryId());
								startActivity(it);
							}
						});
					}
				});
			}
			
			/**
			 * 爱车列表适配器
			 */
			public class AddMyLoveCarListFourItemsAdapter extends SimpleBaseAdapter<AddMyLoveCarListTwoItem.DataEntity> {
				/**
				 * getView reads datas and layoutInflater, which this class inherits from
				 * SimpleBaseAdapter.
				 */
				public AddMyLoveCarListFourItemsAdapter(Context context,List<AddMyLoveCarListTwoItem.DataEntity> datas) {
					super(context, datas);
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					EntityHolder entityHolder = null;
					// A new row is inflated once, its TextView is injected into a holder by
					// ViewUtils, and the holder is stored as the view's tag. A recycled
					// convertView reuses that tag and skips inflation and lookup.
					if (convertView == null) {
						entityHolder = new EntityHolder();
						convertView = layoutInflater.inflate(R.layout.addmylovecartwoitem, null);
						ViewUtils.inject(entityHolder, convertView);
						convertView.setTag(entityHolder);
					} else {
						entityHolder = (EntityHolder) convertView.getTag();
					}
					// Only the entry's name is shown. The row ignores every other field of the
					// entry.
					entityHolder.addmylovecarother_item_tv.setText(datas.get(position).getCarCategoryName());
					return convertView;
				}
				
				private class EntityHolder {
					@ViewInject(R.id.addmylovecarother_item_tv)
					TextView addmylovecarother_item_tv;
				}
			}
	}
