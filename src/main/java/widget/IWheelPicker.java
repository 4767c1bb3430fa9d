package widget;

import java.util.List;

/**
 * Setters configuring a wheel picker; setItemIndex refers to a position in the list given to
 * setData.
 */
public interface IWheelPicker {
	/**
	 * 设置数据源
	 * 
	 * @param items
	 *            数据
	 */
	void setData(List<String> items);

	/**
	 * 设置当前选择索引
	 * 
	 * @param index
	 */
	void setItemIndex(int index);

	/**
	 * 设置item未选中的颜色
	 * 
	 * @param textColor
	 */
	void setTextColor(int textColor);

	/**
	 * 设置当前选择的item文字颜色
	 * 
	 * @param textColorSelected
	 */
	void setCurrentTextColor(int textColorSelected);

	/**
	 * 设置item数目
	 * 
	 * @param count
	 */
	void setItemCount(int count);

	/**
	 * 设置子项间隔
	 * 
	 * @param height
	 */
	void setItemSpace(int height);

	/**
	 * 设置文字大小
	 * 
	 * @param textSize
	 */
	void setTextSize(int textSize);

	/**
	 * 设置wheelview的装饰
	 * <p>
	 * {@link AbstractWheelDecor}
	 * </p>
	 * 
	 * @param isADD
	 *            表示是添加还是移除
	 * @param decor
	 */
	void setWheelDecor(boolean isADD, AbstractWheelDecor decor);

	/**
	 * 添加wheelview的滚动监听回调
	 * 
	 * @param listener
	 */
	void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

	/**
	 * 清除wheelview缓存的view/数据
	 */
	void clearCache();
}
