/*
 * Builds a dialog whose layout is picked by a type string. Constructors only record a title,
 * content, button labels, item texts and click listeners. Nothing is inflated until onCreate first
 * runs; it dims the window behind, sets keyboard resizing and then wires those values into the
 * "dlgConfirmyz" confirm layout or the "dlgDianhua" phone layout. Any other type gets the window
 * settings but no layout, and a setTitleContent call after onCreate no longer changes what is
 * shown.
 */
package jalvalin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalia.R;

import java.util.ArrayList;

/**
 * Each constructor fills only the fields its layout needs; the rest keep their empty-string or
 * null defaults.
 */
public class MyBaseDialog extends Dialog {

	private RadioButton btnRadio0;
	private RadioButton btnRadio1;
	private RadioButton btnRadio2;
	private RadioButton btnRadio3;
	private int defaultValue;
	public int defaultYear;
	private RadioGroup radioGroup;
	/**
	 * Id of the radio button last checked, written by radioGroupChangeListener; stays 0 until a
	 * check happens.
	 */
	public int radioValue;

	/**
	 * Set by every constructor except the one-argument one, which leaves it null.
	 */
	Context mContext = null;

	Button btnOk = null;
	Button btnCancel = null;

	LinearLayout lobtnOk = null;
	LinearLayout lobtnCancel = null;
	LinearLayout lobtnimagedefault = null;

	/**
	 * Chooses the layout in onCreate; only "dlgConfirmyz" and "dlgDianhua" inflate content, so
	 * this default inflates none.
	 */
	String type = "question2";

	private String title = "";// 标题
	private String content = "";// 内容
	private String content1 = "";// 内容
	private String okName = "";// 左侧按钮按钮名称
	private String cancelName = "";// 右侧按钮按钮名称
	private String imagedefaultName = "";// 默认名称

	// 二级菜单字段
	private String itemStr0 = "";// 二级菜单文本
	private String itemStr1 = "";
	private String itemStr2 = "";

	// 二级菜单控件
	private TextView tv_option0 = null;
	private TextView tv_option1 = null;
	private TextView tv_option2 = null;

	public String option1 = "";
	public String option2 = "";
	public String option3 = "";
	public String option4 = "";

	public String[] arrayKind = null;

	private ArrayList<?> arrListItem = null;

	public String editData = "";
	public String editData1 = "";

	public boolean payMethod = false;
	// 选择项回调函数
	private View.OnClickListener mOkListener = null;
	/**
	 * Listeners stay null unless the chosen constructor passes them; onCreate sets whatever is
	 * here on its views, null included.
	 */
	private View.OnClickListener mCancelListener = null;
	private View.OnClickListener mImagedefaultListener = null;
	private View.OnClickListener mItem0Listener = null;
	private View.OnClickListener mItem1Listener = null;
	private View.OnClickListener mItem2Listener = null;
	private View.OnClickListener mItem3Listener = null;
	private View.OnClickListener mItem4Listener = null;

