/*
 * Supplies the news layout to its base fragment and does no other setup.
 */
package fragment;

import com.weltalia.R;

public class NewsFragment extends BaseFragment{

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_main;
    }

    @Override
    protected void initParams() {

    }

}
