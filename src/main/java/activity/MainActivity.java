/*
 * Hosts a bottom tab bar and switches the content area between the home, store and profile
 * fragments, while the cart tab opens a separate screen. tabChange hides the visible fragment,
 * then shows the chosen one or creates it on first use. It then recolours every tab's icon and
 * label, and chooseIndex records which tab is up.
 */
package activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.BaseGlobal;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.weltalia.R;

import fragment.MainPageFragment;
import fragment.OutLetFragment;
import fragment.SelfFragment;

/**
 * The four-tab shell: 首页, 门店, 购物车 and 我的. Each tab's fragment is added once and then shown or
 * hidden, so a tab keeps its state while another one shows.
 */
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.car_iv_mainpage)
	ImageView car_iv_mainpage;
	@ViewInject(R.id.car_iv_outlet)
	ImageView car_iv_outlet;
	@ViewInject(R.id.car_iv_shopcar)
	ImageView car_iv_shopcar;
	@ViewInject(R.id.car_iv_self)
	ImageView car_iv_self;
	@ViewInject(R.id.car_tv_mainpage)
	TextView car_tv_mainpage;
	@ViewInject(R.id.car_tv_outlet)
	TextView car_tv_outlet;
	@ViewInject(R.id.car_tv_shopcar)
	TextView car_tv_shopcar;
	@ViewInject(R.id.car_tv_self)
	TextView car_tv_self;

	/**
	 * Indexed by tab position 0 to 3. Slot 2 stays null because the cart tab never goes through
	 * tabChange.
	 */
	private final Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab is shown yet, so the first tabChange(0) from initParams neither returns
	 * early nor hides anything.
	 */
	private int chooseIndex = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initParams() {
		tabChange(0);
	}

	@OnClick({ R.id.car_llyt_mainpage, R.id.car_llyt_outlet, R.id.car_llyt_shopcar, R.id.car_llyt_self })
	private void tabClick(View v) {
		switch (v.getId()) {
		case R.id.car_llyt_mainpage:
			tabChange(0);
			break;
		case R.id.car_llyt_outlet:
			tabChange(1);
			break;
		case R.id.car_llyt_shopcar:
			// The cart is its own screen, and needs a signed-in user.
			startActivity(new Intent(this, BaseGlobal.isLogin ? ShopCarActivity.class : LoginActivity.class));
			break;
		case R.id.car_llyt_self:
			tabChange(3);
			break;
		}
	}

	private void tabChange(int index) {
		// Tapping the tab already shown skips an empty transaction and the icon refresh.
		if (chooseIndex == index) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (chooseIndex >= 0 && fragments[chooseIndex] != null) {
			ft.hide(fragments[chooseIndex]);
		}
		if (fragments[index] != null) {
			ft.show(fragments[index]);
		} else {
			// The first visit creates and adds the fragment, and later visits only show it, which
			// keeps its state. If newTab gives null, nothing is added but chooseIndex still moves.
			fragments[index] = newTab(index);
			if (fragments[index] != null) {
				ft.add(R.id.car_flyt_content, fragments[index]);
			}
		}
		ft.commit();
		chooseIndex = index;
		ImageView[] icons = { car_iv_mainpage, car_iv_outlet, car_iv_shopcar, car_iv_self };
		TextView[] labels = { car_tv_mainpage, car_tv_outlet, car_tv_shopcar, car_tv_self };
		// The icon and label arrays follow tab order, so only position i == index is marked
		// selected and given the choose colour.
		for (int i = 0; i < icons.length; i++) {
			icons[i].setSelected(i == index);
			labels[i].setTextColor(getResources().getColor(i == index ? R.color.car_cl_choose : R.color.car_cl_unchoose));
		}
	}

	/** The fragment of a tab; the cart is a screen of its own. */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new MainPageFragment();
		case 1:
			return new OutLetFragment();
		case 3:
			return new SelfFragment();
		default:
			return null;
		}
	}
}
