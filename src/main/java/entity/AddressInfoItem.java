/*
 * Wraps one address under data.address. AddressEntity inherits every field of
 * UserReceiveAddress.DataEntity and adds the province and city ids as text, so it can be passed
 * wherever that type is expected.
 */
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

	public static class AddressEntity extends UserReceiveAddress.DataEntity {
		private String provinceId;
		private String cityId;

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
	}
}
