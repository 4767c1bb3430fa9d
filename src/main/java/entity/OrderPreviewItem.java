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

	public static class AddressEntity {
		private String addressId;
		private String phone;
		private String consignee;
		private String detail;
		private AreaEntity province;
		private AreaEntity city;
		private AreaEntity district;

		public String getAddressId() {
			return addressId;
		}

		public void setAddressId(String addressId) {
			this.addressId = addressId;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public AreaEntity getProvince() {
			return province;
		}

		public void setProvince(AreaEntity province) {
			this.province = province;
		}

		public AreaEntity getCity() {
			return city;
		}

		public void setCity(AreaEntity city) {
			this.city = city;
		}

		public AreaEntity getDistrict() {
			return district;
		}

		public void setDistrict(AreaEntity district) {
			this.district = district;
		}
	}

	public static class AreaEntity {
		private String areaName;

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
}
