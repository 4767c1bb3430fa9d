package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend replacement: everything it knows, in memory. It starts from the plain data
 * file seed.json; every change the app asks for is made here.
 */
public class State {

	/** The seed data and what has changed since: one JSON array per kind of thing. */
	public final JSONObject data;
	/** Uploaded files by path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	State(JSONObject data) {
		this.data = data;
	}

	static State seeded() {
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			return new State(JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public JSONArray list(String kind) {
		JSONArray list = data.getJSONArray(kind);
		if (list == null) {
			list = new JSONArray();
			data.put(kind, list);
		}
		return list;
	}

	/** The first entry of a kind whose key has the value, compared as text. */
	public JSONObject find(String kind, String key, Object value) {
		for (int i = 0; i < list(kind).size(); i++) {
			JSONObject entry = list(kind).getJSONObject(i);
			if (String.valueOf(value).equals(entry.getString(key))) {
				return entry;
			}
		}
		return null;
	}

	public JSONObject userById(String userId) {
		return find("users", "userId", userId);
	}

	/** The next free number for a kind's key. */
	public int nextId(String kind, String key) {
		int max = 0;
		for (int i = 0; i < list(kind).size(); i++) {
			max = Math.max(max, list(kind).getJSONObject(i).getIntValue(key));
		}
		return max + 1;
	}
}
