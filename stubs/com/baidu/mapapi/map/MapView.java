package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK (not served by a registry), which draws the map itself: a plain view that shows its
 * markers as red dots and the device position as a blue dot on a plain ground, shows the info
 * window above its point, turns a tap into a marker or map click and a drag into a pan.
 */
public class MapView extends FrameLayout {

	private static final int SLOP = 12;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing, as this stub draws no zoom buttons, unlike the Baidu SDK's map view, which
	 * shows or hides them.
	 */
	public void showZoomControls(boolean show) {
	}

	/**
	 * Ignored as well: no scale bar is drawn, where the Baidu view shows or hides one.
	 */
	public void showScaleControl(boolean show) {
	}

	/**
	 * Empty, unlike the Baidu view, whose lifecycle calls pause and resume the map's rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (window != null) {
			View v = window.view;
			Point p = map.getProjection().toScreenLocation(window.position);
			int x = p.x - v.getMeasuredWidth() / 2;
			int y = p.y + window.yOffset - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		paint.setColor(Color.rgb(0xE0, 0x30, 0x30));
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.position);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(map.myLocation.latitude,
					map.myLocation.longitude));
			paint.setColor(Color.rgb(0x20, 0x70, 0xE0));
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > SLOP) {
				dragging = true;
			}
			if (dragging) {
				pan(event.getX() - lastX, event.getY() - lastY, false);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				pan(event.getX() - lastX, event.getY() - lastY, true);
			} else {
				map.tap((int) event.getX(), (int) event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private void pan(float dx, float dy, boolean finished) {
		Point centre = new Point((int) (getWidth() / 2 - dx), (int) (getHeight() / 2 - dy));
		map.changeStatus(new MapStatus(map.getProjection().fromScreenLocation(centre), map.status.zoom), finished);
	}
}
