/*
 * An ArrayList that is also a TinyModel, so a parsed list can go wherever a single model is
 * expected. The type string is only stored.
 */
package com.mitalor.app.http;

import java.util.ArrayList;

/**
 * A list of parsed models that is itself a model, with the type named in the response.
 */
public class Group<T> extends ArrayList<T> implements TinyModel {

	private static final long serialVersionUID = 1L;

	private String mType;

	public void setType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}
}
