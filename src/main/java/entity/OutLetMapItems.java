/*
 * Wraps a list of DataEntity, one per store, each with an area id, name, address, image, latitude
 * and longitude, all as strings.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of store/storesMap: the stores around a point with their coordinates.
 */
public class OutLetMapItems {

	/**
	 * The wrapper is not Serializable but each DataEntity is. Single stores, or serializable lists
	 * of them, can be serialized, while this outer object cannot.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity implements Serializable {
		private String areaId;
		private String storeName;
		private String storeAddr;
		private String storeImg;
		/**
		 * lat and lng are text. Placing a store on a map needs Double.parseDouble, which throws
		 * NumberFormatException on empty or malformed text and NullPointerException on null.
		 */
		private String lat;
		private String lng;

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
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
