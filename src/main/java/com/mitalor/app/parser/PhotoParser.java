/*
 * Maps one JSON photo object to a PhotoModel, copying id, link, link_thumb and link_mask as
 * strings. Keys that are absent leave the empty-string defaults.
 */
package com.mitalor.app.parser;

import android.util.Log;

import com.mitalor.app.http.AbstractParser;
import com.mitalor.app.model.PhotoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoParser extends AbstractParser<PhotoModel> {

	String LINK 		= "link";
	String LINK_THUMB	= "link_thumb";
	String LINK_MASK	= "link_mask";
	String ID			= "id";
	
	@Override
	public PhotoModel parse(JSONObject jsonObject) throws JSONException {
		PhotoModel photoModel = new PhotoModel();
		try {
			if (jsonObject.has(ID))
				photoModel.setId(jsonObject.optString(ID));
			if (jsonObject.has(LINK))
				photoModel.setLink(jsonObject.optString(LINK));
			if (jsonObject.has(LINK_THUMB))
				photoModel.setLink_thumb(jsonObject.optString(LINK_THUMB));
			if (jsonObject.has(LINK_MASK)) {
				// optString turns a JSON null into the text "null", so an explicit null check
				// stores an empty string instead.
				photoModel.setLink_mask(jsonObject.isNull(LINK_MASK) ? "" : jsonObject.optString(LINK_MASK));
			}
		} catch (Exception e) {
			// Any exception is only logged, and the partly filled model is still returned.
			Log.i("Parser", e.getMessage());
		}
		return photoModel;
	}
	
}
