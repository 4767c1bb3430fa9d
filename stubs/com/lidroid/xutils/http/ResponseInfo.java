package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served by a registry): what a successful request answered.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
