package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: everything it knows, in memory. It starts from the plain data
 * file seed.json; every change the app asks for is made here.
 */
public class State {

	/** The length of a page of a list. */
	static final int PAGE_SIZE = 10;

	/** The seed data and what has changed since: one JSON array per kind of thing. */
	public final JSONObject data;
	/** Files served by path: the seed pictures under img/ and the uploaded ones. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The server's base address, for the addresses of pictures. */
	String baseUrl = "";

	State(JSONObject data) {
		this.data = data;
	}

	static State seeded() {
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			State state = new State(JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8)));
			for (Object name : state.list("pictures")) {
				try (InputStream picture = State.class.getResourceAsStream("img/" + name)) {
					state.files.put("img/" + name, BackendServer.readAll(picture));
				}
			}
			return state;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The address of a seed picture or an uploaded file; none for an empty name. */
	public String picture(String name) {
		return name == null || name.isEmpty() ? "" : baseUrl + (name.contains("/") ? name : "img/" + name);
	}

	/**
	 * An address with one slash after "http:", for the readers that put the second one back
	 * themselves (SelfFragment's photo, the goods detail's popup); none for no address.
	 */
	public static String oneSlash(String url) {
		return url == null || url.isEmpty() ? null : url.replaceFirst("^(https?:)//", "$1/");
	}

	/** A copy of the entry with only the keys given, pictures ("...Img", "...Logo") as addresses. */
	public JSONObject pick(JSONObject entry, String... keys) {
		JSONObject copy = new JSONObject(true);
		for (String key : keys) {
			Object value = entry.get(key);
			copy.put(key, key.endsWith("Img") || key.endsWith("Logo") ? picture((String) value) : value);
		}
		return copy;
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
		return find(list(kind), key, value);
	}

	/** The first entry of a list whose key has the value, compared as text. */
	public static JSONObject find(JSONArray list, String key, Object value) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject entry = list.getJSONObject(i);
			if (String.valueOf(value).equals(entry.getString(key))) {
				return entry;
			}
		}
		return null;
	}

	/** The entries of a kind that belong to the user, in their order. */
	public List<JSONObject> owned(String kind, JSONObject user) {
		List<JSONObject> owned = new ArrayList<JSONObject>();
		for (Object o : list(kind)) {
			if (user.getString("userId").equals(((JSONObject) o).getString("userId"))) {
				owned.add((JSONObject) o);
			}
		}
		return owned;
	}

	/** The user's entry of a kind whose key has the value; refused with the message when there is none. */
	public JSONObject own(String kind, String key, Object value, JSONObject user, String refusal) {
		JSONObject entry = find(kind, key, value);
		if (entry == null || !user.getString("userId").equals(entry.getString("userId"))) {
			throw new BackendServer.Fail(201, refusal);
		}
		return entry;
	}

	/** One page of a list, counted from 1; none before the first or past the last. */
	public static <T> List<T> page(List<T> all, int page) {
		int from = (page - 1) * PAGE_SIZE;
		return from < 0 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	public JSONObject userById(String userId) {
		return find("users", "userId", userId);
	}

	/** Copies of the stores, each with its "distance" in metres from the request's point, nearest first. */
	public java.util.List<JSONObject> storesByDistance(Request request) {
		java.util.List<JSONObject> stores = new java.util.ArrayList<JSONObject>();
		for (Object o : list("stores")) {
			JSONObject store = (JSONObject) ((JSONObject) o).clone();
			store.put("distance", Geo.distance(request, store));
			stores.add(store);
		}
		java.util.Collections.sort(stores, new java.util.Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
			}
		});
		return stores;
	}

	/** Whether an area is the other one or lies in it. */
	public boolean areaWithin(String areaId, String outer) {
		for (String id = areaId; id != null; ) {
			if (id.equals(outer)) {
				return true;
			}
			JSONObject area = find("areas", "areaId", id);
			id = area == null ? null : area.getString("areaParentId");
		}
		return false;
	}

	/** The areas directly under an area ("1": the provinces), as id and name. */
	public JSONArray children(String parentId) {
		JSONArray children = new JSONArray();
		for (Object o : list("areas")) {
			JSONObject area = (JSONObject) o;
			if (area.getString("areaParentId").equals(parentId)) {
				children.add(pick(area, "areaId", "areaName"));
			}
		}
		return children;
	}

	/** The province an area lies in. */
	public String provinceOf(String areaId) {
		JSONObject area = find("areas", "areaId", areaId);
		while (area != null && !"1".equals(area.getString("areaParentId"))) {
			area = find("areas", "areaId", area.getString("areaParentId"));
		}
		return area == null ? "" : area.getString("areaId");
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
