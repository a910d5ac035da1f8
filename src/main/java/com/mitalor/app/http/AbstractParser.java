package com.mitalor.app.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic abstract parser. Implements no-op methods for each parsing type.
 */
public abstract class AbstractParser<T extends TinyModel> implements Parser<T> {
	
	@Override
	public T parse(String content) {
		return null;
	}

	@Override
	public T parse(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	public Group<T> parse(JSONArray json) throws JSONException {
		return null;
	}
}
