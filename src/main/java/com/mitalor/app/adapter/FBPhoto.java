/*
 * Holds one photo's image address, which is set at construction and only read afterwards.
 */
package com.mitalor.app.adapter;

/**
 * One photo of the signed-in Facebook user, as the Graph API lists it.
 */
public class FBPhoto {

	String url;

	public FBPhoto(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
