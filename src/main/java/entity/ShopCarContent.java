package entity;

/**
 * One cart entry as the cart screen shows it: the entry, the letter of its group (its store's
 * name), and whether it is checked for checkout.
 */
public class ShopCarContent {

	private final String letter;
	private final ShopCarListItem.DataEntity item;
	private boolean checked = true;

	public ShopCarContent(String letter, ShopCarListItem.DataEntity item) {
		this.letter = letter;
		this.item = item;
	}

	public String getLetter() {
		return letter;
	}

	public ShopCarListItem.DataEntity getItem() {
		return item;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
