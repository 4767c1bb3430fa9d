/*
 * Wraps a list of DataEntity addresses, each with its id, consignee, phone, detail line, default
 * flag and three AreaItem parts for province, city and district. OrderPreviewItem.AddressEntity
 * extends this DataEntity, so these fields also shape the preview's address.
 */
package entity;

import java.util.List;

/**
 * Answer of user/address: the user's delivery addresses.
 */
public class UserReceiveAddress {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity {
		private String addressId;
		private String consignee;
		private String phone;
		private String detail;
		/**
		 * The default flag is a String, not a boolean. Compare it with equals against the value
		 * the answer uses, and expect null when it is absent.
		 */
		private String isDefault;
		/**
		 * Province, city and district are separate AreaItem objects, and any may be null. Building
		 * a full address line needs a check on each.
		 */
		private AreaItem province;
		private AreaItem city;
		private AreaItem district;

		public String getAddressId() {
			return addressId;
		}

		public void setAddressId(String addressId) {
			this.addressId = addressId;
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

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(String isDefault) {
			this.isDefault = isDefault;
		}

		public AreaItem getProvince() {
			return province;
		}

		public void setProvince(AreaItem province) {
			this.province = province;
		}

		public AreaItem getCity() {
			return city;
		}

		public void setCity(AreaItem city) {
			this.city = city;
		}

		public AreaItem getDistrict() {
			return district;
		}

		public void setDistrict(AreaItem district) {
			this.district = district;
		}
	}
}
