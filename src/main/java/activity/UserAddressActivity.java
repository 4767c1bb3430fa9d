/*
 * Lists the user's shipping addresses with the default one first, and lets each row be deleted
 * through a swipe menu or tapped. The list is fetched again on every onResume and refilled into
 * userAddressListDatas. One adapter shows it; the adapter is created on the first reply and only
 * notified after that. A tap depends on the comefrom extra: with 1 the address is copied into
 * BaseGlobal fields and the screen closes, otherwise the edit screen opens for that address. A
 * swipe delete removes the row locally at once and posts the deletion without waiting for the
 * reply.
 */
package activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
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

import entity.UserReceiveAddress;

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

/**
 * 
 * <p>
 * Title: UserAddressActivity
 * </p>
 * <p>
 * Description: 地址管理列表
 * </p>
 */
public class UserAddressActivity extends BaseActivity {

	@ViewInject(R.id.car_backandcancelbutton_tv_back)
	TextView car_backandcancelbutton_tv_back;
	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head;
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_backandcancelbutton_tv_cancel;
	@ViewInject(R.id.self_userinfo_lv_receiveaddressmanager)
	SwipeMenuListView self_userinfo_lv_receiveaddressmanager;

	private UserReceiveAddress userReceiveAddress;
	/**
	 * Addresses in the server's order, used only as the source for the reordering step.
	 */
	private List<UserReceiveAddress.DataEntity> userAddressDatas = JListKit
			.newArrayList();
	/**
	 * Display order, with defaults moved to the front; the adapter, the swipe handler and the tap
	 * handler all index into this list.
	 */
	private List<UserReceiveAddress.DataEntity> userAddressListDatas = JListKit
			.newArrayList();
	/**
	 * 1 means the screen was opened to pick an address. Any other value, including the default 0
	 * when the extra is missing, makes a tap open the editor.
	 */
	private int comefrom = 0;

	private UserAddressListAdapter adapter;

	/** 初始 化视图 */
	protected int getLayoutId() {
		return R.layout.activity_user_receiveaddress;
	}

