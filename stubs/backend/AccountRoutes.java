package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend replacement: the users' accounts.
 */
final class AccountRoutes {

	private AccountRoutes() {
	}

	static void addAll(final BackendServer backend) {
	}

	/** The name a user shows under: the nickname, else the phone. */
	static String name(JSONObject user) {
		String name = user.getString("userName");
		return name == null || name.isEmpty() ? user.getString("phone") : name;
	}
}
