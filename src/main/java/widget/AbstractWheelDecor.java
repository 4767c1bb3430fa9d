package widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 静态装饰
 * 
 */
public abstract class AbstractWheelDecor {

	/**
	 * 绘制装饰的静态
	 * 
	 * @param canvas
	 * @param rectCurrentItem
	 *            滚定后的item
	 * @param rectVisable
	 *            正在选择的区域
	 * @param paint
	 */
	abstract public void drawDecor(Canvas canvas, Rect rectCurrentItem,
			Rect rectVisable, Paint paint);
}
