/*
 * Checked exception for an unexpected server response, optionally carrying the HTTP status code.
 */
package com.nordelix.font.http;

/**
 * 状态码异常
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode = -1;

	public HttpStatusException() {
		super("服务器端响应异常");
	}

	public HttpStatusException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpStatusException(String detailMessage, int statusCode) {
		// The code is appended straight to the message, so "code:" with 404 gives "code:404"; the
		// other constructors leave statusCode at -1.
		super(detailMessage + statusCode);
		this.statusCode = statusCode;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
