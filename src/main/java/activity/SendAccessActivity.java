package activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalia.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import entity.OrderInfoItem;

public class SendAccessActivity extends BaseActivity {

	@ViewInject(R.id.car_backandcancelbutton_tv_back)
	TextView car_backandcancelbutton_tv_back;
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_backandcancelbutton_tv_cancel;
	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head;
	@ViewInject(R.id.access_llyt_group)
	LinearLayout access_llyt_group;
	
	private OrderInfoItem orderInfoItem;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sendaccess;
	}

	@Override
	protected void initParams() {
		// Throws if the intent was started without an "orderInfoItem" extra, because init
		// dereferences the result without a null check.
		orderInfoItem=(OrderInfoItem) getIntent().getSerializableExtra("orderInfoItem");
		init();
	}
	
	private void init(){
		car_backandcancelbutton_tv_head.setText("评价");
		// Walks each order entry and each of its SKUs; the inner body is empty, so no views are
		// added to access_llyt_group yet.
		for(int i=0;i<orderInfoItem.getData().getData().size();i++){
			for(int j=0;j<orderInfoItem.getData().getData().get(i).getSkus().size();j++){
				
			}
		}
	}

	@OnClick(R.id.car_backandcancelbutton_tv_back)
	private void sendAccessBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	@OnClick(R.id.car_backandcancelbutton_tv_cancel)
	private void confirmSendAccessClick(View v) {
		sendAccessInfoHttp();
	}
	
	private void sendAccessInfoHttp(){
		
	}
}
