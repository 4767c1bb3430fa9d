/*
 * Shows the user agreement screen from a fixed layout and sets its header text in initParams; its
 * only action is the back button, which closes the activity with a left-to-right slide.
 */
package activity;

import android.view.View;
import android.widget.TextView;

import com.weltalia.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户协议
 * 
 */
public class UserDealInfoActivity extends BaseActivity
{
	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;

	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;

	/**
	 * 赋值LayoutResID
	 */
	protected int getLayoutId()
	{
		return R.layout.activity_userdealinfo;
	}

	/**
	 * 初始化参数和数据
	 */
	protected void initParams()
	{
		car_backbutton_tv_head.setText("爱车控协议");
	}

	@OnClick(R.id.car_backbutton_tv_back)
	private void userDealInfoBackClick(View view)
	{
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
