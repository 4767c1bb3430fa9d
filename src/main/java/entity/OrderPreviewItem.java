/*
 * Wraps the preview's DataEntity, which pairs a delivery address with the goods price, freight and
 * amount to pay, all kept as strings.
 */
package entity;

/**
 * Answer of order/previewOrder: the prices of an order and the address it goes to.
 */
public class OrderPreviewItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private AddressEntity address;
		private String goodsPrice;
		private String freight;
		private String payPrice;

		public AddressEntity getAddress() {
			return address;
		}

		public void setAddress(AddressEntity address) {
			this.address = address;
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
	}

	/**
	 * Adds nothing to UserReceiveAddress.DataEntity, so the preview's address has exactly the
	 * fields of a saved address. Changing that class changes this one too.
	 */
	public static class AddressEntity extends UserReceiveAddress.DataEntity {
	}
}
