/*
 * Builds a MainGlassModel from a response object. Its "cases" array goes to a GroupParser wrapping
 * GlassParser, which yields one GlassModel per element.
 */
package com.mitalor.app.parser;

import android.util.Log;

import com.mitalor.app.http.AbstractParser;
import com.mitalor.app.http.GroupParser;
import com.mitalor.app.model.MainGlassModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MainGlassParser extends AbstractParser<MainGlassModel> {
	
	String CASES	= "cases";
	
	@Override
	public MainGlassModel parse(JSONObject jsonObject) throws JSONException {
		MainGlassModel mainGlassModel = new MainGlassModel();
		try {
			// Without a "cases" key, or if group parsing throws, the model keeps its initial empty
			// list. The exception is only logged.
			if (jsonObject.has(CASES))
				mainGlassModel.setList_glass(new GroupParser(
							new GlassParser()).parse(jsonObject.optJSONArray(CASES)));
		} catch (Exception e) {
			Log.i("Parser", e.getMessage());
		}
		return mainGlassModel;
	}
}
