/*
 * Shows a static about screen: the layout id goes to the base activity, the header text is set
 * once views are injected, and tapping the back label closes the screen with a slide-out
 * animation.
 */
package activity;

import android.view.View;
import android.widget.TextView;

import com.weltalia.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutInfoActivity extends BaseActivity {
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_aboutinfo;
	}

	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("爱车控");
	}

	@OnClick({R.id.car_backbutton_tv_back})
	private void aboutInfoBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
