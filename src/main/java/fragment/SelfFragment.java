/*
 * Shows the signed-in user's profile header, four order-count badges and a menu of shortcuts, all
 * drawn from fields held in BaseGlobal. Each onResume posts the stored user id and token to the
 * user/userInfo endpoint. A reply with data rewrites the cached name, phone and photo URL in
 * BaseGlobal, then initOrderCount fills the counts and initView paints the header from those
 * globals. Most click handlers check BaseGlobal.isLogin and either open the matching activity or
 * send the user to LoginActivity; feedback, settings and the service-phone dialog open without
 * that check. The phone dialog routes both of its buttons to one listener, which reaches the
 * dialog through the dlgBox field.
 */
package fragment;

import activity.LoginActivity;
import activity.MyLoveCarActivity;
import activity.MyOrderActivity;
import activity.SettingActivity;
import activity.ShopCarActivity;
import activity.UserAddressActivity;
import activity.UserBackActivity;
import activity.UserInfoActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import jalvalin.BadgeView;
import jalvalin.MyBaseDialog;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import entity.UserInfoItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

/**
 * 我的模块
 */
public class SelfFragment extends BaseFragment {

	@ViewInject(R.id.car_self_iv_user_photo)
	ImageView car_self_iv_user_photo;

	@ViewInject(R.id.car_self_rlyt_notpaymoney)
	RelativeLayout car_self_rlyt_notpaymoney;
	@ViewInject(R.id.car_self_rlyt_notsendgoods)
	RelativeLayout car_self_rlyt_notsendgoods;
	@ViewInject(R.id.car_self_rlyt_notreceivegoods)
	RelativeLayout car_self_rlyt_notreceivegoods;
	@ViewInject(R.id.car_self_rlyt_notassess)
	RelativeLayout car_self_rlyt_notassess;

	@ViewInject(R.id.car_self_rlyt_login)
	RelativeLayout car_self_rlyt_login;
	@ViewInject(R.id.car_self_tv_user_name)
	TextView car_self_tv_user_name;
	@ViewInject(R.id.car_self_tv_user_sign)
	TextView car_self_tv_user_sign;

	@ViewInject(R.id.car_self_rlyt_myOrder)
	RelativeLayout car_self_rlyt_myOrder;
	@ViewInject(R.id.car_self_tv_notpaymoney)
	TextView car_self_tv_notpaymoney;
	@ViewInject(R.id.car_self_tv_notsendgoods)
	TextView car_self_tv_notsendgoods;
	@ViewInject(R.id.car_self_tv_notreceivegoods)
	TextView car_self_tv_notreceivegoods;
	@ViewInject(R.id.car_self_tv_notassess)
	TextView car_self_tv_notassess;
	@ViewInject(R.id.car_self_rlyt_shopCar)
	RelativeLayout car_self_rlyt_shopCar;
	@ViewInject(R.id.car_self_rlyt_addressManager)
	RelativeLayout car_self_rlyt_addressManager;
	@ViewInject(R.id.car_self_rlyt_myLoveCar)
	RelativeLayout car_self_rlyt_myLoveCar;
	@ViewInject(R.id.car_self_tv_counts_notpaymoney)
	TextView car_self_tv_counts_notpaymoney;
	@ViewInject(R.id.car_self_tv_counts_notsendgoods)
	TextView car_self_tv_counts_notsendgoods;
	@ViewInject(R.id.car_self_tv_counts_notreceivegoods)
	TextView car_self_tv_counts_notreceivegoods;
	@ViewInject(R.id.car_self_tv_counts_notassess)
	TextView car_self_tv_counts_notassess;

	@ViewInject(R.id.car_self_rlyt_setting)
	RelativeLayout car_self_rlyt_setting;
	@ViewInject(R.id.car_self_rlyt_serviceTel)
	RelativeLayout car_self_rlyt_serviceTel;
	@ViewInject(R.id.car_self_rlyt_userBack)
	RelativeLayout car_self_rlyt_userBack;

	// badge
	BadgeView payCountBadge;
	BadgeView sendCountBadge;
	BadgeView noReceiveBadge;
	BadgeView noAssessBadge;
	protected Dialog dialog;

