/*
 * Shows a list of maintenance items fetched from the server, lets the user tick any number of
 * them, and returns the ticked items to the calling activity. initParams sets the title, builds
 * the image options and then starts the POST request. On a "200" reply with data, the adapter is
 * created over the returned list and an observer is registered on it. Row taps add or remove an
 * item in selects and call notifyDataSetChanged, which redraws the check boxes from selects and
 * lets the observer refresh the count on the confirm button. The confirm click packs selects into
 * tainListItem and finishes with RESULT_OK.
 */
package activity;

import adapter.SimpleBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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

import entity.TainListItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

/**
 * 
 * <p>
 * Title: TainListActivity
 * </p>
 * <p>
 * Description: 保 养 项 目 选 择 界 面
 * </p>
 */
public class TainListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Items shown in the list; replaced by the server's list once a successful reply arrives.
	 */
	private List<TainListItem.DataEntity> datas = JListKit.newArrayList();
	/**
	 * Items the user has ticked, in tick order. Row check state is derived from this list, not
	 * kept in the views, and membership goes through contains and remove, so it relies on
	 * DataEntity's equals.
	 */
	private List<TainListItem.DataEntity> selects = JListKit.newArrayList();
	/**
	 * Last parsed reply. Confirm reuses it to carry the selection back, or creates it then if no
	 * reply was parsed.
	 */
	private TainListItem tainListItem;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built by imageLoaderInit before the request is sent, so no row can be bound before the
	 * options exist.
	 */
	DisplayImageOptions optionsTain;

	/**
	 * Null until the first successful reply; the row click handler and onDestroy both read it.
	 */
	private TainListAdapter adapter;

	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.tainslist_lv)
	ListView tainslist_lv;
	@ViewInject(R.id.tainslist_tv_confirm)
	TextView tainslist_tv_confirm;
	
	/** 初始 化视图 */
	protected int getLayoutId() {
		return R.layout.activity_tainlist;
	}

	/** 参 数 初 始 化 */
	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("保养项目选择");
		// Must run before the request, because the reply's rows use optionsTain.
		imageLoaderInit();
		getTainsListHttp();
	}

	/**
	 * All three placeholders use the same drawable, so loading, a missing URI and a failed decode
	 * look alike. RGB_565 stores two bytes per pixel instead of four. resetViewBeforeLoading
	 * blanks a recycled ImageView so it does not show the previous row's logo while the new one
	 * loads, and a corner radius of 0 gives square corners.
	 */
	private void imageLoaderInit() {
		optionsTain = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.car_goods_none)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.car_goods_none)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.car_goods_none)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	/** 获取保养项目列表 */
	private void getTainsListHttp() {
		// The body is a JSON object holding the two session fields, sent as a UTF-8 string entity.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		String json = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "goods/maintains", params,
				new RequestCallBack<String>() {

					// A failed request changes nothing, so the list stays empty and confirm
					// returns no items.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						tainListItem = JSONObject.parseObject(
								responseInfo.result, TainListItem.class);
						// The code is compared as a string; any other value, or a null data list,
						// leaves no adapter set.
						if ("200".equals(tainListItem.getCode())) {
							if (tainListItem.getData() != null) {
								datas = tainListItem.getData();
								adapter = new TainListAdapter(
										TainListActivity.this, datas);
								// Registered before any row exists, so every notifyDataSetChanged
								// from a row tap updates the confirm count.
								adapter.registerDataSetObserver(sumObserver);
								tainslist_lv.setAdapter(adapter);
								adapter.setOnCheck(TainListActivity.this);
							}
						}
					}
				});
	}

	/**
	 * Binds each row from datas and toggles that item's membership in the activity's selects list.
	 */
	public class TainListAdapter extends SimpleBaseAdapter<TainListItem.DataEntity> {

		private View.OnClickListener onChecked;

		public TainListAdapter(Context c, List<TainListItem.DataEntity> datas) {
			super(c, datas);
		}

		public void setOnCheck(View.OnClickListener onChecked) {
			this.onChecked = onChecked;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final EntityHolder holder;
			// View holder reuse: the holder is injected once per inflated row and read back from
			// the tag afterwards.
			if (convertView == null) {
				holder = new EntityHolder();
				convertView = layoutInflater.inflate(R.layout.tainlist_item,
						null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (EntityHolder) convertView.getTag();
			}
			// The box ignores its own touches, so taps reach the row layout and selects stays the
			// single source of the checked state.
			holder.tainlist_item_cb_right.setClickable(false);
			// A reused row shows whether this item is among the selected.
			holder.tainlist_item_cb_right.setChecked(selects.contains(datas.get(position)));
			imageLoader.displayImage(datas.get(position).getLogoImg(),
					holder.tainlist_item_iv_left, optionsTain);
			holder.tainlist_item_tv_middle.setText(datas.get(position)
					.getGoodsCategoryName());
			holder.tainlist_item_tv_left.setText(datas.get(position).getMemo());
			holder.tainlist_item_rlyt_top.setOnClickListener(onChecked);
			// The handler captures this row's holder and position. It flips the box, updates
			// selects and notifies through the outer adapter field, which rebinds all rows and
			// fires the observer. Example: tapping an unchecked row while two are selected makes
			// selects size 3.
			holder.tainlist_item_rlyt_top
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (holder.tainlist_item_cb_right.isChecked()) {
								holder.tainlist_item_cb_right.setChecked(false);
								selects.remove(datas.get(position));
								adapter.notifyDataSetChanged();
							} else {
								holder.tainlist_item_cb_right.setChecked(true);
								selects.add(datas.get(position));
								adapter.notifyDataSetChanged();
							}
						}
					});
			// The row layout also carries its position as a tag.
			holder.tainlist_item_rlyt_top.setTag(position);
			return convertView;
		}

		private class EntityHolder {
			@ViewInject(R.id.tainlist_item_cb_right)
			CheckBox tainlist_item_cb_right;
			@ViewInject(R.id.tainlist_item_iv_left)
			ImageView tainlist_item_iv_left;
			@ViewInject(R.id.tainlist_item_tv_left)
			TextView tainlist_item_tv_left;
			@ViewInject(R.id.tainlist_item_tv_middle)
			TextView tainlist_item_tv_middle;
			@ViewInject(R.id.tainlist_item_rlyt_top)
			RelativeLayout tainlist_item_rlyt_top;
		}
	}

	/**
	 * The observer is unregistered only if the adapter was ever created, that is, only if a
	 * successful reply arrived.
	 */
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.unregisterDataSetObserver(sumObserver);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Leaves without calling setResult, so the caller gets the default canceled result.
	 */
	@OnClick(R.id.car_backbutton_tv_back)
	private void tvTainsBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@OnClick(R.id.tainslist_tv_confirm)
	private void tvTainsConfirmClick(View view) {
		// The intent only carries the result back; it is passed to setResult and never started.
		Intent it = new Intent(TainListActivity.this, MainTainActivity.class);
		Bundle bd = new Bundle();
		// The items handed back are the ones checked, none before the list has loaded.
		if (tainListItem == null) {
			tainListItem = new TainListItem();
		}
		// Replaces the reply's full list with the selection, so the caller receives only the
		// ticked items, in tick order.
		tainListItem.setData(selects);
		bd.putSerializable("tainListItem", tainListItem);
		it.putExtras(bd);
		setResult(RESULT_OK, it);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	
	/**
	 * Runs on every notifyDataSetChanged; with two ticked items the button reads 确定(2).
	 */
	private DataSetObserver sumObserver = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			tainslist_tv_confirm.setText("确定" + "("+selects.size()+")");
		}
	};
}
