/*
 * Lists stores in data, each with an id, a name, an address, a type, and a latitude and longitude
 * kept as text.
 */
package entity;

import java.util.List;

/**
 * Answer of index/stores: the stores near a point, nearest first.
 */
public class IndexStoresItem {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity {
		private String storeId;
		private String storeName;
		private String storeAddr;
		private String type;
		/**
		 * lat and lng are strings, so placing a store means parsing each to a double, for example
		 * "31.23" to 31.23, and handling null or malformed text, on which Double.parseDouble
		 * throws.
		 */
		private String lat;
		private String lng;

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

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}
	}
}
