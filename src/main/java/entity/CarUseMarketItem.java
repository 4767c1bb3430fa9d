/*
 * Lists categories in data, each with an id, a name and a logo, all text. The list and its fields
 * are null until set, and setData keeps the caller's list rather than a copy.
 */
package entity;

import java.util.List;

/**
 * Answer of goods/goodsCategory: the categories under a category.
 */
public class CarUseMarketItem {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity {
		private String goodsCategoryId;
		private String goodsCategoryName;
		/**
		 * logoImg is kept as given, and nothing here checks that it is a usable image address.
		 */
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
