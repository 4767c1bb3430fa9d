/*
 * Models one order as a tree. OrderInfoItem wraps a DataEntity with the consignee, address parts,
 * prices, number, time, payment type, memo and status; its data list holds one DataEntityInside
 * per shipment, and each shipment holds its SkusEntity lines. Every class in the tree implements
 * Serializable, so a whole order can be written to a stream as one object, provided the lists set
 * into it are serializable too. Prices and counts are kept as text, not numbers.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of order/order: one order with its address, shipments with their SKUs, prices and payment.
 */
public class OrderInfoItem implements Serializable {

	/**
	 * Null until setData. Every getter below returns its field as stored, with no defaults.
	 */
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * None of these classes declares a serialVersionUID, so the default derived from the class
	 * shape is used. Adding or removing a field makes previously serialized orders unreadable.
	 */
	public static class DataEntity implements Serializable {
		private String consignee;
		private String phone;
		private String provinceName;
		private String cityName;
		private String districtName;
		private String detail;
		/**
		 * Named data like the outer field, so the shipments are reached as getData().getData().
		 * Each entry is one shipment with its own SKU list.
		 */
		private List<DataEntityInside> data;
		/**
		 * goodsPrice, freight and payPrice are strings kept as given. No relation between them is
		 * computed here, so a caller that needs a total must parse them first.
		 */
		private String goodsPrice;
		private String freight;
		private String payPrice;
		private String orderNo;
		private String createTime;
		private String payType;
		private String memo;
		/**
		 * A String here, while OrderStatusItem keeps the status as an int. Code comparing the two
		 * must convert one side.
		 */
		private String orderStatus;

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getDistrictName() {
			return districtName;
		}

		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public List<DataEntityInside> getData() {
			return data;
		}

		public void setData(List<DataEntityInside> data) {
			this.data = data;
		}

		public String getGoodsPrice() {
			return goodsPrice;
		}

		public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		public String getFreight() {
			return freight;
		}

		public void setFreight(String freight) {
			this.freight = freight;
		}

		public String getPayPrice() {
			return payPrice;
		}

		public void setPayPrice(String payPrice) {
			this.payPrice = payPrice;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}

	/**
	 * One shipment: its shipping id and name, its tracking number, and the SKUs it carries.
	 */
	public static class DataEntityInside implements Serializable {
		private String shippingId;
		private String shippingName;
		private String trackingNumber;
		private List<SkusEntity> skus;

		public String getShippingId() {
			return shippingId;
		}

		public void setShippingId(String shippingId) {
			this.shippingId = shippingId;
		}

		public String getShippingName() {
			return shippingName;
		}

		public void setShippingName(String shippingName) {
			this.shippingName = shippingName;
		}

		public String getTrackingNumber() {
			return trackingNumber;
		}

		public void setTrackingNumber(String trackingNumber) {
			this.trackingNumber = trackingNumber;
		}

		public List<SkusEntity> getSkus() {
			return skus;
		}

		public void setSkus(List<SkusEntity> skus) {
			this.skus = skus;
		}
	}

	public static class SkusEntity implements Serializable {
		private String goodsId;
		private String skuId;
		private String skuName;
		private String skuLogo;
		private String skuPrice;
		/**
		 * The count of this SKU as text. A line total needs both amount and skuPrice parsed first;
		 * for example, "3" and "12.5" give 37.5.
		 */
		private String amount;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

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
