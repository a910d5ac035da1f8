package com.mitalor.app.http;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser that builds a group of models from JSON arrays using a sub parser.
 */
public class GroupParser extends AbstractParser<Group> {

	private Parser<? extends TinyModel> mSubParser;

	public GroupParser(Parser<? extends TinyModel> subParser) {
		mSubParser = subParser;
	}

	@Override
	public Group<TinyModel> parse(JSONObject json) throws JSONException {
		Group<TinyModel> group = new Group<TinyModel>();
		
		Iterator<String> it = json.keys();
		Object obj;
		
		// Get all keys associated with this JSON object
		while (it.hasNext()) {
			String key = it.next();
			// Special case of the group type
			if (key.equals("type")) {
				group.setType(json.getString(key));
			} else {
				obj = json.get(key);
				if (obj instanceof JSONArray) {
					parse(group, (JSONArray)obj);
				} else {
					// A value that is not an array aborts the whole parse.
					throw new JSONException(
							"Could not parse data.");
				}
			}
		}

		return group;
	}

	@Override
	public Group parse(JSONArray json) throws JSONException {
		
		Group<TinyModel> group = new Group<TinyModel>();
		
		parse(group, json);
		
		return group;
	}
	
	/**
	 * Elements are added in array order. Nested arrays go to the sub parser's array form, and all
	 * other elements are cast to JSONObject. A bare string or number therefore throws
	 * ClassCastException, not JSONException.
	 */
	private void parse(Group gp, final JSONArray arr) throws JSONException {
		
		int length = arr.length();
		
		TinyModel model;
		Object obj;
		// Loop through all individual objects in the JSONArray
		for (int i = 0; i < length; i++) {
			obj = arr.get(i);
			
			if (obj instanceof JSONArray) {
				model = mSubParser.parse((JSONArray)obj);
			} else {
				model = mSubParser.parse((JSONObject)obj);
			}
			
			// A null result from the sub parser is added as it is.
			gp.add(model);
		}
	}

}
