package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager.BadTokenException;

import application.BaseGlobal;

import com.lidroid.xutils.ViewUtils;
import com.weltalia.R;

import jalvalin.MyBaseDialog;

import util.ActivityStack;

/**
 * Every screen's base: sets the layout of getLayoutId(), fills the @ViewInject fields, keeps the
 * screen in ActivityStack, then lets the screen set itself up in initParams().
 */
public abstract class BaseActivity extends FragmentActivity {

	private MyBaseDialog telDialog;

	protected abstract int getLayoutId();

	protected abstract void initParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ViewUtils.inject(this);
		ActivityStack.getInstance().addActivity(this);
		initParams();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** Stores the signed-in user in the "data" preferences that SplashActivity reads. */
	public static void saveUserInfo(Context context) {
		context.getSharedPreferences("data", Activity.MODE_PRIVATE).edit()
				.putString("userId", BaseGlobal.USER_ID)
				.putString("userToken", BaseGlobal.USER_TOKEN)
				.putString("carCategoryId", BaseGlobal.USER_CARCATEGORYID).commit();
	}

	/** Signs the user out here and in the "data" preferences. */
	public static void clearUserInfo(Context context) {
		BaseGlobal.USER_ID = "";
		BaseGlobal.USER_TOKEN = "";
		BaseGlobal.USER_NAME = "";
		BaseGlobal.USER_PHONE = "";
		BaseGlobal.USER_PHOTO = "";
		BaseGlobal.isLogin = false;
		SharedPreferences.Editor editor = context.getSharedPreferences("data", Activity.MODE_PRIVATE).edit();
		editor.remove("userId").remove("userToken").commit();
	}

	/** The service-phone dialog: 确定 closes it, the other button calls the number. */
	public void show_Confirm(Context context, String title, String content, String yesText, String noText) {
		try {
			telDialog = new MyBaseDialog(context, R.style.Theme_Transparent, "dlgDianhua", title, content,
					yesText, noText, onClickTel, onClickTel);
			telDialog.show();
		} catch (BadTokenException e) {
		}
	}

	private View.OnClickListener onClickTel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			telDialog.dismiss();
			if (v.getId() == R.id.btn_confirm_ok) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000")));
			}
		}
	};
}
