/*
 * Holds a maintenance package: data has a total price and a list of items. Each item is a goods
 * category with a logo, a memo and its SKUs, and each SKU carries its price and amount as text.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of goods/maintain: the maintenance package of a category for a car and store.
 */
public class MainTainItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		/**
		 * totalPrice is taken as given. Nothing here sums the SKU prices, so it can disagree with
		 * them, and both are strings that must be parsed before comparing.
		 */
		private String totalPrice;
		private List<ItemsEntity> items;

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public List<ItemsEntity> getItems() {
			return items;
		}

		public void setItems(List<ItemsEntity> items) {
			this.items = items;
		}
	}

	public static class ItemsEntity {
		private String goodsCategoryId;
		private String goodsCategoryName;
		private String logoImg;
		private String memo;
		private List<SkusEntity> skus;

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

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public List<SkusEntity> getSkus() {
			return skus;
		}

		public void setSkus(List<SkusEntity> skus) {
			this.skus = skus;
		}
	}

	/**
	 * Only SkusEntity implements Serializable, and all its fields are strings, so a single SKU can
	 * be put through Java serialization while the items and data objects cannot.
	 */
	public static class SkusEntity implements Serializable {
		private String skuId;
		private String skuName;
		private String skuLogo;
		private String skuPrice;
		/**
		 * amount and skuPrice are text, so a line total needs both parsed first: "2" and "35.00"
		 * give 70.00.
		 */
		private String amount;

		public String getSkuId() {
			return skuId;
		}

		public void setSkuId(String skuId) {
			this.skuId = skuId;
		}

		public String getSkuName() {
			return skuName;
		}

		public void setSkuName(String skuName) {
			this.skuName = skuName;
		}

		public String getSkuLogo() {
			return skuLogo;
		}

		public void setSkuLogo(String skuLogo) {
			this.skuLogo = skuLogo;
		}

		public String getSkuPrice() {
			return skuPrice;
		}

		public void setSkuPrice(String skuPrice) {
			this.skuPrice = skuPrice;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
