package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the app's backend (the real server can't be had): a small HTTP server on the
 * loopback address that answers the paths the app posts to, from its state in memory (seeded from
 * seed.json), in the envelope the app reads: {"code", "message", "data"}. Requests are POSTs of a
 * JSON body, whatever their content type; the user is the "userId" + "userToken" of the body.
 */
public class BackendServer {

	/** One answer of a route; a route throws Fail to answer an error code. */
	public interface Route {
		Object answer(Request request);
	}

	/** Thrown by a route: answered as {"code": code, "message": message} with no data. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A success whose message is not the default one. */
	public static class Answer {
		final String message;
		final Object data;

		public Answer(String message, Object data) {
			this.message = message;
			this.data = data;
		}
	}

	public final State state;
	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private BackendServer(State state) throws IOException {
		this.state = state;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		Routes.addAll(this);
	}

	/** Starts a replacement with a fresh state from the seed data. */
	public static BackendServer start() {
		try {
			BackendServer backend = new BackendServer(State.seeded());
			backend.server.start();
			backend.state.baseUrl = backend.url();
			return backend;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The base address, as the app's ConstantsUtil.SERVER_URL takes it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1).trim();
		byte[] body = readAll(exchange.getRequestBody());
		int status = 200;
		byte[] out;
		String type = "application/json;charset=UTF-8";
		Route route = routes.get(path);
		if ("GET".equals(exchange.getRequestMethod()) && state.files.containsKey(path)) {
			out = state.files.get(path);
			type = "image/png";
		} else if (route == null || !"POST".equals(exchange.getRequestMethod())) {
			status = 404;
			out = envelope(404, "没有这个接口", null);
		} else {
			Request request = new Request(this, exchange.getRequestHeaders().getFirst("Content-Type"), body);
			try {
				Object answer;
				synchronized (state) {
					answer = route.answer(request);
				}
				out = answer instanceof Answer ? envelope(200, ((Answer) answer).message, ((Answer) answer).data)
						: envelope(200, "成功", answer);
			} catch (Fail fail) {
				out = envelope(fail.code, fail.getMessage(), null);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] envelope(int code, String message, Object data) {
		JSONObject envelope = new JSONObject(true);
		envelope.put("code", code);
		envelope.put("message", message);
		envelope.put("data", data);
		return JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(
				java.nio.charset.StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
