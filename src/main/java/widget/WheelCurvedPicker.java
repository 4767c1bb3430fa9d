package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A wheel picker whose items look as if they sat on a drum: they shrink and fade towards the
 * top and bottom edges.
 */
public class WheelCurvedPicker extends AbstractWheelPicker {

	public WheelCurvedPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawItem(Canvas canvas, String item, float x, float y, float distance) {
		double angle = Math.min(Math.abs(distance), 1) * Math.PI / 2;
		float scale = (float) Math.cos(angle);
		int alpha = paint.getAlpha();
		paint.setAlpha((int) (255 * Math.max(scale, 0.2f)));
		canvas.save();
		canvas.scale(1, Math.max(scale, 0.1f), x, y);
		canvas.drawText(item, x, y - (paint.ascent() + paint.descent()) / 2, paint);
		canvas.restore();
		paint.setAlpha(alpha);
	}
}
