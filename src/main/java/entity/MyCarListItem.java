/*
 * Holds a list of the user's cars, one DataEntity per car, with every value kept as a String. The
 * outer object only wraps that list; all detail sits in the nested type, reached through
 * getData().
 */
package entity;

import java.util.List;

/**
 * Answer of car/myCarList: the user's cars.
 */
public class MyCarListItem {

	/**
	 * Stays null until setData is called. Nothing here creates an empty list, so a missing list
	 * and an empty one are different states.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * One car. Every field is a String, including numeric ones such as mileage and flags such as
	 * isdefault, so any arithmetic or comparison needs parsing and must allow for null or
	 * non-numeric text.
	 */
	public static class DataEntity {
		private String userCarId;
		private String carCategoryId;
		/**
		 * The accessor names make the property all lower case, isdefault, unlike isDefault in
		 * UserReceiveAddress.DataEntity. Renaming the accessors changes the property name a
		 * bean-based mapper uses.
		 */
		private String isdefault;
		private String roadTime;
		private String mileage;
		private String brand;
		private String models;
		private String displacement;
		private String productiveYear;
		private String saleName;
		private String logoImg;
		private String manufacturer;
		private String levelId;
		private String series;

		public String getUserCarId() {
			return userCarId;
		}

		public void setUserCarId(String userCarId) {
			this.userCarId = userCarId;
		}

		public String getCarCategoryId() {
			return carCategoryId;
		}

		public void setCarCategoryId(String carCategoryId) {
			this.carCategoryId = carCategoryId;
		}

		public String getIsdefault() {
			return isdefault;
		}

		public void setIsdefault(String isdefault) {
			this.isdefault = isdefault;
		}

		public String getRoadTime() {
			return roadTime;
		}

		public void setRoadTime(String roadTime) {
			this.roadTime = roadTime;
		}

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getModels() {
			return models;
		}

		public void setModels(String models) {
			this.models = models;
		}

		public String getDisplacement() {
			return displacement;
		}

		public void setDisplacement(String displacement) {
			this.displacement = displacement;
		}

		public String getProductiveYear() {
			return productiveYear;
		}

		public void setProductiveYear(String productiveYear) {
			this.productiveYear = productiveYear;
		}

		public String getSaleName() {
			return saleName;
		}

		public void setSaleName(String saleName) {
			this.saleName = saleName;
		}

		public String getLogoImg() {
			return logoImg;
		}

		public void setLogoImg(String logoImg) {
			this.logoImg = logoImg;
		}

		public String getManufacturer() {
			return manufacturer;
		}

		public void setManufacturer(String manufacturer) {
			this.manufacturer = manufacturer;
		}

		public String getLevelId() {
			return levelId;
		}

		public void setLevelId(String levelId) {
			this.levelId = levelId;
		}

		public String getSeries() {
			return series;
		}

		public void setSeries(String series) {
			this.series = series;
		}
	}
}