	/** 参 数 初 始 化 */
	@Override
	protected void initParams() {
		car_backandcancelbutton_tv_head.setText("收货地址");
		car_backandcancelbutton_tv_cancel.setText("添加");
		Intent it = getIntent();
		// The current field value is the fallback when the extra is absent.
		comefrom = it.getIntExtra("comefrom", comefrom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in initParams means addresses added or edited in another
		// screen appear when the user returns.
		getUserAddressHttp();
	}

	@OnClick(R.id.car_backandcancelbutton_tv_back)
	private void userAddressBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@OnClick(R.id.car_backandcancelbutton_tv_cancel)
	private void addAddressClick(View view) {
		// Opens the editor with an empty addressId and add set to 0. This list then finishes, so
		// it is no longer in the back stack when the editor closes.
		Intent it = new Intent(UserAddressActivity.this,
				AddUserAddressActivity.class);
		it.putExtra("addressId", "");
		it.putExtra("add", 0);
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}

	/** 获取用户地址列表 */
	private void getUserAddressHttp() {
		// Same body as the other requests: user id and token as a UTF-8 JSON string.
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
				ConstantsUtil.SERVER_URL + "user/address",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						userReceiveAddress = JSONObject.parseObject(
								responseInfo.result, UserReceiveAddress.class);
						// A reply with null data leaves the lists and the adapter as they were.
						if (userReceiveAddress.getData() != null) {
							// Both lists are refilled here, where the adapter is told just below;
							// otherwise every resume would append the same addresses again.
							userAddressListDatas.clear();
							userAddressDatas.clear();
							userAddressDatas.addAll(userReceiveAddress
									.getData());
							// 默认地址排在最前
							for (int i = 0; i < userAddressDatas.size(); i++) {
								// isDefault is compared with the string "true".
								if (userAddressDatas.get(i).getIsDefault()
										.equals("true")) {
									userAddressListDatas.add(0,
											userAddressDatas.get(i));
								} else {
									userAddressListDatas.add(i,
											userAddressDatas.get(i));
								}
							}
							// The adapter reads userAddressListDatas directly, so once it exists a
							// notify is enough.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new UserAddressListAdapter();
								self_userinfo_lv_receiveaddressmanager
										.setAdapter(adapter);
							}
							// The swipe menu creator and both listeners are set again on each
							// successful reply.
							initDeleteView();
						}
					}
				});
	}

	/**
	 * Reads straight from the activity's userAddressListDatas and keeps no copy, so each change to
	 * that list must be followed by notifyDataSetChanged.
	 */
	public class UserAddressListAdapter extends BaseSwipListAdapter {
		@Override
		public int getCount() {
			return userAddressListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return userAddressListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final EntityHolder entityHolder;
			if (convertView == null) {
				entityHolder = new EntityHolder();
				convertView = View.inflate(UserAddressActivity.this,
						R.layout.useraddress_list_item, null);
				ViewUtils.inject(entityHolder, convertView);
				convertView.setTag(entityHolder);
			} else {
				entityHolder = (EntityHolder) convertView.getTag();
			}
			entityHolder.useraddress_tv_receivename.setText(userAddressListDatas
					.get(position).getConsignee());
			entityHolder.useraddress_tv_receivephone.setText(userAddressListDatas.get(position)
					.getPhone());
			// Joins the province, city and district names and the detail with single spaces;
			// province P, city C, district D and detail X show as "P C D X".
			entityHolder.useraddress_tv_receiveaddress
					.setText(userAddressListDatas.get(position).getProvince().getAreaName() + " "
					        +userAddressListDatas.get(position).getCity().getAreaName() + " "
					        +userAddressListDatas.get(position).getDistrict().getAreaName() + " "
							+ userAddressListDatas.get(position).getDetail());
			// Only the default row shows the label and a visible check box. Other rows remove the
			// label with GONE but hide the box with INVISIBLE, which keeps its space in the
			// layout.
			if (userAddressListDatas.get(position).getIsDefault()
					.equals("true")) {
				entityHolder.useraddress_tv_default.setVisibility(View.VISIBLE);
				entityHolder.useraddress_cb_select.setVisibility(View.VISIBLE);
			} else {
				entityHolder.useraddress_tv_default.setVisibility(View.GONE);
				entityHolder.useraddress_cb_select.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class EntityHolder {
			@ViewInject(R.id.useraddress_tv_receivename)
			TextView useraddress_tv_receivename;
			@ViewInject(R.id.useraddress_tv_receivephone)
			TextView useraddress_tv_receivephone;
			@ViewInject(R.id.useraddress_tv_receiveaddress)
			TextView useraddress_tv_receiveaddress;
			@ViewInject(R.id.useraddress_tv_default)
			TextView useraddress_tv_default;
			@ViewInject(R.id.useraddress_cb_select)
			CheckBox useraddress_cb_select;
		}
	}

	/**
	 * Sets up a swipe menu with one red delete item, 90 dp wide converted to pixels for the screen
	 * density, and sets the menu and row click listeners.
	 */
	private void initDeleteView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						UserAddressActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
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
		self_userinfo_lv_receiveaddressmanager.setMenuCreator(creator);
		// listen for menu item clicks
		self_userinfo_lv_receiveaddressmanager
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The item is looked up before the switch; index 0 is the menu's only
						// item, the delete button.
						UserReceiveAddress.DataEntity item = userAddressListDatas.get(position);
						switch (index) {
						case 0:
							// delete
							delete(item);
							break;
						default:
							break;
						}
						return false;
					}
				});
		self_userinfo_lv_receiveaddressmanager
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// In pick mode, each field of the chosen address is copied into a
						// BaseGlobal static, and the screen finishes without setResult.
						if (comefrom == 1) {
							BaseGlobal.USER_RECEIVEADDRESSID = userAddressListDatas
									.get(position).getAddressId();
							BaseGlobal.USER_RECEIVEPHONE = userAddressListDatas
									.get(position).getPhone();
							BaseGlobal.USER_RECEIVECONSIGNEE = userAddressListDatas
									.get(position).getConsignee();
							BaseGlobal.USER_RECEIVEDETIAL = userAddressListDatas
									.get(position).getDetail();
							BaseGlobal.USER_RECEIVEPROVINCE = userAddressListDatas
									.get(position).getProvince().getAreaName();
							BaseGlobal.USER_RECEIVECITY = userAddressListDatas
									.get(position).getCity().getAreaName();
							BaseGlobal.USER_RECEIVEDISTRICT = userAddressListDatas
									.get(position).getDistrict().getAreaName();
							finish();
						} else {
							// Otherwise the editor opens for this addressId; this list stays open
							// and fetches again on resume.
							Intent it = new Intent(UserAddressActivity.this,
									AddUserAddressActivity.class);
							it.putExtra("addressId",
									userAddressListDatas.get(position)
											.getAddressId());
							it.putExtra("add", 0);
							startActivity(it);
						}
					}
				});
	}

	/**
	 * Removes the row locally first, then sends the request, then redraws. The row disappears
	 * whatever the server answers, and any exception from these steps is swallowed.
	 */
	private void delete(UserReceiveAddress.DataEntity item) {
		try {
			userAddressListDatas.remove(item);
			deleteAddressHttp(item);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/** 删除用户地址 */
	private void deleteAddressHttp(UserReceiveAddress.DataEntity item) {
		// Same session fields as the list request, plus the address id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		map.put("addressId", item.getAddressId());
		String json = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "user/deleteAddress",
				params, new RequestCallBack<String>() {

					// Neither outcome is handled; delete has already updated the local list.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}
				});
	}

	/**
	 * Converts dp to pixels for the current density; 90 dp at density 2.0 gives 180 px, and the
	 * cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				UserAddressActivity.this.getResources().getDisplayMetrics());
	}
}