	/**
	 * Holds the last parsed user/userInfo reply; initOrderCount reads its data, so this must be
	 * assigned before that method runs.
	 */
	private UserInfoItem userInfoItem;
	DisplayImageOptions optionsSelf;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set by show_Confirm before the dialog is shown; onClickTel dismisses through this field, so
	 * each new dialog replaces the reference to any earlier one.
	 */
	private MyBaseDialog dlgBox = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_self_main;
	}

	@Override
	protected void initParams() {
		// Uses the same placeholder for loading, an empty URI and failure, so the avatar never
		// shows blank. RGB_565 uses two bytes per pixel instead of four, and CircleBitmapDisplayer
		// crops the photo to a circle. Memory caching lets later onResume calls redraw without
		// downloading again.
		optionsSelf = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.car_userimgnone)
				.showImageForEmptyUri(R.drawable.car_userimgnone)
				.showImageOnLoading(R.drawable.car_userimgnone)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * Reads only BaseGlobal, never userInfoItem, so it shows whatever the last successful reply or
	 * login stored there.
	 */
	private void initView() {
		if (BaseGlobal.isLogin) {
			// USER_NAME must be non-null here, which is why getUserInfoHttp stores "" rather than
			// null; an empty name falls back to the phone number.
			if (BaseGlobal.USER_NAME.isEmpty()) {
				car_self_tv_user_name.setText(BaseGlobal.USER_PHONE);
			} else {
				car_self_tv_user_name.setText(BaseGlobal.USER_NAME);
			}

			car_self_tv_user_sign.setText(BaseGlobal.USER_PHONE);

			// With no photo URL, the image view keeps its previous bitmap.
			if (BaseGlobal.USER_PHOTO != null) {
				imageLoader.displayImage(BaseGlobal.USER_PHOTO,
						car_self_iv_user_photo, optionsSelf);
			}
		} else {
			// Also reached right after a reply with an empty phone, because getUserInfoHttp clears
			// isLogin before calling this method.
			car_self_tv_user_name.setText("未登录");
			car_self_tv_user_sign.setText("未登录");
			car_self_iv_user_photo.setImageResource(R.drawable.car_userimgnone);
		}

	}

	/**
	 * Each of the four counts is trimmed and parsed. A non-zero value makes its badge VISIBLE with
	 * the trimmed text, and zero makes it INVISIBLE, so the layout keeps its space. For example, "
	 * 3 " becomes a visible badge showing "3", while "0" hides the badge.
	 */
	private void initOrderCount() {
		// 从左侧进入显示动画
		TranslateAnimation anim = new TranslateAnimation(-100, 0, 0, 0);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1000);

		// One try covers all four fields, so the first non-numeric value stops the rest. If the
		// shipped count is "abc", the payment badge is already updated but the receipt and
		// evaluate badges keep their earlier state. A null count is not caught here.
		try {

			// 设置未支付订单数量显示
			if (Integer.parseInt(userInfoItem.getData().getPendingPayment()
					.trim()) != 0) {
				car_self_tv_counts_notpaymoney.setVisibility(View.VISIBLE);
				car_self_tv_counts_notpaymoney.setText(userInfoItem.getData()
						.getPendingPayment().trim());
			} else {
				car_self_tv_counts_notpaymoney.setVisibility(View.INVISIBLE);
			}

			// 设置未发货订单数量显示
			if (Integer.parseInt(userInfoItem.getData().getPendingShipped()
					.trim()) != 0) {
				car_self_tv_counts_notsendgoods.setVisibility(View.VISIBLE);
				car_self_tv_counts_notsendgoods.setText(userInfoItem.getData()
						.getPendingShipped().trim());
			} else {
				car_self_tv_counts_notsendgoods.setVisibility(View.INVISIBLE);
			}

			// 设置未收货取订单数量显示
			if (Integer.parseInt(userInfoItem.getData().getPendingReceipt()
					.trim()) != 0) {
				car_self_tv_counts_notreceivegoods
						.setVisibility(View.VISIBLE);
				car_self_tv_counts_notreceivegoods.setText(userInfoItem
						.getData().getPendingReceipt().trim());
			} else {
				car_self_tv_counts_notreceivegoods
						.setVisibility(View.INVISIBLE);
			}

			// 设置未评价订单数量显示
			if (Integer.parseInt(userInfoItem.getData().getPendingEvaluate()
					.trim()) != 0) {
				car_self_tv_counts_notassess.setVisibility(View.VISIBLE);
				car_self_tv_counts_notassess.setText(userInfoItem.getData()
						.getPendingEvaluate().trim());
			} else {
				car_self_tv_counts_notassess.setVisibility(View.INVISIBLE);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 重新进入获取数据
	 */
	@Override
	public void onResume() {

		super.onResume();

		// Runs on every resume, so returning from the login, order or profile screens refreshes
		// the header and counts.
		getUserInfoHttp();
	}

	/**
	 * 获取用户个人信息 参数： userid userToken
	 */
	private void getUserInfoHttp() {
		// The body is a JSON object with exactly the two keys userId and userToken, sent as a
		// UTF-8 string entity.
		Map<String, Object> map = new HashMap<String, Object>();

		// 未登录时发送空的账号，服务器回答“需要先登录”
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		String jsonString = JSON.toJSONString(map);
		RequestParams params = new RequestParams("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Posts to SERVER_URL plus user/userInfo; the reply is handled in the callback below.
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantsUtil.SERVER_URL + "user/userInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> resultMsg) {
						// A null body is ignored. Any non-null body is parsed, and a body that is
						// not JSON throws from parseObject.
						if (resultMsg.result != null) {
							userInfoItem = JSONObject.parseObject(
									resultMsg.result, UserInfoItem.class);
							// A response without data does not touch the views or the cached user
							// fields. Only the "需要先登录" message clears USER_ID, so the next
							// request goes out signed out.
							if (userInfoItem.getData() != null) {
								// 处理用户名和手机号为空
								if (userInfoItem.getData().getUserName() == null) {
									// Null becomes "" because initView calls isEmpty on USER_NAME.
									BaseGlobal.USER_NAME = "";
								} else {
									BaseGlobal.USER_NAME = userInfoItem
											.getData().getUserName();
								}
								if (userInfoItem.getData().getUserPhone() == null) {
									BaseGlobal.USER_PHONE = "";
								} else {
									BaseGlobal.USER_PHONE = userInfoItem
											.getData().getUserPhone();
								}
								// An empty phone marks the user as signed out; isLogin is only
								// cleared here, never set to true.
								if (BaseGlobal.USER_PHONE == null
										|| BaseGlobal.USER_PHONE.equals("")) {
									BaseGlobal.isLogin = false;
								}

								// A null image leaves the previous USER_PHOTO in place.
								if (userInfoItem.getData().getUserImg() != null) {
									StringBuffer userImgUrl = new StringBuffer(
											userInfoItem.getData().getUserImg());
									userImgUrl.replace(5, 6, "//");
									BaseGlobal.USER_PHOTO = userImgUrl.toString();
								}

								// Counts come first, then the header. initView must follow the
								// isLogin update above so that an empty phone shows the signed-out
								// header.
								initOrderCount();
								initView();
							} else if ("需要先登录".equals(userInfoItem
									.getMessage())) {
								BaseGlobal.USER_ID = "";
							}
						}
					}

					// Network failures are ignored, so the screen keeps its last values.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	/**
	 * 登录模块点击事件处理
	 * 
	 * @param v
	 */

	@OnClick({ R.id.car_self_rlyt_login, R.id.car_self_rlyt_myOrder,
			R.id.car_self_rlyt_shopCar, R.id.car_self_rlyt_addressManager,
			R.id.car_self_rlyt_myLoveCar })
	private void selfLoginClick(View v) {
		// When signed out, any of the five rows opens LoginActivity instead of its own screen.
		if (BaseGlobal.isLogin) {
			switch (v.getId()) {
			case R.id.car_self_rlyt_login: // 登录
				Intent it0 = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(it0);
				break;
			case R.id.car_self_rlyt_myOrder: // 我的订单

				Intent it1 = new Intent(getActivity(), MyOrderActivity.class);
				startActivity(it1);
				break;
			case R.id.car_self_rlyt_shopCar: // 我的购物车
				Intent it2 = new Intent(getActivity(), ShopCarActivity.class);
				startActivity(it2);
				break;
			case R.id.car_self_rlyt_addressManager: // 收货地址管理
				Intent it3 = new Intent(getActivity(),
						UserAddressActivity.class);
				startActivity(it3);
				break;
			case R.id.car_self_rlyt_myLoveCar: // 我的爱车
				Intent it4 = new Intent(getActivity(), MyLoveCarActivity.class);
				startActivity(it4);
				break;
			}
		} else {
			// 去登录页面
			goLoginActivity();
		}
	}

	/**
	 * 商品订单管理事件处理
	 * 
	 * @param v
	 */

	@OnClick({ R.id.car_self_tv_notpaymoney, R.id.car_self_tv_notsendgoods,
			R.id.car_self_tv_notreceivegoods, R.id.car_self_tv_notassess })
	private void selfShopManagerClick(View v) {
		if (BaseGlobal.isLogin) {
			// Each click builds one Intent, and only the "choose" extra differs (1, 2, 3 or 5);
			// MyOrderActivity decides what each value selects.
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.car_self_tv_notpaymoney: // 我的待付款
				it.setClass(this.getActivity(), MyOrderActivity.class);
				it.putExtra("choose", 1);
				startActivity(it);
				break;
			case R.id.car_self_tv_notsendgoods: // 待发货
				it.setClass(this.getActivity(), MyOrderActivity.class);
				it.putExtra("choose", 2);
				startActivity(it);
				break;
			case R.id.car_self_tv_notreceivegoods: // 未收货
				it.setClass(this.getActivity(), MyOrderActivity.class);
				it.putExtra("choose", 3);
				startActivity(it);
				break;
			case R.id.car_self_tv_notassess: // 未评价
				it.setClass(this.getActivity(), MyOrderActivity.class);
				it.putExtra("choose", 5);
				startActivity(it);
				break;
			}
		} else {
			// 去登录页面
			goLoginActivity();
		}
	}

	/**
	 * 用户反馈
	 * 
	 * @param v
	 */

	@OnClick({ R.id.car_self_rlyt_userBack })
	private void selfUserBackClick(View v) {
		Intent it = new Intent(getActivity(), UserBackActivity.class);
		startActivity(it);
		// Called after startActivity so the new screen slides in from the right.
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 去登录
	 */
	private void goLoginActivity() {
		// Opened from both login-checked click handlers when isLogin is false; it uses a
		// top/bottom animation instead of the side slide used for feedback.
		Intent it0 = new Intent(getActivity(), LoginActivity.class);
		startActivity(it0);
		getActivity().overridePendingTransition(R.anim.in_from_top,
				R.anim.out_to_bottom);
	}

	/**
	 * 设置
	 * 
	 * @param v
	 */

	@OnClick({ R.id.car_self_rlyt_setting })
	private void rlytSettingClick(View v) {

		// Settings opens whether or not the user is signed in.
		Intent it = new Intent(getActivity(), SettingActivity.class);
		startActivity(it);
	}

	/**
	 * 服务电话
	 * 
	 * @param v
	 */

	@OnClick({ R.id.car_self_rlyt_serviceTel })
	private void rlytServiceTelClick(View v) {
		// Uses an empty title. The number string shown here is the same one dialed in onClickTel,
		// so the two must change together.
		show_Confirm(getActivity(), "", "0000-00000000", "确定", "取消");
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param okName
	 * @param cancelName
	 */
	public void show_Confirm(Context context, String title, String content,
			String okName, String cancelName) {
		// A BadTokenException, thrown when the window the dialog attaches to is no longer valid,
		// is swallowed, so the click does nothing.
		try {
			// Passes onClickTel for both the confirm and cancel buttons; the listener tells them
			// apart by view id.
			dlgBox = new MyBaseDialog(context, R.style.Theme_Transparent,
					"dlgDianhua", title, content, okName, cancelName,
					onClickTel, onClickTel);
			dlgBox.show();
		} catch (WindowManager.BadTokenException e) {

		}
	}

	/**
	 * 按钮点击处理
	 */
	View.OnClickListener onClickTel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// "确定" places the call, "取消" only closes the dialog.
			case R.id.btn_confirm_no:
				dlgBox.dismiss();
				break;
			case R.id.btn_confirm_ok: // 拨打服务电话
				dlgBox.dismiss();
				// ACTION_CALL dials straight away without the dialer's confirmation screen and
				// needs the CALL_PHONE permission; without that permission, startActivity throws
				// SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:0000-00000000"));
				startActivity(intent);
				break;
			}
		}
	};
}
