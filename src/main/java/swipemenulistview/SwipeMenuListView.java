/*
 * Wraps the app's adapter so that each row is a RowLayout holding the adapter's view and a strip
 * of buttons. The buttons come from a SwipeMenu that the creator fills once for each newly built
 * row. A down event remembers the touched row and closes any other open row. A mostly horizontal
 * move past the slop takes the gesture from the list, and onTouchEvent then shifts that row
 * between 0 and minus its menu width. On release the row snaps fully open or shut at half the menu
 * width, and button taps reach the listener with the row's current position.
 */
package swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows slide left under a finger to show the buttons of their swipe menu; a tap on
 * a button reaches the menu item listener, a tap on the row the item click listener.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * Called from a button click with the row's adapter position, that row's menu and the button's
	 * index in the menu.
	 */
	public interface OnMenuItemClickListener {
		/** Returns whether the menu stays open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Pixels a finger must move sideways before the move counts as a swipe; the value is not
	 * scaled by screen density.
	 */
	private static final int SLOP = 16;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private RowLayout touchRow;
	private float downX, downY, startOffset;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Each row then arrives as a RowLayout built by MenuAdapter; a null adapter is passed on
		// unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// pointToPosition gives an adapter position, so the first visible position is
			// subtracted to get the child index; a point between rows gives no row.
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View child = position < 0 ? null : getChildAt(position - getFirstVisiblePosition());
			RowLayout row = child instanceof RowLayout ? (RowLayout) child : null;
			// Touching another row, or none, closes the row left open by the previous gesture.
			if (touchRow != null && touchRow != row) {
				touchRow.setOffset(0);
			}
			touchRow = row;
			// The drag is measured from where the row already stood, so an open row can be dragged
			// shut.
			startOffset = row == null ? 0 : row.offset;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			// Returning true takes the rest of the gesture from the child views, and the moves
			// then come to onTouchEvent.
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A swipe first noticed here is sent to ListView as a cancel, so ListView stops treating
		// this gesture as a scroll or click.
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			swiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		// Offset clamped to [-menuWidth, 0]: e.g. with a 200 px menu, start 0 and the finger 250
		// px to the left, -250 is held at -200.
		float offset = Math.max(-touchRow.menuWidth(), Math.min(0, startOffset + ev.getX() - downX));
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// Release snaps past half the menu: with a 200 px menu, -120 opens fully to -200,
			// while -80 shuts to 0.
			touchRow.setOffset(offset < -touchRow.menuWidth() / 2 ? -touchRow.menuWidth() : 0);
			swiping = false;
		} else {
			touchRow.setOffset(offset);
		}
		return true;
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// Horizontal distance must beat both the slop and the vertical distance; with no row under
		// the down point no swipe starts, so touchRow is set whenever swiping is true.
		return touchRow != null && dx > SLOP && dx > Math.abs(ev.getY() - downY);
	}

	/** A row: the adapter's view with the menu buttons laid out to its right. */
	private class RowLayout extends ViewGroup {
		View content;
		final ViewGroup menuView;
		final SwipeMenu menu;
		/**
		 * Adapter position the row last showed, set in getView; button clicks report this value.
		 */
		int position;
		/**
		 * Horizontal shift in pixels: 0 is shut, -menuWidth() is fully open.
		 */
		float offset;

		RowLayout(Context context, final SwipeMenu menu) {
			super(context);
			this.menu = menu;
			menuView = new android.widget.LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setTextColor(item.titleColor);
				button.setBackground(item.background);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A listener returning true keeps the menu open; no listener, or false,
						// closes the row.
						if (onMenuItemClickListener == null
								|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							setOffset(0);
						}
					}
				});
				menuView.addView(button, new android.widget.LinearLayout.LayoutParams(item.width,
						LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View view) {
			// Adding only a different view keeps a reused content view attached once; index 0 puts
			// it before the menu strip.
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		/**
		 * Summed from the items on each call; the buttons were given the same widths when the row
		 * was built.
		 */
		int menuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.items) {
				width += item.width;
			}
			return width;
		}

		void setOffset(float offset) {
			this.offset = offset;
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The content keeps the row's width and picks its own height, which the row and the
			// menu strip then take on.
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Both children move together: with width 720, a 200 px menu and offset -200, the
			// content spans -200..520 and the menu 520..720.
			int x = (int) offset;
			content.layout(x, 0, x + getWidth(), getHeight());
			menuView.layout(x + getWidth(), 0, x + getWidth() + menuWidth(), getHeight());
		}
	}

	/** Hands each row of the app's adapter on inside a RowLayout. */
	private class MenuAdapter extends BaseAdapter implements android.widget.WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Change notices of the app's adapter are forwarded, so the list refreshes when the
			// wrapped data changes.
			adapter.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row;
			// A recycled row keeps the menu it was built with, and its old content goes back to
			// the app's adapter as convertView.
			if (convertView instanceof RowLayout) {
				row = (RowLayout) convertView;
				row.setContent(adapter.getView(position, row.content, row));
			} else {
				// The creator runs only for newly built rows, so a row's menu comes from the
				// single creator call made when the row was built.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new RowLayout(getContext(), menu);
				row.setContent(adapter.getView(position, null, row));
			}
			row.position = position;
			// Reset so that a recycled row does not show a menu left open for another position.
			row.offset = 0;
			return row;
		}
	}
}
