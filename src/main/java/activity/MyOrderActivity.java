/*
 * Shows a user's orders under six tabs, and each tab swaps its own fragment into the
 * myorder_flyt_content container. On a fresh start, onCreate reads the int extra "choose" and
 * passes the matching tab layout to viewOnClick, the same handler that user taps reach.
 * viewOnClick stores the tab number in chooseIndex, repaints the tab text and indicator colours
 * through tabBgChange, and replaces the fragment in one transaction. Tapping the tab that is
 * already selected changes nothing. When the activity is recreated, chooseIndex is saved and
 * restored, and onResume re-applies the tab colours from it.
 */
package activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalia.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import fragment.MyOrderAccessOrderFragment;
import fragment.MyOrderAllOrderFragment;
import fragment.MyOrderCancelOrderFragment;
import fragment.MyOrderPayOrderFragment;
import fragment.MyOrderReceiveOrderFragment;
import fragment.MyOrderSendOrderFragment;

public class MyOrderActivity extends BaseActivity {
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;// 返回键
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;// 返回键中的标题

	/**
	 * Each tab has a clickable LinearLayout wired to viewOnClick, a text view, and a thin
	 * indicator view whose background tabBgChange recolours.
	 */
	@ViewInject(R.id.self_myorder_llyt_allorders)
	LinearLayout self_myorder_llyt_allorders;// 全部订单

	@ViewInject(R.id.self_myorder_tv_text_allorders)
	TextView self_myorder_tv_text_allorders;// 全部订单文字
	@ViewInject(R.id.self_myorder_tv_color_allorders)
	TextView self_myorder_tv_color_allorders;// 全部订单指示条

	@ViewInject(R.id.self_myorder_llyt_notpay)
	LinearLayout self_myorder_llyt_notpay;// 待支付

	@ViewInject(R.id.self_myorder_tv_text_notpay)
	TextView self_myorder_tv_text_notpay;// 待支付文字
	@ViewInject(R.id.self_myorder_tv_color_notpay)
	TextView self_myorder_tv_color_notpay;// 待支付指示条

	@ViewInject(R.id.self_myorder_llyt_notsend)
	LinearLayout self_myorder_llyt_notsend;// 待发货

	@ViewInject(R.id.self_myorder_tv_text_notsend)
	TextView self_myorder_tv_text_notsend;// 待发货文字
	@ViewInject(R.id.self_myorder_tv_color_notsend)
	TextView self_myorder_tv_color_notsend;// 待发货指示条

	@ViewInject(R.id.self_myorder_llyt_notreceive)
	LinearLayout self_myorder_llyt_notreceive;// 待收货

	@ViewInject(R.id.self_myorder_tv_text_notreceive)
	TextView self_myorder_tv_text_notreceive;// 待收货文字
	@ViewInject(R.id.self_myorder_tv_color_notreceive)
	TextView self_myorder_tv_color_notreceive;// 待收货指示条

	@ViewInject(R.id.self_myorder_llyt_havecancel)
	LinearLayout self_myorder_llyt_havecancel;// 已取消

	@ViewInject(R.id.self_myorder_tv_text_havecancel)
	TextView self_myorder_tv_text_havecancel;// 已取消文字
	@ViewInject(R.id.self_myorder_tv_color_havecancel)
	TextView self_myorder_tv_color_havecancel;// 已取消指示条

	@ViewInject(R.id.self_myorder_llyt_notassess)
	LinearLayout self_myorder_llyt_notassess;// 待评价

	@ViewInject(R.id.self_myorder_tv_text_notassess)
	TextView self_myorder_tv_text_notassess;// 待评价文字
	@ViewInject(R.id.self_myorder_tv_color_notassess)
	TextView self_myorder_tv_color_notassess;// 待评价指示条

	/**
	 * A new transaction is begun on every viewOnClick call and committed at its end; it is not
	 * reused between calls.
	 */
	private FragmentTransaction ft;

	/**
	 * Tab number (0 to 5) whose fragment is currently shown. It starts at -1 so that the first
	 * selection of any tab, including tab 0, passes the "!= index" guard in viewOnClick.
	 */
	private int chooseIndex = -1;

