package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 (not served by a registry): holds the request methods.
 */
public final class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}

	private HttpRequest() {
	}
}
