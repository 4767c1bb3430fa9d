/*
 * Wraps a message and a DataEntity. The DataEntity holds the user's name, phone and image, plus
 * four pending counts for payment, shipping, receipt and evaluation, all as strings.
 */
package entity;

/**
 * Answer of user/userInfo: the user's name, phone and photo, and the counts of their orders waiting on them.
 */
public class UserInfoItem {

	/**
	 * Nothing here links message and data; either may be null.
	 */
	private String message;
	private DataEntity data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private String userName;
		private String userPhone;
		private String userImg;
		/**
		 * The four pending counts are strings. Turning them into numbers with Integer.parseInt
		 * throws NumberFormatException on null, empty or non-numeric text, so a caller must guard
		 * each one.
		 */
		private String pendingPayment;
		private String pendingShipped;
		private String pendingReceipt;
		private String pendingEvaluate;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserPhone() {
			return userPhone;
		}

		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}

		public String getUserImg() {
			return userImg;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}

		public String getPendingPayment() {
			return pendingPayment;
		}

		public void setPendingPayment(String pendingPayment) {
			this.pendingPayment = pendingPayment;
		}

		public String getPendingShipped() {
			return pendingShipped;
		}

		public void setPendingShipped(String pendingShipped) {
			this.pendingShipped = pendingShipped;
		}

		public String getPendingReceipt() {
			return pendingReceipt;
		}

		public void setPendingReceipt(String pendingReceipt) {
			this.pendingReceipt = pendingReceipt;
		}

		public String getPendingEvaluate() {
			return pendingEvaluate;
		}

		public void setPendingEvaluate(String pendingEvaluate) {
			this.pendingEvaluate = pendingEvaluate;
		}
	}
}