	/**
	 * Raw value of the "choose" intent extra; it is only read in onCreate to pick the first tab.
	 */
	private int choose = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myorder;
	}

	/**
	 * Nothing is prepared here; the only input, the "choose" extra, is read in onCreate.
	 */
	@Override
	protected void initParams() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		car_backbutton_tv_head.setText("我的订单");
		// Tabs are only selected on a fresh start. On recreation, chooseIndex comes back through
		// onRestoreInstanceState and onResume repaints the tabs, so no new fragment is placed
		// here.
		if (savedInstanceState == null) {
			// A missing extra gives 0, the all-orders tab. For example, choose = 3 calls
			// viewOnClick(notreceive), which sets chooseIndex to 3, highlights the fourth tab and
			// shows MyOrderReceiveOrderFragment.
			choose = getIntent().getIntExtra("choose", 0);

			switch (choose) {
			case 0:
				this.viewOnClick(self_myorder_llyt_allorders);
				break;
			case 1:
				this.viewOnClick(self_myorder_llyt_notpay);
				break;
			case 2:
				this.viewOnClick(self_myorder_llyt_notsend);
				break;
			case 3:
				this.viewOnClick(self_myorder_llyt_notreceive);
				break;
			case 4:
				this.viewOnClick(self_myorder_llyt_havecancel);
				break;
			case 5:
				this.viewOnClick(self_myorder_llyt_notassess);
				break;
			// Any value outside 0 to 5 falls back to the all-orders tab.
			default:
				this.viewOnClick(self_myorder_llyt_allorders);
				break;
			}
		}
	}

	/**
	 * Closes the screen. overridePendingTransition is called right after finish so the closing
	 * uses the left-in, right-out slide.
	 */
	@OnClick(R.id.car_backbutton_tv_back)
	private void myOrderBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * One handler serves all six tabs: xUtils binds it to their clicks, and onCreate also calls it
	 * directly with a view to pick the first tab.
	 */
	@OnClick({ R.id.self_myorder_llyt_allorders, R.id.self_myorder_llyt_notpay, R.id.self_myorder_llyt_notsend,
			R.id.self_myorder_llyt_notreceive, R.id.self_myorder_llyt_havecancel, R.id.self_myorder_llyt_notassess })
	public void viewOnClick(View v) {
		// The transaction is begun before the switch and committed after it. A tap on the selected
		// tab therefore commits a transaction with no operations in it.
		ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.self_myorder_llyt_allorders:
			// Skips repainting and reloading when this tab is already shown. chooseIndex is
			// updated first because tabBgChange receives it as the index to highlight.
			if (chooseIndex != 0) {

				chooseIndex = 0;
				tabBgChange(chooseIndex);
				// replace removes whatever fragment is in the container and adds a fresh instance,
				// built by Fragment.instantiate with no arguments bundle. The tag lets the
				// fragment manager look it up with findFragmentByTag.
				ft.replace(
						R.id.myorder_flyt_content,
						MyOrderAllOrderFragment.instantiate(this, MyOrderAllOrderFragment.class.getName(), null),
						"myOrderAllOrderFragment");
			}
			break;

		// The remaining cases follow the same pattern with tab numbers 1 to 5. Each number here
		// must match the case for the same tab in tabBgChange and in onCreate's "choose" switch.
		case R.id.self_myorder_llyt_notpay:
			if (chooseIndex != 1) {
				chooseIndex = 1;
				tabBgChange(chooseIndex);
				ft.replace(
						R.id.myorder_flyt_content,
						MyOrderPayOrderFragment.instantiate(this, MyOrderPayOrderFragment.class.getName(), null),
						"myOrderPayOrderFragment");
			}
			break;
		case R.id.self_myorder_llyt_notsend:
			if (chooseIndex != 2) {
				chooseIndex = 2;
				tabBgChange(chooseIndex);
				ft.replace(
						R.id.myorder_flyt_content,
						MyOrderSendOrderFragment.instantiate(this, MyOrderSendOrderFragment.class.getName(), null),
						"myOrderSendOrderFragment");
			}
			break;
		case R.id.self_myorder_llyt_notreceive:
			if (chooseIndex != 3) {
				chooseIndex = 3;
				tabBgChange(chooseIndex);
				ft.replace(R.id.myorder_flyt_content,
						MyOrderReceiveOrderFragment.instantiate(this, MyOrderReceiveOrderFragment.class.getName(),
								null), "myOrderReceiveOrderFragment");
			}
			break;
		case R.id.self_myorder_llyt_havecancel:
			if (chooseIndex != 4) {
				chooseIndex = 4;
				tabBgChange(chooseIndex);
				ft.replace(R.id.myorder_flyt_content,
						MyOrderCancelOrderFragment.instantiate(this, MyOrderCancelOrderFragment.class.getName(), null),
						"myOrderCancelOrderFragment");
			}
			break;
		case R.id.self_myorder_llyt_notassess:
			if (chooseIndex != 5) {
				chooseIndex = 5;
				tabBgChange(chooseIndex);
				ft.replace(R.id.myorder_flyt_content,
						MyOrderAccessOrderFragment.instantiate(this, MyOrderAccessOrderFragment.class.getName(), null),
						"myOrderAccessOrderFragment");
			}
			break;

		// Clicks from views outside the six tabs fall here and commit an empty transaction.
		default:
			break;
		}
		// commit schedules the transaction to run on the main thread later, so the new fragment is
		// not attached yet when viewOnClick returns.
		ft.commit();
	}

	/**
	 * 选项卡切换,改变文字和指示条的颜色
	 * 
	 * @param index 选中的选项卡序号
	 */
	private void tabBgChange(int index) {
		// Highlights one tab and resets all the others. The tab at index gets
		// car_login_tv_color_register for both its text and its indicator; the other five get
		// black text and a white indicator. Example: index 2 colours only the "not sent" pair. An
		// index outside 0 to 5, such as the initial -1, changes nothing.
		switch (index) {
		case 0:
			self_myorder_tv_text_allorders.setTextColor(getResources().getColor(R.color.car_login_tv_color_register));
			self_myorder_tv_text_notpay.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notsend.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notreceive.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_havecancel.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notassess.setTextColor(getResources().getColor(R.color.car_color_black));

			self_myorder_tv_color_allorders.setBackgroundColor(getResources().getColor(
					R.color.car_login_tv_color_register));
			self_myorder_tv_color_notpay.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notsend.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notreceive.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_havecancel.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notassess.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			break;
		// Every case sets all twelve views, not just the previously selected pair, so the result
		// does not depend on which tab was highlighted before.
		case 1:

			self_myorder_tv_text_allorders.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notpay.setTextColor(getResources().getColor(R.color.car_login_tv_color_register));
			self_myorder_tv_text_notsend.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notreceive.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_havecancel.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notassess.setTextColor(getResources().getColor(R.color.car_color_black));

			self_myorder_tv_color_allorders.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notpay.setBackgroundColor(getResources().getColor(
					R.color.car_login_tv_color_register));
			self_myorder_tv_color_notsend.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notreceive.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_havecancel.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notassess.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			break;
		case 2:
			self_myorder_tv_text_allorders.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notpay.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notsend.setTextColor(getResources().getColor(R.color.car_login_tv_color_register));
			self_myorder_tv_text_notreceive.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_havecancel.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notassess.setTextColor(getResources().getColor(R.color.car_color_black));

			self_myorder_tv_color_allorders.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notpay.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notsend.setBackgroundColor(getResources().getColor(
					R.color.car_login_tv_color_register));
			self_myorder_tv_color_notreceive.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_havecancel.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notassess.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			break;
		case 3:

			self_myorder_tv_text_allorders.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notpay.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notsend.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notreceive.setTextColor(getResources()
					.getColor(R.color.car_login_tv_color_register));
			self_myorder_tv_text_havecancel.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notassess.setTextColor(getResources().getColor(R.color.car_color_black));

			self_myorder_tv_color_allorders.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notpay.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notsend.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notreceive.setBackgroundColor(getResources().getColor(
					R.color.car_login_tv_color_register));
			self_myorder_tv_color_havecancel.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notassess.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			break;
		case 4:
			self_myorder_tv_text_allorders.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notpay.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notsend.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notreceive.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_havecancel.setTextColor(getResources()
					.getColor(R.color.car_login_tv_color_register));
			self_myorder_tv_text_notassess.setTextColor(getResources().getColor(R.color.car_color_black));

			self_myorder_tv_color_allorders.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notpay.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notsend.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notreceive.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_havecancel.setBackgroundColor(getResources().getColor(
					R.color.car_login_tv_color_register));
			self_myorder_tv_color_notassess.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			break;
		case 5:
			self_myorder_tv_text_allorders.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notpay.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notsend.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notreceive.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_havecancel.setTextColor(getResources().getColor(R.color.car_color_black));
			self_myorder_tv_text_notassess.setTextColor(getResources().getColor(
					R.color.car_login_tv_color_register));

			self_myorder_tv_color_allorders.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notpay.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notsend.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notreceive.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_havecancel.setBackgroundColor(getResources().getColor(R.color.car_color_white));
			self_myorder_tv_color_notassess.setBackgroundColor(getResources().getColor(
					R.color.car_login_tv_color_register));
			break;

		// Reached by -1 when onResume runs after a restore that happened before any tab was
		// chosen; the tabs keep their layout colours.
		default:
			break;
		}

	}

	/**
	 * Set to true only by onRestoreInstanceState. It tells onResume that the views were rebuilt
	 * and the highlight must be painted again.
	 */
	private boolean isRecycle = false;

	/**
	 * Saves the selected tab so it survives recreation. The "isRecycle" flag is always written as
	 * true, so any restored state marks the activity as recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onRestoreInstanceState; getBoolean returns false if the key is absent.
		outState.putBoolean("isRecycle", true);
		outState.putInt("chooseIndex", chooseIndex);
	}

	/**
	 * Android calls this after onStart and before onResume, and only when there is saved state.
	 * That order means onResume sees the restored values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		isRecycle = savedInstanceState.getBoolean("isRecycle");
		// Restoring the index keeps the "!= index" guard in viewOnClick accurate: a tap on the
		// restored tab does not replace the restored fragment.
		chooseIndex = savedInstanceState.getInt("chooseIndex");

	}

	/**
	 * Rebuilt views start with the colours from the layout, because tabBgChange sets them in code.
	 * The highlight is therefore re-applied here from the restored index. On a fresh start
	 * isRecycle is false, and the colours were already set by viewOnClick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isRecycle) {
			tabBgChange(chooseIndex);
		}
	}

}
