/*
 * Wraps one string, which stays empty until setValue replaces it.
 */
package com.mitalor.app.http;

/**
 * A plain-text response body.
 */
public class Response implements TinyModel {

	String value = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
