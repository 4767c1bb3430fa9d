/*
 * Wraps a list of cart entries. Each DataEntity holds a cart id, an amount, its store's id and
 * name, and a SkuEntity with the SKU's id, name, logo, price and a list of AttributesEntity title
 * and value pairs. The nested classes are Serializable while the wrapper is not, so entries can be
 * serialized on their own, as in SkuIntentItem's skuList.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of cart/carts: the user's cart entries.
 */
public class ShopCarListItem {

	/**
	 * Null until set. Entries keep the order the list holds; grouping them by store is left to the
	 * caller.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity implements Serializable {
		private String cartId;
		/**
		 * amount is text. A line total needs both amount and skuPrice parsed; for example, amount
		 * "2" and skuPrice "35.5" give 71.0.
		 */
		private String amount;
		private String storeId;
		/**
		 * storeName sits beside storeId on every entry, so the same name repeats for each entry of
		 * one store.
		 */
		private String storeName;
		private SkuEntity sku;

		public String getCartId() {
			return cartId;
		}

		public void setCartId(String cartId) {
			this.cartId = cartId;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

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

		public SkuEntity getSku() {
			return sku;
		}

		public void setSku(SkuEntity sku) {
			this.sku = sku;
		}
	}

	public static class SkuEntity implements Serializable {
		private String skuId;
		private String skuName;
		private String skuLogo;
		private String skuPrice;
		/**
		 * Each entry pairs an attribute's title with the chosen value's name. The list stays null
		 * if it is never set.
		 */
		private List<AttributesEntity> attributes;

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

		public List<AttributesEntity> getAttributes() {
			return attributes;
		}

		public void setAttributes(List<AttributesEntity> attributes) {
			this.attributes = attributes;
		}
	}

	public static class AttributesEntity implements Serializable {
		private String attributeTitle;
		private String attributeValueName;

		public String getAttributeTitle() {
			return attributeTitle;
		}

		public void setAttributeTitle(String attributeTitle) {
			this.attributeTitle = attributeTitle;
		}

		public String getAttributeValueName() {
			return attributeValueName;
		}

		public void setAttributeValueName(String attributeValueName) {
			this.attributeValueName = attributeValueName;
		}
	}
}
