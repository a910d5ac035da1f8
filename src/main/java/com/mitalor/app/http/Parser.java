/*
 * Turns responses into models: a JSON array gives a Group, and an object or string gives one T.
 */
package com.mitalor.app.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends TinyModel> {
	
	@SuppressWarnings("unchecked")
	Group parse(JSONArray json) throws JSONException;
    
    T parse(JSONObject json) throws JSONException;
    
    T parse(String content);
}
