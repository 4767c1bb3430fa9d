/*
 * Loads the first page of comments for one goods item and lists them. initParams reads the goodsId
 * extra and posts a JSON body to the comment list endpoint. The success callback parses the reply
 * into an AccessItem, takes its list, and either refreshes the existing adapter or creates one and
 * attaches it. Each row shows the score, user name, creation time and comment text through a view
 * holder.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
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

import entity.AccessItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

public class AccessListActivity extends BaseActivity {
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;

	@ViewInject(R.id.goodsinfo_access_lv)
	ListView goodsinfo_access_lv;
	
	private String goodsId;
	private AccessItem accessItem;
	/**
	 * Starts empty, so the adapter still gets a non-null list when a reply has no data section.
	 */
	private List<AccessItem.ListEntity> listDatas = JListKit.newArrayList();
	private AccessAdapter adapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_accesslist;
	}

	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("商品评价");
		// Read before the request is built, since getAccessListHttp puts this value straight into
		// the body.
		goodsId = getIntent().getStringExtra("goodsId");
		getAccessListHttp();
	}

	@OnClick({R.id.car_backbutton_tv_back})
	private void accessListBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	private void getAccessListHttp(){
		Map<String, Object> map = new HashMap<>();
		map.put("goodsId", goodsId);
		// Only the first page is ever requested; for goodsId "42" the body is a JSON object
		// holding goodsId "42" and page 1.
		map.put("page", 1);
		String jsonStr = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			StringEntity stringEntity = new StringEntity(jsonStr, "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "comment/list", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				accessItem = JSONObject.parseObject(responseInfo.result, AccessItem.class);
				
				if(accessItem.getData() != null){
					// The field is replaced by the reply's list, so a reply without data keeps the
					// list shown before.
					listDatas = accessItem.getData().getList();
				}
				
				// The adapter is built on the first successful reply only; later replies reuse it
				// through refreshDatas.
				if(adapter != null){
					adapter.refreshDatas(listDatas);
				}else{
					adapter = new AccessAdapter(AccessListActivity.this, listDatas);
					goodsinfo_access_lv.setAdapter(adapter);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	private class AccessAdapter extends SimpleBaseAdapter<AccessItem.ListEntity>{

		public AccessAdapter(Context context, List<AccessItem.ListEntity> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityHolder entityHolder;
			// A recycled row already carries its holder in the tag, so inflation and injection
			// happen only for new rows.
			if (null == convertView) {
				entityHolder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.accesslistitem, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			
			// The score arrives as a string and is parsed to a float for the rating bar; for
			// example "4.5" sets a rating of 4.5.
			entityHolder.access_rb.setRating(Float.parseFloat(datas.get(position).getScore()));
			entityHolder.accesslist_tv_username.setText(datas.get(position).getUserName());
			entityHolder.accesslist_tv_date.setText(datas.get(position).getCreated());
			entityHolder.accesslist_tv_access.setText(datas.get(position).getCommentContent());
			
			return convertView;
		}
		
		private class EntityHolder {
			@ViewInject(R.id.access_rb)
			RatingBar access_rb;
			@ViewInject(R.id.accesslist_tv_username)
			TextView accesslist_tv_username;
			@ViewInject(R.id.accesslist_tv_date)
			TextView accesslist_tv_date;
			@ViewInject(R.id.accesslist_tv_access)
			TextView accesslist_tv_access;
		}
	}
	
}
