/*
 * Carries the home page as one data object beside a message: the user's car, the store, and three
 * activity lists named top, middel and bottom. Each part is a plain bean of text fields with
 * getters and setters, and nothing ties them together, so a null userCar or store must be handled
 * separately. The three lists differ in shape: top entries point at goods categories, middel
 * entries hold only a picture, and bottom entries describe an activity with an id and a type.
 */
package entity;

import java.util.List;

/**
 * Answer of index/index: the home page for a user (or a guest) and a store.
 */
public class IndexItems {

	/**
	 * message sits beside data, not inside it, and is the only text at this level; it can be set
	 * even when data is null.
	 */
	private String message;
	private DataEntity data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		/**
		 * userCar is null whenever no car was set, so check it before reading its fields.
		 */
		private UserCarEntity userCar;
		private StoreEntity store;
		private List<ActivityTopEntity> activityTop;
		/**
		 * The list setters store the list passed in, not a copy, so changes through either
		 * reference show in both.
		 */
		private List<ActivityMiddelEntity> activityMiddel;
		private List<ActivityBottomEntity> activityBottom;

		public UserCarEntity getUserCar() {
			return userCar;
		}

		public void setUserCar(UserCarEntity userCar) {
			this.userCar = userCar;
		}

		public StoreEntity getStore() {
			return store;
		}

		public void setStore(StoreEntity store) {
			this.store = store;
		}

		public List<ActivityTopEntity> getActivityTop() {
			return activityTop;
		}

		public void setActivityTop(List<ActivityTopEntity> activityTop) {
			this.activityTop = activityTop;
		}

		public List<ActivityMiddelEntity> getActivityMiddel() {
			return activityMiddel;
		}

		public void setActivityMiddel(List<ActivityMiddelEntity> activityMiddel) {
			this.activityMiddel = activityMiddel;
		}

		public List<ActivityBottomEntity> getActivityBottom() {
			return activityBottom;
		}

		public void setActivityBottom(List<ActivityBottomEntity> activityBottom) {
			this.activityBottom = activityBottom;
		}
	}

	/**
	 * Carries two distinct ids, the user's car (userCarId) and its car category (carCategoryId),
	 * both as text, together with brand, models, logo and saleName.
	 */
	public static class UserCarEntity {
		private String userCarId;
		private String carCategoryId;
		private String brand;
		private String models;
		private String logoImg;
		private String saleName;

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

		public String getLogoImg() {
			return logoImg;
		}

		public void setLogoImg(String logoImg) {
			this.logoImg = logoImg;
		}

		public String getSaleName() {
			return saleName;
		}

		public void setSaleName(String saleName) {
			this.saleName = saleName;
		}
	}

	public static class StoreEntity {
		private String storeId;
		private String storeName;

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}
	}

	/**
	 * goodsCategoryType is text, so branch on it with equals, not ==, since two equal strings can
	 * be distinct objects.
	 */
	public static class ActivityTopEntity {
		private String logoImg;
		private String goodsCategoryName;
		private String goodsCategoryType;
		private String goodsCategoryId;

		public String getLogoImg() {
			return logoImg;
		}

		public void setLogoImg(String logoImg) {
			this.logoImg = logoImg;
		}

		public String getGoodsCategoryName() {
			return goodsCategoryName;
		}

		public void setGoodsCategoryName(String goodsCategoryName) {
			this.goodsCategoryName = goodsCategoryName;
		}

		public String getGoodsCategoryType() {
			return goodsCategoryType;
		}

		public void setGoodsCategoryType(String goodsCategoryType) {
			this.goodsCategoryType = goodsCategoryType;
		}

		public String getGoodsCategoryId() {
			return goodsCategoryId;
		}

		public void setGoodsCategoryId(String goodsCategoryId) {
			this.goodsCategoryId = goodsCategoryId;
		}
	}

	/**
	 * Holds just activityImg; a middel entry has no id, so it identifies nothing beyond its
	 * picture.
	 */
	public static class ActivityMiddelEntity {
		private String activityImg;

		public String getActivityImg() {
			return activityImg;
		}

		public void setActivityImg(String activityImg) {
			this.activityImg = activityImg;
		}
	}

	/**
	 * activityType is text like the other fields, so code that branches on it compares strings,
	 * and an unknown or null type needs its own case.
	 */
	public static class ActivityBottomEntity {
		private String activityId;
		private String activityName;
		private String activityTitle;
		private String activityLogo;
		private String activityType;

		public String getActivityId() {
			return activityId;
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		public String getActivityName() {
			return activityName;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public String getActivityTitle() {
			return activityTitle;
		}

		public void setActivityTitle(String activityTitle) {
			this.activityTitle = activityTitle;
		}

		public String getActivityLogo() {
			return activityLogo;
		}

		public void setActivityLogo(String activityLogo) {
			this.activityLogo = activityLogo;
		}

		public String getActivityType() {
			return activityType;
		}

		public void setActivityType(String activityType) {
			this.activityType = activityType;
		}
	}
}
