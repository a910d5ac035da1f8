/*
 * Builds a MainPhotoModel from a JSON object by handing its photos array to GroupParser, which
 * uses a PhotoParser for each entry.
 */
package com.mitalor.app.parser;

import android.util.Log;

import com.mitalor.app.http.AbstractParser;
import com.mitalor.app.http.GroupParser;
import com.mitalor.app.model.MainPhotoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPhotoParser extends AbstractParser<MainPhotoModel> {

	String PHOTOS	= "photos";

	@Override
	public MainPhotoModel parse(JSONObject jsonObject) throws JSONException {
		MainPhotoModel mainPhotoModel = new MainPhotoModel();
		try {
			// Each entry of the photos array goes through PhotoParser; a missing key leaves the
			// empty list, and errors are only logged.
			if (jsonObject.has(PHOTOS))
				mainPhotoModel.setList_photo(new GroupParser(
							new PhotoParser()).parse(jsonObject.optJSONArray(PHOTOS)));
		} catch (Exception e) {
			// Any failure leaves the empty list in place, so callers see a parse error and a
			// response with no photos the same way.
			Log.i("Parser", e.getMessage());
		}
		return mainPhotoModel;
	}
}
