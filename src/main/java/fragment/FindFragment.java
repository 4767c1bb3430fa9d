/*
 * Plain fragment that supplies only its layout and no set-up logic.
 */
package fragment;

import com.weltalia.R;

public class FindFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_main;
    }

    @Override
    protected void initParams() {

    }
}
