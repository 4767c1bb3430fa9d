/*
 * Holds a page of orders under data.list. Each order carries an id, a number, a status and an
 * amount as text, and a single SkuEntity rather than a list.
 */
package entity;

import java.util.List;

/**
 * Answer of order/orders: one page of the user's orders of a status.
 */
public class MyAllOrderItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}
	}

	public static class ListEntity {
		private String orderId;
		private String orderNo;
		/**
		 * orderStatus is text, so code that branches on it compares strings with equals, and an
		 * unexpected value needs a default path.
		 */
		private String orderStatus;
		/**
		 * The order's skuAmount and its sku's amount are separate fields, and nothing here keeps
		 * them equal.
		 */
		private String skuAmount;
		private SkuEntity sku;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getSkuAmount() {
			return skuAmount;
		}

		public void setSkuAmount(String skuAmount) {
			this.skuAmount = skuAmount;
		}

		public SkuEntity getSku() {
			return sku;
		}

		public void setSku(SkuEntity sku) {
			this.sku = sku;
		}
	}

	/**
	 * A SKU inside an order. Unlike MainTainItem.SkusEntity, it has no skuId and does not
	 * implement Serializable.
	 */
	public static class SkuEntity {
		private String skuName;
		/**
		 * skuPrice is text such as "35.00", so parse it before multiplying by an amount.
		 */
		private String skuPrice;
		private String skuLogo;
		private String amount;

		public String getSkuName() {
			return skuName;
		}

		public void setSkuName(String skuName) {
			this.skuName = skuName;
		}

		public String getSkuPrice() {
			return skuPrice;
		}

		public void setSkuPrice(String skuPrice) {
			this.skuPrice = skuPrice;
		}

		public String getSkuLogo() {
			return skuLogo;
		}

		public void setSkuLogo(String skuLogo) {
			this.skuLogo = skuLogo;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
