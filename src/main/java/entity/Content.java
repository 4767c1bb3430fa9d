package entity;

/**
 * One car of the grouped car list, with the letter or title of its group. Only the values that
 * the lists show and hand on are kept.
 */
public class Content {

	private final String letter;
	private final String carCategoryId;
	private final String carCategoryName;
	private final String logoImg;

	public Content(String letter, String carCategoryId, String carCategoryName, String carCategorType,
			String parentId, String treePath, String grade, String listOrder, String shortCut, String logoImg,
			String manufacturer, String series) {
		this.letter = letter;
		this.carCategoryId = carCategoryId;
		this.carCategoryName = carCategoryName;
		this.logoImg = logoImg;
	}

	public String getLetter() {
		return letter;
	}

	public String getCarCategoryId() {
		return carCategoryId;
	}

	public String getCarCategoryName() {
		return carCategoryName;
	}

	public String getLogoImg() {
		return logoImg;
	}
}
