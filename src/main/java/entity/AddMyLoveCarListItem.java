/*
 * Groups cars under titles: data is a list of groups, each a title with its cars, and each car is
 * a CarsEntity of eleven text fields. Content's constructor takes the same eleven values plus a
 * letter and keeps only the letter, id, name and logo, so the other fields matter only while this
 * answer itself is held.
 */
package entity;

import java.util.List;

/**
 * Answer of car/category for the brands and for a brand's series: the cars grouped under titles.
 */
public class AddMyLoveCarListItem {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * One group, whose title and cars are null until set. setCars keeps the list passed in rather
	 * than a copy, so later changes to that list show through getCars.
	 */
	public static class DataEntity {
		private String title;
		private List<CarsEntity> cars;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<CarsEntity> getCars() {
			return cars;
		}

		public void setCars(List<CarsEntity> cars) {
			this.cars = cars;
		}
	}

	public static class CarsEntity {
		private String carCategoryId;
		private String carCategoryName;
		private String carCategorType;
		private String parentId;
		private String treePath;
		private String grade;
		/**
		 * listOrder is text, so sorting on it directly compares characters and puts "10" before
		 * "9"; parse it to an int first for a numeric order.
		 */
		private String listOrder;
		private String shortCut;
		private String logoImg;
		private String manufacturer;
		private String series;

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

		public String getCarCategorType() {
			return carCategorType;
		}

		public void setCarCategorType(String carCategorType) {
			this.carCategorType = carCategorType;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getTreePath() {
			return treePath;
		}

		public void setTreePath(String treePath) {
			this.treePath = treePath;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public String getListOrder() {
			return listOrder;
		}

		public void setListOrder(String listOrder) {
			this.listOrder = listOrder;
		}

		public String getShortCut() {
			return shortCut;
		}

		public void setShortCut(String shortCut) {
			this.shortCut = shortCut;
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

		public String getSeries() {
			return series;
		}

		public void setSeries(String series) {
			this.series = series;
		}
	}
}
