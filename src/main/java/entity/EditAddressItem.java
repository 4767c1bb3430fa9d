/*
 * Carries three lists under data, for provinces, cities and districts. Each entry is an AreaItem
 * with an id and a name and nothing more.
 */
package entity;

import java.util.List;

/**
 * Answer of user/editAddress for an areaId: the provinces, and the cities and districts around that area.
 */
public class EditAddressItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private List<ProvinceEntity> provinceList;
		private List<CityEntity> cityList;
		private List<DistrictEntity> districtList;

		public List<ProvinceEntity> getProvinceList() {
			return provinceList;
		}

		public void setProvinceList(List<ProvinceEntity> provinceList) {
			this.provinceList = provinceList;
		}

		public List<CityEntity> getCityList() {
			return cityList;
		}

		public void setCityList(List<CityEntity> cityList) {
			this.cityList = cityList;
		}

		public List<DistrictEntity> getDistrictList() {
			return districtList;
		}

		public void setDistrictList(List<DistrictEntity> districtList) {
			this.districtList = districtList;
		}
	}

	/**
	 * The three entity types add no fields to AreaItem, so shared code can handle any of them as
	 * AreaItem, and likewise AddressProvinceItem and the other types that extend it.
	 */
	public static class ProvinceEntity extends AreaItem {
	}

	public static class CityEntity extends AreaItem {
	}

	public static class DistrictEntity extends AreaItem {
	}
}
