package swipemenulistview;

import android.widget.BaseAdapter;

/**
 * The adapter of a SwipeMenuListView's rows.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
}
