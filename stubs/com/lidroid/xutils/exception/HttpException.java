package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served by a registry): a failed request, with the HTTP status
 * code when the server answered.
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
