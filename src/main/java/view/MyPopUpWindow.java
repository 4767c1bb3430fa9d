package view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 用来创建动态的popupwindow,response for show animation
 * 
 */
public class MyPopUpWindow extends PopupWindow {
	private final Context mCntx;
	/**
	 * Never assigned in this class, so Instance() returns null unless other code sets it.
	 */
	public static MyPopUpWindow MyPopUp = null;
	// 帮乐介绍
	public static final int TYPE_BOBOLIST = 0;
	// 分享
	public static final int TYPE_SHARE = 1;
	// 按照工作经验,职业筛选公司
	public static final int TYPE_COMPANY = 2;
	// 推送多媒体信息(云端)
	public static final int TYPE_CLOUD_MEDIA = 3;
	// 赠送鲜花
	public static final int TYPE_FLOWER_NUM = 4;
	// 赠送鲜花数目
	public static final int TYPE_FLOWER_COUNT = 5;
	// 意见反馈
	public static final int TYPE_FEEDBACK = 6;
	// 筛选
	public static final int TYPE_SERCH = 7;
	// 认证信息
	public static final int TYPE_JOBINFO = 8;

	/**
	 * Never assigned, so the four-argument constructor always passes 0 to setEvent.
	 */
	private int type;

	/**
	 * 加载view，参数选择不同的view
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            类型
	 */
	public MyPopUpWindow(Context context, int type) {
		// Content comes from setView, which always installs a null view, so this window shows
		// nothing until setContentView is called again.
		super(context);
		mCntx = context;
		setView(type);
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setOutsideTouchable(true);
		// An empty background drawable is set so that outside touches dismiss the window.
		setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 加载自定义view
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 * @param type
	 *            类型
	 */
	public MyPopUpWindow(Context context, View view, int type) {
		super(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCntx = context;
		setEvent(type);
	}

	public MyPopUpWindow(Context context, View view, int width, int height) {
		super(view, width, height);
		// Applies width and height as layout modes too, so MATCH_PARENT or WRAP_CONTENT values
		// take effect.
		setWindowLayoutMode(width, height);
		mCntx = context;
		setEvent(type);

	}

	/**
	 * 返回静态保存的popupwindow实例
	 * 
	 * @return
	 */
	public static MyPopUpWindow Instance() {
		return MyPopUp;
	}

	/**
	 * The type argument is ignored; only focus and touch flags are set.
	 */
	private void setEvent(int type) {
		// 设置弹出窗体可点击
		this.setTouchable(true);
		// 设置弹出窗体可聚焦
		this.setFocusable(true);
		// 设置点击窗体外部可响应
		this.setOutsideTouchable(true);
		// Focusable plus an empty background lets back presses and outside taps dismiss the
		// window.
		setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 设置弹出窗体的内容view
	 * 
	 * @param type
	 */
	private void setView(int type) {
		View conentView = null;
		this.setContentView(conentView);
	}

	/**
	 * 
	 * @param parent
	 *            同showAsDropDown
	 * @param xOff
	 *            同showAsDropDown
	 * @param yOff
	 *            同showAsDropDown
	 * @param isAnim
	 *            是否需要加上滚动动画
	 */
	public void showAsDropDown(View parent, int xOff, int yOff, boolean isAnim) {
		// Calling again while already showing is ignored, and any exception from showing is
		// swallowed.
		if (!isShowing()) {
			try {
				super.showAsDropDown(parent, xOff, yOff);
				// The style is set after showing, so it only affects later show and dismiss
				// cycles; -1 selects the default animation and 0 none.
				this.setAnimationStyle(isAnim ? -1 : 0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 同showAtLocation,一个附加boolean是否需要加上滚动动画
	 * 
	 * @param parent
	 *            同showAtLocation
	 * @param gravity
	 *            同showAtLocation
	 * @param x
	 *            同showAtLocation
	 * @param y
	 *            同showAtLocation
	 * @param isAnim
	 *            是否需要加上滚动动画
	 */
	public void showAtLocation(View parent, int gravity, int x, int y,
			boolean isAnim) {
		// Unlike showAsDropDown, this neither checks isShowing nor catches exceptions.
		super.showAtLocation(parent, gravity, x, y);
		this.setAnimationStyle(isAnim ? -1 : 0);
	}

	@Override
	public void update(View anchor, int xOff, int yOff, int width, int height) {
		super.update(anchor, xOff, yOff, width, height);
	}
}
