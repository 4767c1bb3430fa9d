package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import application.BaseGlobal;

import com.lidroid.xutils.ViewUtils;

/**
 * Every tab's base: inflates getLayoutId(), fills the @ViewInject fields, then lets the fragment
 * set itself up in initParams().
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;

	protected abstract int getLayoutId();

	protected abstract void initParams();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		ViewUtils.inject(this, view);
		context = getActivity();
		initParams();
		return view;
	}

	/** Whether a user is signed in. */
	public boolean checkRegisterStatus(Context context) {
		return BaseGlobal.isLogin;
	}
}
