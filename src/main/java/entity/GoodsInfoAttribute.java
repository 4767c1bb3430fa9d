package entity;

/**
 * One attribute value chip of the goods detail popup: its position in its row, the value, and
 * whether it is picked.
 */
public class GoodsInfoAttribute {

	private int position;
	private GoodsInfoItem.AttributeValuesEntity attribute;
	private boolean select;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public GoodsInfoItem.AttributeValuesEntity getAttribute() {
		return attribute;
	}

	public void setAttribute(GoodsInfoItem.AttributeValuesEntity attribute) {
		this.attribute = attribute;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
