/*
 * Carries one car model's details in a single data object, not in a list as the grouped and choice
 * answers do; every field is plain text and starts null until set.
 */
package entity;

/**
 * Answer of car/category for one model: the car's details.
 */
public class AddMyLoveCarFiveItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private String carCategoryId;
		private String brand;
		private String series;
		/**
		 * The production date and displacement are kept as the text that was set, unparsed, so
		 * formatting or comparing them is left to the caller.
		 */
		private String proDate;
		private String displacement;

		public String getCarCategoryId() {
			return carCategoryId;
		}

		public void setCarCategoryId(String carCategoryId) {
			this.carCategoryId = carCategoryId;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getSeries() {
			return series;
		}

		public void setSeries(String series) {
			this.series = series;
		}

		public String getProDate() {
			return proDate;
		}

		public void setProDate(String proDate) {
			this.proDate = proDate;
		}

		public String getDisplacement() {
			return displacement;
		}

		public void setDisplacement(String displacement) {
			this.displacement = displacement;
		}
	}
}
