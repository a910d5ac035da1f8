/*
 * A checked exception that carries only a message; callers of the HTTP layer must catch it or
 * declare it.
 */
package com.mitalor.app.http;

/**
 * Raised by the HTTP layer; the message is the response body, the status code or the cause.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
