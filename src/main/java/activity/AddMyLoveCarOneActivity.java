/*
 * Shows every car of a category as one flat, sorted list under a pinned header and opens the next
 * level for the tapped car. When initParams runs, it stores this activity in the static instance
 * field and reads the carCategoryId extra. It posts that id with an empty queryKey to the
 * car/category endpoint. In the reply, each group holds a title and a list of cars. Each car is
 * copied into a Content that carries its group's title, and the resulting dataList is sorted with
 * PinyinComparator before a ListViewOneAdapter is built on it. Row positions index dataList, so
 * the adapter and the click handler share one order.
 */
package activity;

import adapter.ListViewOneAdapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import application.LocalApplication;

import jalvalin.PinyinComparator;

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

import entity.AddMyLoveCarListItem;
import entity.Content;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.PinnedHeaderListView;

public class AddMyLoveCarOneActivity extends BaseActivity{
	
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	
	//头部信息
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.addmycar_lv)
	PinnedHeaderListView addmycar_lv;
	/**
	 * 车型列表适配器
	 */
	private ListViewOneAdapter adapter ;
	
	/**
	 * Groups from the reply, each with a title and its cars. They are read only while building
	 * dataList.
	 */
	private List<AddMyLoveCarListItem.DataEntity> addMyLoveCarListDatas = JListKit.newArrayList();
	private List<AddMyLoveCarListItem.CarsEntity> carsListDatas = JListKit.newArrayList();

	/**
	 * 按拼音排序后的车型列表
	 */
	private List<Content> dataList;
	
	/**
	 * Assigned in initParams, so it refers to the most recently initialised instance of this
	 * screen.
	 */
	public static AddMyLoveCarOneActivity instance =null;
	
	private AddMyLoveCarListItem addMyLoveCarListItem ;
	
	private String carCategoryId;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_addmylovecar;
	}

	@Override
	protected void initParams() {
		instance = this;
		car_backbutton_tv_head.setText("具体车型");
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
			StringEntity entity = new StringEntity(json, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// send returns at once. The callbacks below run when the server answers, after initParams
		// has returned.
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "car/category", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				//网络链接异常,请稍后重试
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				addMyLoveCarListItem = JSONObject.parseObject(arg0.result, AddMyLoveCarListItem.class);
				// Appended, so groups accumulate here across replies, while dataList below is
				// rebuilt from all of them.
				addMyLoveCarListDatas.addAll(addMyLoveCarListItem.getData());
				
				// Built fresh from every accumulated group. For example, group A with 2 cars and
				// group B with 1 car give three Content entries: the first two carry title A and
				// the third carries title B.
				dataList = new ArrayList<Content>();
				for (int i = 0; i < addMyLoveCarListDatas.size(); i++) {
					for(int j=0;j<addMyLoveCarListDatas.get(i).getCars().size();j++){
						// The group's title comes first, so each flat entry keeps the header it
						// belongs under. The remaining arguments copy the car's own fields in
						// constructor order.
						Content content = new Content(addMyLoveCarListDatas.get(i).getTitle(),addMyLoveCarListDatas.get(i).getCars().get(j).getCarCategoryId(),
								addMyLoveCarListDatas.get(i).getCars().get(j).getCarCategoryName(),
								addMyLoveCarListDatas.get(i).getCars().get(j).getCarCategorType(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getParentId(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getTreePath(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getGrade(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getListOrder(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getShortCut(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getLogoImg(),
										addMyLoveCarListDatas.get(i).getCars().get(j).getManufacturer(),
									  addMyLoveCarListDatas.get(i).getCars().get(j).getSeries());
					dataList.add(content);
					}
				}
				// 对结构体数组进行排序Collections静态方法
				Collections.sort(dataList, new PinyinComparator());
				
				// A new adapter is built on the already sorted dataList, so displayed row order
				// equals the order the click handler indexes.
				adapter = new ListViewOneAdapter(AddMyLoveCarOneActivity.this,dataList);
				addmycar_lv.setAdapter(adapter);
				// Registering the adapter as scroll listener gives it the list's scroll events
				// alongside its role as data source.
				addmycar_lv.setOnScrollListener(adapter);
				// The header layout is inflated with the list as parent but not attached (false),
				// so it takes the list's layout params and is handed to the list as its pinned
				// header.
				addmycar_lv.setPinnedHeaderView(LayoutInflater.from(AddMyLoveCarOneActivity.this).inflate(R.layout.addmylovecar_lv_head, addmycar_lv, false));
				
				addmycar_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent it = new Intent(AddMyLoveCarOneActivity.this,AddMyLoveCarTwoActivity.class);
						// Passes the tapped car's id on under the same extra name this screen
						// reads.
						it.putExtra("carCategoryId", dataList.get(arg2).getCarCategoryId());
						startActivity(it);
					}
				});
			}
		});
	}
}
