package view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps the header of the section at its top pinned there, pushed up by the next
 * section's first row; its adapter says, per position, how the header shows and fills it.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 0: no header; 1: the header shows; 2: the next section pushes it up. */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private PinnedHeaderAdapter adapter;
	private View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (header != null) {
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Shows the header of the section of the first visible row, pushed up where it must be. */
	public void configureHeaderView(int position) {
		if (header == null || adapter == null || getAdapter() == null || getAdapter().getCount() == 0) {
			headerVisible = false;
			return;
		}
		int state = adapter.getPinnedHeaderState(position);
		headerVisible = state != 0;
		if (!headerVisible) {
			return;
		}
		int y = 0;
		int alpha = 255;
		View first = getChildAt(0);
		if (state == 2 && first != null && first.getBottom() < header.getHeight()) {
			y = first.getBottom() - header.getHeight();
			alpha = 255 * (header.getHeight() + y) / header.getHeight();
		}
		adapter.configurePinnedHeader(header, position, alpha);
		// The header is no child of the list: measured again here, as its text may have changed.
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		header.layout(0, y, header.getMeasuredWidth(), y + header.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}
