/*
 * Settings screen that shows the on-disk cache size, clears the cache, signs the user out, and
 * opens the feedback and about screens. The cache label is filled in initParams and refreshed
 * after every clear, both through DataCleanManager.
 */
package activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvalin.DataCleanManager;

import com.weltalia.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import util.ActivityStack;

public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;
	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;
	@ViewInject(R.id.setting_grade)
	RelativeLayout setting_grade;
	@ViewInject(R.id.setting_suggest)
	RelativeLayout setting_suggest;
	@ViewInject(R.id.setting_clear)
	RelativeLayout setting_clear;
	@ViewInject(R.id.setting_clear_text)
	TextView setting_clear_text;
	@ViewInject(R.id.setting_about)
	RelativeLayout setting_about;
	@ViewInject(R.id.setting_quit)
	TextView setting_quit;
		
	/**
	 * Last size string read from DataCleanManager. It stays null if the first read throws, and
	 * keeps its old value if a later read throws.
	 */
	private String cacheSize; 
	
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_setting;
	}

	@Override
	protected void initParams() {
		car_backbutton_tv_head.setText("设置");
		try {
			cacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setting_clear_text.setText(cacheSize);
	}
	
	@OnClick(R.id.car_backbutton_tv_back)
	private void settingBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	/**
	 * 清除缓存
	 * @param v
	 */
	@OnClick(R.id.setting_clear)
	private void settingClear(View v) {
		// The size is read again after clearing rather than set to zero, so the label shows
		// whatever the cleaner actually left behind.
		DataCleanManager.clearAllCache(this);
		try {
			cacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setting_clear_text.setText(cacheSize);
	}
	
	/**
	 * 退出登录
	 * @param v
	 */
	@OnClick(R.id.setting_quit)
	private void settingQuit(View v) {
		// User data is cleared before the login screen is started, and the activity stack is
		// finished only after that start call.
		clearUserInfo();
		Intent it=new Intent(SettingActivity.this,LoginActivity.class);
		startActivity(it);
		
		ActivityStack.getInstance().finishAllActivity();
	}
	private void clearUserInfo(){
		// Delegates to the Context overload, passing this activity.
		clearUserInfo(SettingActivity.this);
	}
	/**
	 * 建议反馈
	 * @param v
	 */
	@OnClick(R.id.setting_suggest)
	private void sendBackInfoClick(View v) {
		Intent it=new Intent(SettingActivity.this,UserBackActivity.class);
		startActivity(it);
	}
	/**
	 * 关于
	 * @param v
	 */
	@OnClick(R.id.setting_about)
	private void aboutInfoClick(View v) {
		Intent it=new Intent(SettingActivity.this,AboutInfoActivity.class);
		startActivity(it);
	}
}
