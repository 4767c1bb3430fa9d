/*
 * Keeps the parent from intercepting touches while the list can still scroll the way the finger
 * drags. Each down event records the start point and blocks interception. Each move measures
 * displacement from that point: a mostly vertical drag frees the parent only once isTop (dragging
 * down) or isBottom (dragging up) holds, while any other move frees it.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VerticalListView extends ListView implements ObservableView {
    private float downX;
    private float downY;

    public VerticalListView(Context context) {
        this(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Interception is blocked at once so the parent cannot claim the gesture before
                // any move is judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean allowParentTouchEvent = true;
                // Ties such as dx=10, dy=10 count as horizontal, so the parent stays allowed.
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0) {
                        // 竖直向下，看到头了才交给父控件
                        allowParentTouchEvent = isTop();
                    } else {
                        // Upward drags release the parent only at the bottom.
                        allowParentTouchEvent = isBottom();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!allowParentTouchEvent);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isTop() {
        boolean result = false;
        if (getChildCount() > 0) {
            int firstTop = getChildAt(0).getTop();
            // True only when item 0 is on screen and its top has not scrolled above the list's top
            // padding.
            if (getFirstVisiblePosition() == 0 && firstTop >= getListPaddingTop()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isBottom() {
        boolean result = false;
        int childCount = getChildCount();
        if (childCount > 0) {
            int itemsCount = getCount();
            int firstPosition = getFirstVisiblePosition();
            // One past the last visible position; e.g. first 5 plus 10 children gives 15, which
            // reaches a count of 15 once the last item is shown.
            int lastPosition = firstPosition + childCount;
            int lastBottom = getChildAt(childCount - 1).getBottom();
            if (lastPosition >= itemsCount && lastBottom <= getHeight() - getListPaddingBottom()) {
                result = true;
            }
        }
        return result;
    }


}
