/*
 * Supplies fragment_price_main as its layout and runs no setup of its own.
 */
package fragment;

import com.weltalia.R;

public class PriceFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_price_main;
	}

	@Override
	protected void initParams() {
		
	}

}
