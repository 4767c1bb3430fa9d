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
		private String isDefault;
		private AreaEntity province;
		private AreaEntity city;
		private AreaEntity district;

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
