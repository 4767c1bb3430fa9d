package jalvalin;

import android.content.Context;
import android.widget.TextView;

/**
 * A small count shown on another view; the 我的 tab declares four but shows its counts in its
 * layout's own views.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}
}
