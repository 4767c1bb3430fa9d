/*
 * Keeps the selected index and a drag offset; onDraw places item i at the middle plus (i - index)
 * item heights plus the offset, and hands each visible item to the subclass through drawItem.
 * Touch moves add to the offset and report each step to the listener. On release the offset is
 * rounded to whole items, the index moves by that many and is clamped, and the offset returns to
 * zero. The listener then gets the state changes and the selected item, and no animation runs
 * between the drag and the settled position.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: a drag moves the items up or down, and on release the wheel settles on
 * the item nearest the middle and reports it as selected. Subclasses draw the items.
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SCROLLING = 2;

	public interface OnWheelChangeListener {
		void onWheelScrolling(float deltaX, float deltaY);

		void onWheelSelected(int index, String data);

		void onWheelScrollStateChanged(int state);
	}

	protected List<String> data = new ArrayList<String>();
	protected int itemIndex;
	/**
	 * Number of rows the view asks for in height when its spec allows that.
	 */
	protected int itemCount = 5;
	protected int itemSpace = 16;
	protected int textColor = Color.GRAY;
	protected int textColorCurrent = Color.BLACK;
	/** How far the items are dragged from the current one, in pixels; down is positive. */
	protected float offset;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AbstractWheelDecor decor;
	private OnWheelChangeListener listener;
	private float lastY;

	public AbstractWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(32);
	}

	/**
	 * Row pitch in pixels, the text size plus itemSpace: 32 + 16 = 48 with the defaults.
	 */
	protected int itemHeight() {
		return (int) paint.getTextSize() + itemSpace;
	}

	@Override
	public void setData(List<String> items) {
		data = items;
		// Clamps the old index into the new list and clears any drag.
		setItemIndex(itemIndex);
		requestLayout();
	}

	/** Selects an item; an index outside the list is moved to its nearest end. */
	@Override
	public void setItemIndex(int index) {
		// With an empty list this gives max(0, -1) = 0, so itemIndex is 0 although no item exists.
		itemIndex = Math.max(0, Math.min(index, data.size() - 1));
		offset = 0;
		invalidate();
	}

	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	@Override
	public void setCurrentTextColor(int textColorSelected) {
		this.textColorCurrent = textColorSelected;
		invalidate();
	}

	@Override
	public void setItemCount(int count) {
		itemCount = count;
		requestLayout();
	}

	@Override
	public void setItemSpace(int height) {
		itemSpace = height;
		requestLayout();
	}

	@Override
	public void setTextSize(int textSize) {
		paint.setTextSize(textSize);
		requestLayout();
	}

	@Override
	public void setWheelDecor(boolean isADD, AbstractWheelDecor decor) {
		this.decor = isADD ? decor : null;
		invalidate();
	}

	@Override
	public void setOnWheelChangeListener(OnWheelChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void clearCache() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is itemCount rows: 5 × 48 = 240 px with the defaults.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemCount * itemHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int middle = getHeight() / 2;
		int half = itemHeight() / 2;
		if (decor != null) {
			decor.drawDecor(canvas, new Rect(0, middle - half, getWidth(), middle + half),
					new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		for (int i = 0; i < data.size(); i++) {
			// Item centre: with height 240, pitch 48, index 3 and offset 20, item 5 sits at 120 +
			// 96 + 20 = 236.
			float y = middle + (i - itemIndex) * itemHeight() + offset;
			// Only items within one pitch of the view's edges are drawn.
			if (y > -itemHeight() && y < getHeight() + itemHeight()) {
				// The current colour goes to whichever item's centre lies within half a pitch of
				// the middle, so the colour follows the drag.
				paint.setColor(Math.abs(y - middle) < half ? textColorCurrent : textColor);
				drawItem(canvas, data.get(i), getWidth() / 2f, y, (y - middle) / (getHeight() / 2f));
			}
		}
	}

	/**
	 * Draws one item centred on (x, y); distance is -1 at the top edge, 0 in the middle and 1 at
	 * the bottom edge.
	 */
	protected abstract void drawItem(Canvas canvas, String item, float x, float y, float distance);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a parent such as a scrolling list from taking the vertical drag away from the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			changeState(SCROLL_STATE_DRAGGING);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			offset += dy;
			if (listener != null) {
				listener.onWheelScrolling(0, dy);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Adds the movement made since the last move event before settling.
			offset += event.getY() - lastY;
			changeState(SCROLL_STATE_SCROLLING);
			// Dragging down brings earlier items to the middle, so the index falls: offset 100
			// with a pitch of 48 rounds to 2, and index 5 becomes 3.
			setItemIndex(itemIndex - Math.round(offset / itemHeight()));
			// SCROLLING and IDLE are reported back to back, because the wheel settles at once.
			changeState(SCROLL_STATE_IDLE);
			// An empty list reports no selection, because index 0 has no item.
			if (listener != null && !data.isEmpty()) {
				listener.onWheelSelected(itemIndex, data.get(itemIndex));
			}
			return true;
		default:
			return true;
		}
	}

	private void changeState(int state) {
		if (listener != null) {
			listener.onWheelScrollStateChanged(state);
		}
	}
}
