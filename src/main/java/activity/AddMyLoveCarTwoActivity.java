/*
 * Shows a list of car categories fetched for the category id passed in by the previous screen. On
 * start it posts that id as JSON to the server's car/category endpoint. Each successful reply is
 * parsed, and its entries are added to a list that backs the ListView. Tapping a row opens
 * AddMyLoveCarThreeActivity with that row's own category id. The adapter and the row click
 * listener are both set inside the success callback, so the list stays empty and rows do nothing
 * until a reply with data arrives.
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

/** 我的爱车第二个页面 */
public class AddMyLoveCarTwoActivity extends BaseActivity
{
/**该类对象*/
public static AddMyLoveCarTwoActivity instance
= null;
	/**数据集合*/
	private List<AddMyLoveCarListTwoItem.DataEntity> addMyLoveCarListTwoDatas=JListKit.newArrayList();
	/**数据集合**/
	private AddMyLoveCarListTwoItem addMyLoveCarListTwoItem;
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	
	/**listview**/
	@ViewInject(R.id.addmylovecartwo_lv)
	ListView addmylovecartwo_lv;

	/**
	 * Read from the launching intent's "carCategoryId" extra; it is null when the extra is
	 * missing, and that value goes into the request map unchanged.
	 */
	private String carCategoryId;
	
	/**
	 * Stays null until the first reply that carries data; after that it is reused, and later
	 * replies only call refreshDatas on it.
	 */
	private AddMyLoveCarListTwoItemsAdapter adapter;
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_addmylovecartwo;
	}
	@Override
	protected void initParams()
	{
		// The static instance is assigned here, so it points at the most recently started screen
		// of this type.
		instance=this;
		car_backbutton_tv_head.setText("选择排量");
		carCategoryId=this.getIntent().getStringExtra("carCategoryId");
		getCategoryListHttp();
		
	}
	@OnClick(R.id.car_backbutton_tv_back)
	private void myLoveCarBackClick(View v)
	{
		AddMyLoveCarTwoActivity.this.finish();
		// Plays the in-from-left and out-to-right transition after finish so the screen slides
		// away when closing.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	 /***
     * 发送获取车辆分类列表的接口
     */
	private void getCategoryListHttp()
	{
		
		// The request body is a JSON object with two keys: this screen's category id and an empty
		// queryKey.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("carCategoryId", carCategoryId);
		map.put("queryKey", "");

		String jsonMap = JSON.toJSONString(map);
		RequestParams requestParams = new RequestParams("UTF-8");
		try
		{
			requestParams.setBodyEntity(new StringEntity(jsonMap, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			// If UTF-8 were rejected, the body entity stays unset, but the POST below is still
			// sent.
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL+"car/category",
				requestParams, new RequestCallBack<String>()
				{
					// A failed request is ignored, so the list keeps whatever it already showed.
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						
						// A reply without a data array leaves the screen as it is.
						addMyLoveCarListTwoItem=JSONObject.parseObject(arg0.result,AddMyLoveCarListTwoItem.class);
						if (addMyLoveCarListTwoItem==null||addMyLoveCarListTwoItem.getData()==null)
						{
							return;
						}
						// Entries are appended rather than replacing the old ones, so a second
						// successful reply adds its rows after those already listed.
						addMyLoveCarListTwoDatas.addAll(addMyLoveCarListTwoItem.getData());
						if (adapter!=null)
						{
							adapter.refreshDatas(addMyLoveCarListTwoDatas);
						}else
						{
							
							adapter=new AddMyLoveCarListTwoItemsAdapter(AddMyLoveCarTwoActivity.this, addMyLoveCarListTwoDatas);
							addmylovecartwo_lv.setAdapter(adapter);
						}
						
						/**
						 * item的点击事件
						 */
						addmylovecartwo_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view,
									int position,
									long id)
							{
								// The row position indexes the same list that the adapter was
								// built from, so the id sent on matches the tapped row's text.
								Intent it=new Intent(AddMyLoveCarTwoActivity.this, AddMyLoveCarThreeActivity.class);
								it.putExtra("carCategoryId", addMyLoveCarListTwoDatas.get(position).getCarCategoryId());
								startActivity(it);
								
							}
						});
							
					}
				});
	}
	/**
	 * Renders each entry as one row that shows only its carCategoryName.
	 */
	public class AddMyLoveCarListTwoItemsAdapter extends SimpleBaseAdapter<AddMyLoveCarListTwoItem.DataEntity>
	{

		public AddMyLoveCarListTwoItemsAdapter(Context c,
				List<entity.AddMyLoveCarListTwoItem.DataEntity> datas)
		{
			super(c, datas);
		}
		private class EntityHolder{
				@ViewInject(R.id.addmylovecarother_item_tv)
				TextView addmylovecarother_item_tv;
				
			}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			EntityHolder entityHolder = null;
			// A new row view is inflated only when no recycled view is offered; its injected
			// holder is stored as the tag so that reuse skips the view lookup.
			if (convertView == null)
			{
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.addmylovecartwoitem,
						null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			}else
			{
				entityHolder = (EntityHolder) convertView.getTag();
			}
			
				// Both datas and layoutInflater are inherited from SimpleBaseAdapter; datas is the
				// list passed to the constructor.
				entityHolder.addmylovecarother_item_tv.setText(datas.get(position).getCarCategoryName());
				
			return convertView;
		
		}
		
	}

}
