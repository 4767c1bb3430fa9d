/*
 * Lists matching areas in data, each with its own id and its parent's id, both as text; a caller
 * picking one must allow for a null or empty list.
 */
package entity;

import java.util.List;

/**
 * Answer of area/myArea: the areas found for a city name.
 */
public class GetCityId {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity {
		private String areaId;
		private String areaParentId;

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

		public String getAreaParentId() {
			return areaParentId;
		}

		public void setAreaParentId(String areaParentId) {
			this.areaParentId = areaParentId;
		}
	}
}
