/*
 * Carries a numeric code, a message and, under data, the user's id, token and phone as text.
 */
package entity;

/**
 * Answer of user/login, user/register and user/getAuthcode: the signed-in user, or why not.
 */
public class LoginUserItem {

	/**
	 * code is an int, so an answer without it reads as 0, the same as an explicit 0; data and
	 * message stay null when absent.
	 */
	private int code;
	private String message;
	private DataEntity data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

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
		private String userId;
		/**
		 * The token is held here as a plain string, like the id and phone.
		 */
		private String userToken;
		private String userPhone;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserToken() {
			return userToken;
		}

		public void setUserToken(String userToken) {
			this.userToken = userToken;
		}

		public String getUserPhone() {
			return userPhone;
		}

		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}
	}
}
