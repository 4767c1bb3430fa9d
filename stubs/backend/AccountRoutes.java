package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Part of the backend replacement: the users' accounts, verification codes, profile, uploads and
 * feedback. The SMS gateway is outside: a code is kept here and printed instead of sent.
 */
final class AccountRoutes {

	/** Codes one phone may be sent for one purpose. */
	static final int SEND_LIMIT = 5;

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountRoutes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// A code for a phone: type 1 to register a new phone, 2 to reset a password.
		backend.route("user/getAuthcode", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				String phone = request.required("phone", "请输入手机号");
				String type = request.str("type");
				JSONObject user = state.find("users", "phone", phone);
				if ("1".equals(type) && user != null) {
					throw new BackendServer.Fail(201, "该手机号已注册");
				}
				if ("2".equals(type) && user == null) {
					throw new BackendServer.Fail(202, "该手机号未注册");
				}
				String key = phone + "/" + type;
				JSONObject sent = state.find("authcodes", "key", key);
				if (sent == null) {
					sent = new JSONObject();
					sent.put("key", key);
					state.list("authcodes").add(sent);
				}
				if (sent.getIntValue("count") >= SEND_LIMIT) {
					throw new BackendServer.Fail(224, "短信发送次数超限制");
				}
				sent.put("count", sent.getIntValue("count") + 1);
				sent.put("code", String.format("%04d", RANDOM.nextInt(10000)));
				System.out.println("[SMS to " + phone + "] 验证码 " + sent.getString("code"));
				return new BackendServer.Answer("验证码已发送", null);
			}
		});

		backend.route("user/register", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				String phone = request.required("phone", "请输入手机号");
				checkCode(state, request, "1");
				if (state.find("users", "phone", phone) != null) {
					throw new BackendServer.Fail(201, "该手机号已注册");
				}
				JSONObject user = new JSONObject(true);
				user.put("userId", String.valueOf(state.nextId("users", "userId")));
				user.put("phone", phone);
				user.put("pwd", password(request));
				user.put("userName", "");
				state.list("users").add(user);
				return new BackendServer.Answer("注册成功", signIn(user));
			}
		});

		// Note the trailing space the app's login path has; paths are trimmed.
		backend.route("user/login", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = state.find("users", "phone", request.required("phone", "请输入手机号"));
				if (user == null) {
					throw new BackendServer.Fail(202, "该手机号未注册");
				}
				if (!user.getString("pwd").equals(request.str("pwd"))) {
					throw new BackendServer.Fail(203, "密码不正确");
				}
				return new BackendServer.Answer("登录成功", signIn(user));
			}
		});

		backend.route("user/resetPwd", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = state.find("users", "phone", request.required("phone", "请输入手机号"));
				if (user == null) {
					throw new BackendServer.Fail(202, "该手机号未注册");
				}
				checkCode(state, request, "2");
				user.put("pwd", password(request));
				return new BackendServer.Answer("密码重置成功", null);
			}
		});

		// The user's name, phone and photo, and the counts of their orders per waiting status.
		backend.route("user/userInfo", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject data = new JSONObject(true);
				data.put("userName", user.getString("userName"));
				data.put("userPhone", user.getString("phone"));
				data.put("userImg", State.oneSlash(user.getString("userImg")));
				int[] counts = new int[7];
				for (JSONObject order : state.owned("orders", user)) {
					counts[order.getIntValue("orderStatus")]++;
				}
				data.put("pendingPayment", String.valueOf(counts[1]));
				data.put("pendingShipped", String.valueOf(counts[2]));
				data.put("pendingReceipt", String.valueOf(counts[3]));
				data.put("pendingEvaluate", String.valueOf(counts[5]));
				return data;
			}
		});

		// A new nickname, and a new photo when one is sent.
		backend.route("user/updateUserInfo", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				user.put("userName", request.str("userName"));
				if (!request.str("userImg").isEmpty()) {
					user.put("userImg", request.str("userImg"));
				}
				return new BackendServer.Answer("修改成功", null);
			}
		});

		// Stores the multipart "file" and answers its address.
		backend.route("extras/upload", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				Object[] file = request.files.get("file");
				if (file == null || ((byte[]) file[1]).length == 0) {
					throw new BackendServer.Fail(201, "没有收到文件");
				}
				String path = "upload/" + (state.files.size() + 1) + "_" + file[0];
				state.files.put(path, (byte[]) file[1]);
				return state.picture(path);
			}
		});

		backend.route("extras/feedback", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject feedback = new JSONObject(true);
				feedback.put("userId", request.user().getString("userId"));
				feedback.put("content", request.required("content", "请输入反馈内容"));
				state.list("feedbacks").add(feedback);
				return new BackendServer.Answer("感谢您的反馈", null);
			}
		});
	}

	/** The code last sent to the phone for the purpose must be the one given. */
	private static void checkCode(State state, Request request, String type) {
		JSONObject sent = state.find("authcodes", "key", request.str("phone") + "/" + type);
		if (sent == null || !sent.getString("code").equals(request.str("authcode"))) {
			throw new BackendServer.Fail(203, "验证码不正确");
		}
	}

	private static String password(Request request) {
		String pwd = request.str("pwd");
		if (pwd.length() < 6) {
			throw new BackendServer.Fail(201, "密码至少6位");
		}
		return pwd;
	}

	/** A new token for the user, and what the app keeps of them. */
	private static JSONObject signIn(JSONObject user) {
		user.put("token", UUID.randomUUID().toString());
		JSONObject data = new JSONObject(true);
		data.put("userId", user.getString("userId"));
		data.put("userToken", user.getString("token"));
		data.put("userPhone", user.getString("phone"));
		return data;
	}

	/** The name a user shows under: the nickname, else the phone. */
	static String name(JSONObject user) {
		String name = user.getString("userName");
		return name == null || name.isEmpty() ? user.getString("phone") : name;
	}
}
