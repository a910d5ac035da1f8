/*
 * Maps one JSON object to a GlassModel. The "type" key becomes the name, "price" becomes the price
 * and "image" becomes the image URL, all read as strings.
 */
package com.mitalor.app.parser;

import android.util.Log;

import com.mitalor.app.http.AbstractParser;
import com.mitalor.app.model.GlassModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GlassParser extends AbstractParser<GlassModel> {

	String NAME 		= "type";
	String PRICE 		= "price";
	String IMAGE_URL 	= "image";
	
	
	@Override
	public GlassModel parse(JSONObject jsonObject) throws JSONException {
		GlassModel glassModel = new GlassModel();
		// Each field is copied only when its key exists, so absent keys leave the model's defaults
		// in place. An exception is logged, and the model filled so far is still returned.
		try {
			if (jsonObject.has(NAME))
				glassModel.setName(jsonObject.optString(NAME));
			if (jsonObject.has(PRICE))
				glassModel.setPrice(jsonObject.optString(PRICE));
			if (jsonObject.has(IMAGE_URL))
				glassModel.setImage_url(jsonObject.optString(IMAGE_URL));
		} catch (Exception e) {
			Log.i("Parser", e.getMessage());
		}
		return glassModel;
	}
	
}
