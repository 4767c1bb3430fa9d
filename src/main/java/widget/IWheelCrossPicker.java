package widget;

/**
 * 滚轮滑动方向
 * 
 */
interface IWheelCrossPicker {
	/**
	 * 设置方向
	 * 
	 * @param orientation
	 */
	void setOrientation(int orientation);
}
