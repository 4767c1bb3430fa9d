/*
 * Lists the next choices in data as bare id and name pairs, with no titles or logos as in the
 * grouped answer, so the name is the only thing to show and the id is the only key of a choice.
 */
package entity;

import java.util.List;

/**
 * Answer of car/category for a series, a displacement or a year: the next choices.
 */
public class AddMyLoveCarListTwoItem {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity {
		private String carCategoryId;
		private String carCategoryName;

		public String getCarCategoryId() {
			return carCategoryId;
		}

		public void setCarCategoryId(String carCategoryId) {
			this.carCategoryId = carCategoryId;
		}

		public String getCarCategoryName() {
			return carCategoryName;
		}

		public void setCarCategoryName(String carCategoryName) {
			this.carCategoryName = carCategoryName;
		}
	}
}
