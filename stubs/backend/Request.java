package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend replacement: one request, its JSON body (or its multipart files) and the
 * user it names.
 */
public class Request {

	private final BackendServer backend;
	public final JSONObject body;
	/** Multipart file parts by name: [file name, bytes]. */
	final Map<String, Object[]> files = new HashMap<String, Object[]>();

	Request(BackendServer backend, String contentType, byte[] raw) {
		this.backend = backend;
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			body = new JSONObject();
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), raw);
		} else {
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
		}
	}

	public String str(String key) {
		String value = body.getString(key);
		return value == null ? "" : value.trim();
	}

	public int integer(String key, int fallback) {
		String value = str(key);
		return value.isEmpty() ? fallback : Integer.parseInt(value);
	}

	/** A text that must be there, else the answer is code 201 with the message given. */
	public String required(String key, String message) {
		String value = str(key);
		if (value.isEmpty()) {
			throw new BackendServer.Fail(201, message);
		}
		return value;
	}

	/** The signed-in user named by userId and userToken, else the answer is "需要先登录". */
	public JSONObject user() {
		JSONObject user = backend.state.userById(str("userId"));
		if (user == null || !str("userToken").equals(user.getString("token"))) {
			throw new BackendServer.Fail(401, "需要先登录");
		}
		return user;
	}

	private void parseMultipart(String boundary, byte[] raw) {
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=\"")) {
				files.put(name, new Object[] { between(head, "filename=\"", "\""),
						content.getBytes(StandardCharsets.ISO_8859_1) });
			} else {
				body.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String text, String start, String end) {
		int from = text.indexOf(start) + start.length();
		return text.substring(from, text.indexOf(end, from));
	}
}
