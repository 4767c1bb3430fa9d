/*
 * Measures each child to this view's full size and stacks the children one page height apart,
 * shifted by the current page and the drag. The intercept takes a vertical drag only when the
 * current page can scroll no further in that direction. onTouchEvent then moves the pages with the
 * finger, and on release it switches the page if the drag passed a sixth of the height.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two pages, one above the other, each as tall as this view: a drag up at the end of the first
 * page shows the second, a drag down at the top of the second shows the first again.
 */
public class VerticalSlide extends ViewGroup {

	private static final int SLOP = 16;

	private int page;
	private float downY;
	private float drag;

	public VerticalSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// With height 800 on page 1 and a drag of 200, child 0 sits at -600 and child 1 at
			// 200.
			int top = (i - page) * height + (int) drag;
			getChildAt(i).layout(0, top, r - l, top + height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			drag = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - downY;
			View current = getChildAt(page);
			// Page 0 gives way only to an upward drag, and any other page only to a downward one.
			return page == 0 ? dy < -SLOP && !current.canScrollVertically(1)
					: dy > SLOP && !current.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The drag is held to the direction that leads to the other page, so the pages do not
			// slide past either end.
			drag = page == 0 ? Math.min(0, dy) : Math.max(0, dy);
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With height 1200, a drag of more than 200 px flips the page; a shorter one springs
			// back.
			if (Math.abs(drag) > getHeight() / 6) {
				page = page == 0 ? 1 : 0;
			}
			drag = 0;
			requestLayout();
			return true;
		default:
			return true;
		}
	}
}
