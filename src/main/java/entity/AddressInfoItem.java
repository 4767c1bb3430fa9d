package entity;

/**
 * Answer of user/editAddress for an addressId: one address to edit.
 */
public class AddressInfoItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private AddressEntity address;

		public AddressEntity getAddress() {
			return address;
		}

		public void setAddress(AddressEntity address) {
			this.address = address;
		}
	}

	public static class AddressEntity {
		private String consignee;
		private String phone;
		private String detail;
		private String provinceId;
		private String cityId;
		private AreaEntity province;
		private AreaEntity city;
		private AreaEntity district;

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

		public String getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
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
