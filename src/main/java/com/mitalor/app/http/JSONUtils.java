/*
 * Chooses the JSON parse path from the body's first character: text starting with '[' goes to the
 * parser's array method, and anything else is read as an object that must have at least one key.
 */
package com.mitalor.app.http;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    //---------------------------------------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------------------------------------

    public static TinyModel consume(Parser<? extends TinyModel> parser, String content) throws AppException,
            IOException {
        
    	TinyModel model;
        
        try {
        	if (content.startsWith("[")) {
	            JSONArray jsonArray = new JSONArray(content);
	            model = parser.parse(jsonArray);
	            
        	} else {

	            JSONObject json = new JSONObject(content);
	            if (json.keys().hasNext()) {
		            model = parser.parse(json);
	            } else {
		            throw new AppException("Error parsing JSON response, object had no single child key.");
	        	}
        	}
            return model;
        } catch (JSONException e) {
            // Any JSONException, from the JSON constructors or from the parser, becomes an
            // AppException carrying the raw body, and an empty body ends here too.
            throw new AppException(content);
        }
    }
}
