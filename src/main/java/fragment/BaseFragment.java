package fragment;

import activity.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import application.BaseGlobal;

import com.lidroid.xutils.ViewUtils;
import com.weltalia.R;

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

	/** Whether a user is signed in; if not, the login screen opens. */
	public boolean checkRegisterStatus(Context context) {
		if (BaseGlobal.isLogin) {
			return true;
		}
		startActivity(new Intent(context, LoginActivity.class));
		getActivity().overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
		return false;
	}
}
