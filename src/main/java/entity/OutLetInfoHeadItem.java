/*
 * Wraps one store's DataEntity: its name, sign, opening and closing times, address, distance and
 * label as text, a list of picture addresses, and a list of GoodsCategoryEntity, each giving a
 * category's id, name and logo image. Nothing is computed here; each accessor returns or replaces
 * its field as given.
 */
package entity;

import java.util.List;

/**
 * Answer of store/store: one store with its pictures and goods categories.
 */
public class OutLetInfoHeadItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private String storeName;
		private String sign;
		/**
		 * openTime and closedTime are plain strings. Nothing here parses them or checks that
		 * opening comes before closing, so a caller deciding whether the store is open must parse
		 * both.
		 */
		private String openTime;
		private String closedTime;
		private String storeAddr;
		/**
		 * Distance is text. Sorting stores by it relies on numeric parsing, which SortList does
		 * only when both values parse as numbers.
		 */
		private String distance;
		private String label;
		/**
		 * Image addresses as strings. The list may be null or empty, and nothing here guards
		 * either case.
		 */
		private List<String> imgs;
		private List<GoodsCategoryEntity> goodsCategory;

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getOpenTime() {
			return openTime;
		}

		public void setOpenTime(String openTime) {
			this.openTime = openTime;
		}

		public String getClosedTime() {
			return closedTime;
		}

		public void setClosedTime(String closedTime) {
			this.closedTime = closedTime;
		}

		public String getStoreAddr() {
			return storeAddr;
		}

		public void setStoreAddr(String storeAddr) {
			this.storeAddr = storeAddr;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public List<String> getImgs() {
			return imgs;
		}

		public void setImgs(List<String> imgs) {
			this.imgs = imgs;
		}

		public List<GoodsCategoryEntity> getGoodsCategory() {
			return goodsCategory;
		}

		public void setGoodsCategory(List<GoodsCategoryEntity> goodsCategory) {
			this.goodsCategory = goodsCategory;
		}
	}

	/**
	 * Its fields match TainListItem.DataEntity apart from memo, but the two are unrelated types
	 * and can't be assigned to each other.
	 */
	public static class GoodsCategoryEntity {
		private String goodsCategoryId;
		private String goodsCategoryName;
		private String logoImg;

		public String getGoodsCategoryId() {
			return goodsCategoryId;
		}

		public void setGoodsCategoryId(String goodsCategoryId) {
			this.goodsCategoryId = goodsCategoryId;
		}

		public String getGoodsCategoryName() {
			return goodsCategoryName;
		}

		public void setGoodsCategoryName(String goodsCategoryName) {
			this.goodsCategoryName = goodsCategoryName;
		}

		public String getLogoImg() {
			return logoImg;
		}

		public void setLogoImg(String logoImg) {
			this.logoImg = logoImg;
		}
	}
}
