/*
 * Wraps a DataEntity with three parts. The first is a PageEntity whose list holds one page of
 * stores, each a ListEntity with id, name, address, image, distance and score. The others are the
 * cities for the filter, as AreaItem-shaped CityListEntity objects, and the store types, each just
 * a name. Reading a store goes through getData().getPage().getList(), and any step may be null.
 */
package entity;

import java.util.List;

/**
 * Answer of store/stores: one page of stores with the filters' cities and store types.
 */
public class OutLetItems {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		/**
		 * Holds only the list, with no page number or total, so whether more pages follow can't be
		 * read from this object.
		 */
		private PageEntity page;
		private List<CityListEntity> cityList;
		private List<StoreTypesEntity> storeTypes;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}

		public List<CityListEntity> getCityList() {
			return cityList;
		}

		public void setCityList(List<CityListEntity> cityList) {
			this.cityList = cityList;
		}

		public List<StoreTypesEntity> getStoreTypes() {
			return storeTypes;
		}

		public void setStoreTypes(List<StoreTypesEntity> storeTypes) {
			this.storeTypes = storeTypes;
		}
	}

	public static class PageEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}
	}

	public static class ListEntity {
		private String storeId;
		private String storeName;
		private String storeAddr;
		private String storeImg;
		private String distance;
		/**
		 * Score and distance are strings. SortList compares them as numbers when both parse;
		 * otherwise it compares them as text, where "10" sorts before "9".
		 */
		private String totalScore;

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

		public String getStoreAddr() {
			return storeAddr;
		}

		public void setStoreAddr(String storeAddr) {
			this.storeAddr = storeAddr;
		}

		public String getStoreImg() {
			return storeImg;
		}

		public void setStoreImg(String storeImg) {
			this.storeImg = storeImg;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getTotalScore() {
			return totalScore;
		}

		public void setTotalScore(String totalScore) {
			this.totalScore = totalScore;
		}
	}

	/**
	 * Adds no members to AreaItem, so each city has exactly AreaItem's fields.
	 */
	public static class CityListEntity extends AreaItem {
	}

	public static class StoreTypesEntity {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
