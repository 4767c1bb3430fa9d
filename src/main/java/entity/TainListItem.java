/*
 * Wraps a status code and a list of DataEntity, each a goods category's id, name, logo image and
 * memo text. The code sits beside the data, so a caller can check it before reading the list.
 * Every class here is Serializable.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of goods/maintains: the maintenance items one can choose.
 */
public class TainListItem implements Serializable {

	/**
	 * The code is a String, so comparisons must use equals, not ==.
	 */
	private String code;
	private List<DataEntity> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * No serialVersionUID is declared, so the default computed from the class shape applies.
	 * Changing the fields breaks reading previously serialized objects.
	 */
	public static class DataEntity implements Serializable {
		private String goodsCategoryId;
		private String goodsCategoryName;
		private String logoImg;
		private String memo;

		public String getGoodsCategoryId() {
			return goodsCategoryId;
		}

		public void setGoodsCategoryId(String goodsCategoryId) {
			this.goodsCategoryId = goodsCategoryId;
		}

		public String getGoodsCategoryName() {
			return goodsCategoryName;
		}

		public void setGoodsCategoryName(String goodsCategoryName) {
			this.goodsCategoryName = goodsCategoryName;
		}

		public String getLogoImg() {
			return logoImg;
		}

		public void setLogoImg(String logoImg) {
			this.logoImg = logoImg;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