	// 记录单选项选中的id
	private RadioGroup.OnCheckedChangeListener radioGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Overwrites on every change, so radioValue holds the latest choice.
			radioValue = checkedId;
		}
	};

	static final int WHEEL_YEAR = 1;
	static final int WHEEL_MONTH = 2;
	static final int WHEEL_DAY = 3;
	static final int WHEEL_TIME_RANGE = 4;
	static final int WHEEL_HOUR = 5;
	static final int WHEEL_MINUTE = 6;
	static final int WHEEL_RANGE = 7;

	/**
	 * Uses the platform translucent no-title theme and leaves mContext null and type at
	 * "question2", so onCreate inflates no layout.
	 */
	public MyBaseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * 
	 * 增加最普通的dialog，左右按钮option，上方title类型
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 */
	public MyBaseDialog(Context context, int theme, String type, String title) {
		super(context, theme);
		mContext = context;
		this.title = title;

		// No listeners or button labels are set, so a confirm layout built from this has blank
		// buttons with no click handlers.
		this.type = type;
	}

	/**
	 * 增加只有一个选择项的按钮
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param item0
	 * @param item0Listner
	 */
	public MyBaseDialog(Context context, int theme, String type, String item0,
			View.OnClickListener item0Listner) {
		super(context, theme);
		mContext = context;
		mItem0Listener = item0Listner;
		this.type = type;
		// Only the first item text and its listener are stored.
		itemStr0 = item0;
	}

	/**
	 * 
	 * 增加默认单选项选择，传入5种类型，上方标题
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 * @param item0Listner
	 * @param item1Listner
	 * @param item2Listner
	 * @param item3Listner
	 * @param item4Listner
	 */
	public MyBaseDialog(Context context, int theme, String type, String title,
			View.OnClickListener item0Listner, View.OnClickListener item1Listner,
			View.OnClickListener item2Listner, View.OnClickListener item3Listner,
			View.OnClickListener item4Listner) {
		super(context, theme);
		mContext = context;

		mItem0Listener = item0Listner;
		mItem1Listener = item1Listner;
		mItem2Listener = item2Listner;
		mItem3Listener = item3Listner;
		// Five item listeners are stored but no item texts; title is the only text.
		mItem4Listener = item4Listner;

		this.type = type;
		this.title = title;
	}

	/**
	 * 较老的dialog，分为左右按钮，title，content
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 * @param content
	 * @param okListner
	 * @param cancelListner
	 */
	public MyBaseDialog(Context context, int theme, String type, String title, String content,
			View.OnClickListener okListner, View.OnClickListener cancelListner) {
		super(context, theme);
		mContext = context;
		mOkListener = okListner;
		mCancelListener = cancelListner;

		this.type = type;
		this.title = title;
		this.content = content;
		// Button labels are fixed here; the overload taking okName and cancelName lets callers
		// choose them.
		this.okName = "确 定";
		this.cancelName = "取 消";
	}

	/**
	 * 左右按钮及默认按钮的dialog
	 */
	public MyBaseDialog(Context context, int theme, String type, String title, String content,
			View.OnClickListener okListner, View.OnClickListener cancelListner,
			View.OnClickListener imagedefaultListner) {
		super(context, theme);
		mContext = context;
		mOkListener = okListner;
		mCancelListener = cancelListner;
		mImagedefaultListener = imagedefaultListner;
		this.type = type;
		this.title = title;
		this.content = content;
		this.okName = "确 定";
		this.cancelName = "取 消";
		this.imagedefaultName = "默认";
	}

	/**
	 * 增加只显示一个按钮
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 * @param content
	 * @param okName
	 * @param okListner
	 */
	public MyBaseDialog(Context context, int theme, String type, String title, String content,
			String okName, View.OnClickListener okListner) {
		super(context, theme);
		mContext = context;
		mOkListener = okListner;
		this.type = type;
		this.title = title;
		this.content = content;
		// cancelName stays empty and mCancelListener stays null here.
		this.okName = okName;
	}

	/**
	 * 增加左右字样自定义按钮
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 * @param content
	 * @param okName
	 * @param cancelName
	 * @param okListner
	 * @param cancelListner
	 */
	public MyBaseDialog(Context context, int theme, String type, String title, String content,
			String okName, String cancelName, View.OnClickListener okListner,
			View.OnClickListener cancelListner) {
		super(context, theme);
		mContext = context;
		mOkListener = okListner;
		mCancelListener = cancelListner;
		this.type = type;
		this.title = title;
		this.content = content;
		this.okName = okName;
		this.cancelName = cancelName;
	}

	/**
	 * 
	 * 功能：增加传入显示字符的dialog type_three_option
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 * @param content1
	 * @param content2
	 * @param content3
	 * @param item0Listner
	 * @param item1Listner
	 * @param item2Listner
	 * 
	 */
	public MyBaseDialog(Context context, int theme, String type, String title, String content1,
			String content2, String content3, View.OnClickListener item0Listner,
			View.OnClickListener item1Listner, View.OnClickListener item2Listner) {
		super(context, theme);
		mContext = context;
		mItem0Listener = item0Listner;
		mItem1Listener = item1Listner;
		mItem2Listener = item2Listner;
		this.type = type;
		this.title = title;
		this.itemStr0 = content1;
		this.itemStr1 = content2;
		// The three texts pair in order with item listeners 0 to 2.
		this.itemStr2 = content3;
	}

	/**
	 * 功能：增加传入集合的dialog
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param title
	 * @param arrItem
	 * @param okListner
	 * @param cancelListner
	 */
	public MyBaseDialog(Context context, int theme, String type, String title,
			ArrayList<?> arrItem, View.OnClickListener okListner, View.OnClickListener cancelListner) {
		super(context, theme);
		mContext = context;
		mOkListener = okListner;
		mCancelListener = cancelListner;
		this.type = type;
		this.title = title;
		// Stores the caller's list reference, not a copy.
		this.arrListItem = arrItem;
	}

	/**
	 * 传入数据，自适应显示
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 * @param arrKind
	 * @param okListner
	 * @param cancelListner
	 */
	public MyBaseDialog(Context context, int theme, String type, String[] arrKind,
			View.OnClickListener okListner, View.OnClickListener cancelListner) {
		super(context, theme);

		this.mOkListener = okListner;
		this.mCancelListener = cancelListner;

		mContext = context;
		// The array reference is kept as given and is public, so callers can read or replace it
		// after construction.
		arrayKind = arrKind;

		this.type = type;
	}

	public void setTitleContent(String title) {
		this.title = title;
	}

	/**
	 * Changes only the stored fields; once onCreate has run, the shown TextViews keep their old
	 * text.
	 */
	public void setTitleContent(String title, String content) {
		this.title = title;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A new LayoutParams with default values is applied with the dim-behind flag; dimAmount
		// 0.5 darkens the background halfway between clear and black.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		// Lets the window resize when the soft keyboard opens instead of being covered by it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 带有标题、内容、两个按钮
		if (type.equals("dlgConfirmyz")) {
			setContentView(R.layout.dlg_confirmyz);

			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_okyz);
			// Clicks go to the LinearLayout containers rather than to the label TextViews inside
			// them.
			lobtnOk.setOnClickListener(mOkListener);

			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_noyz);
			lobtnCancel.setOnClickListener(mCancelListener);

			TextView tvTitle = (TextView) findViewById(R.id.tvTitleyz);
			// Title and content come from the constructor or from a setTitleContent call made
			// before onCreate.
			tvTitle.setText(this.title);

			TextView tvContent = (TextView) findViewById(R.id.tvContentyz);
			tvContent.setText(this.content);

			TextView tvConfirm_ok = (TextView) findViewById(R.id.tvConfirm_okyz);
			// Empty unless the constructor set labels, which gives a blank button.
			tvConfirm_ok.setText(this.okName);

			TextView tvConfirm_cancel = (TextView) findViewById(R.id.tvConfirm_cancelyz);
			tvConfirm_cancel.setText(this.cancelName);
		}
		// 带电话号码
		else if (type.equals("dlgDianhua")) {
			setContentView(R.layout.dlg_dianhua);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);

			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no);
			lobtnCancel.setOnClickListener(mCancelListener);
			RelativeLayout rloDlgBack = (RelativeLayout) findViewById(R.id.rloDlgBack);
			// Touching the rloDlgBack layout dismisses the dialog; returning false leaves the
			// touch unconsumed.
			rloDlgBack.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					dismiss();
					return false;
				}
			});
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);

			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no);
			lobtnCancel.setOnClickListener(mCancelListener);

			// This layout shows only content; title and button labels are not set.
			TextView tvContent = (TextView) findViewById(R.id.tvContent);
			tvContent.setText(this.content);

		}
	}
}
