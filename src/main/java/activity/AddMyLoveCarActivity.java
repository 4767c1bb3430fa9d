/*
 * Lists car categories grouped under section titles as the first step of adding a car. initParams
 * stores the activity in a static field, so a later step can close it, and requests the category
 * tree. The reply's groups are flattened into one Content row per car, each carrying its group
 * title. The rows are sorted with PinyinComparator and shown in a PinnedHeaderListView. Tapping a
 * row opens the next step with that row's category id.
 */
package activity;

import adapter.ListViewAdapter;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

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

public class AddMyLoveCarActivity extends BaseActivity {
	/**
	 * Set in initParams and read by the final step, which finishes this screen through it; nothing
	 * in this class clears it.
	 */
	public static AddMyLoveCarActivity instance = null;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.addmycar_lv)
	PinnedHeaderListView addmycar_lv;
	
	private AddMyLoveCarListItem addMyLoveCarListItem;
	/**
	 * Groups from the reply are appended rather than replaced, so the list holds one copy only
	 * because the request runs once per launch, from initParams.
	 */
	private List<AddMyLoveCarListItem.DataEntity> addMyLoveCarListDatas = JListKit.newArrayList();
	private List<AddMyLoveCarListItem.CarsEntity> carsListDatas = JListKit.newArrayList();
	 
    private List<Content> dataList;
    private ListViewAdapter adapter;
    
    DisplayImageOptions optionsAddMyLoveCar;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_addmylovecar;
	}

	@Override
	protected void initParams() {
		instance=this;
		
		car_backbutton_tv_head.setText("请选择车辆");
		
		getCategoryListHttp();
	}

	@OnClick({R.id.car_backbutton_tv_back})
	private void myLoveCarBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	private void getCategoryListHttp(){
		Map<String, Object> map = new HashMap<>();
		// The request always names category id 1 on this screen.
		map.put("carCategoryId", 1);
		map.put("queryKey", "");
		String jsonStr = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			StringEntity stringEntity = new StringEntity(jsonStr, "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "car/category", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				addMyLoveCarListItem = JSONObject.parseObject(responseInfo.result, AddMyLoveCarListItem.class);
				addMyLoveCarListDatas.addAll(addMyLoveCarListItem.getData());
				
				// Two groups with three and two cars give five rows; a group with no cars adds
				// none, and a group's title is repeated on each of its rows.
				dataList = new ArrayList<Content>();
				Content m = null;
				for (int i = 0; i < addMyLoveCarListDatas.size(); i++) {
					for (int j = 0; j < addMyLoveCarListDatas.get(i).getCars().size(); j++) {
						m = new Content(addMyLoveCarListDatas.get(i).getTitle(), addMyLoveCarListDatas.get(i).getCars().get(j).getCarCategoryId(), addMyLoveCarListDatas.get(i).getCars().get(j).getCarCategoryName(),addMyLoveCarListDatas.get(i).getCars().get(j).getCarCategorType(), addMyLoveCarListDatas.get(i).getCars().get(j).getParentId(),addMyLoveCarListDatas.get(i).getCars().get(j).getTreePath(),addMyLoveCarListDatas.get(i).getCars().get(j).getGrade(),addMyLoveCarListDatas.get(i).getCars().get(j).getListOrder(),addMyLoveCarListDatas.get(i).getCars().get(j).getShortCut(),addMyLoveCarListDatas.get(i).getCars().get(j).getLogoImg(),addMyLoveCarListDatas.get(i).getCars().get(j).getManufacturer(),addMyLoveCarListDatas.get(i).getCars().get(j).getSeries());
						dataList.add(m);
					}
				}
				// Sorting happens after flattening, so rows follow PinyinComparator's order rather
				// than the server's group order, and the click handler indexes this same sorted
				// list.
				Collections.sort(dataList, new PinyinComparator());
				
				adapter = new ListViewAdapter(AddMyLoveCarActivity.this, dataList);
	            addmycar_lv.setAdapter(adapter);
	            addmycar_lv.setOnScrollListener(adapter);
	            // Inflated with the list as parent but not attached, so its layout attributes
	            // resolve against the list without adding it as a child.
	            addmycar_lv.setPinnedHeaderView(LayoutInflater.from(AddMyLoveCarActivity.this).inflate(R.layout.addmylovecar_lv_head, addmycar_lv, false));
	            addmycar_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent it = new Intent(AddMyLoveCarActivity.this, AddMyLoveCarOneActivity.class);
						// The id is taken from the sorted dataList, the same list the adapter
						// shows, so the tapped row and the passed id stay in step.
						it.putExtra("carCategoryId", dataList.get(position).getCarCategoryId());
						startActivity(it);
					}
	            });
			}
		});
	}
}
