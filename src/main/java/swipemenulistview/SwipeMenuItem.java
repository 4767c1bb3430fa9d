/*
 * Holds one menu button's look; SwipeMenuListView's rows read these fields directly, once, when a
 * row's buttons are built.
 */
package swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu.
 */
public class SwipeMenuItem {

	Drawable background;
	/**
	 * Pixels; also summed into the menu's width, so the default of zero leaves the button no room.
	 */
	int width;
	String title;
	int titleSize = 16;
	int titleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
