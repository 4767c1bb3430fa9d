/*
 * Describes one goods for its detail view. data holds the name, price, quantity and sign as text,
 * two picture lists, the attribute rows to choose from, and the SKUs. Each attribute row is a
 * title with its values, and each SKU lists the attribute values it stands for under the same
 * attributeValueId, so a choice of one value per row can be matched to a SKU by comparing ids. No
 * goodsId is kept here, so a caller must hold it from elsewhere.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of goods/goods and index/activity: one goods with its pictures, attributes and SKUs.
 */
public class GoodsInfoItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private String goodsName;
		/**
		 * The price and quantity are text: parse them before any arithmetic, and expect null when
		 * they were never set.
		 */
		private String goodsPrice;
		private String quantity;
		private String sign;
		private String goodsImg;
		/**
		 * imgs and carouselImgs are separate lists that may differ in length, and either one can
		 * be null.
		 */
		private List<ImgsEntity> imgs;
		private List<CarouselImgsEntity> carouselImgs;
		private List<AttributeNamesEntity> attributeNames;
		private List<SkusEntity> skus;

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getGoodsPrice() {
			return goodsPrice;
		}

		public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		public String getQuantity() {
			return quantity;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getGoodsImg() {
			return goodsImg;
		}

		public void setGoodsImg(String goodsImg) {
			this.goodsImg = goodsImg;
		}

		public List<ImgsEntity> getImgs() {
			return imgs;
		}

		public void setImgs(List<ImgsEntity> imgs) {
			this.imgs = imgs;
		}

		public List<CarouselImgsEntity> getCarouselImgs() {
			return carouselImgs;
		}

		public void setCarouselImgs(List<CarouselImgsEntity> carouselImgs) {
			this.carouselImgs = carouselImgs;
		}

		public List<AttributeNamesEntity> getAttributeNames() {
			return attributeNames;
		}

		public void setAttributeNames(List<AttributeNamesEntity> attributeNames) {
			this.attributeNames = attributeNames;
		}

		public List<SkusEntity> getSkus() {
			return skus;
		}

		public void setSkus(List<SkusEntity> skus) {
			this.skus = skus;
		}
	}

	/**
	 * ImgsEntity and CarouselImgsEntity each hold only a url, but they are separate types, so a
	 * list of one cannot be assigned to the other without copying.
	 */
	public static class ImgsEntity {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static class CarouselImgsEntity {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static class AttributeNamesEntity {
		private String attributeTitle;
		private List<AttributeValuesEntity> attributeValues;

		public String getAttributeTitle() {
			return attributeTitle;
		}

		public void setAttributeTitle(String attributeTitle) {
			this.attributeTitle = attributeTitle;
		}

		public List<AttributeValuesEntity> getAttributeValues() {
			return attributeValues;
		}

		public void setAttributeValues(List<AttributeValuesEntity> attributeValues) {
			this.attributeValues = attributeValues;
		}
	}

	/**
	 * A value to choose from. It has the same two fields as AttributesEntity but not the same
	 * type, so match the two by equal attributeValueId strings, comparing with equals rather than
	 * ==.
	 */
	public static class AttributeValuesEntity {
		private String attributeValueId;
		private String attributeValueName;

		public String getAttributeValueId() {
			return attributeValueId;
		}

		public void setAttributeValueId(String attributeValueId) {
			this.attributeValueId = attributeValueId;
		}

		public String getAttributeValueName() {
			return attributeValueName;
		}

		public void setAttributeValueName(String attributeValueName) {
			this.attributeValueName = attributeValueName;
		}
	}

	/**
	 * Only SkusEntity and AttributesEntity implement Serializable. A SKU can therefore go through
	 * Java serialization as long as its attributes list is itself serializable, while DataEntity
	 * and the other nested types cannot.
	 */
	public static class SkusEntity implements Serializable {
		private String skuId;
		private String skuName;
		private String skuLogo;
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

		public List<AttributesEntity> getAttributes() {
			return attributes;
		}

		public void setAttributes(List<AttributesEntity> attributes) {
			this.attributes = attributes;
		}
	}

	public static class AttributesEntity implements Serializable {
		private String attributeValueId;
		private String attributeValueName;

		public String getAttributeValueId() {
			return attributeValueId;
		}

		public void setAttributeValueId(String attributeValueId) {
			this.attributeValueId = attributeValueId;
		}

		public String getAttributeValueName() {
			return attributeValueName;
		}

		public void setAttributeValueName(String attributeValueName) {
			this.attributeValueName = attributeValueName;
		}
	}
}
