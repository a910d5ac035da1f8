/*
 * Result type of MainGlassParser, holding the GlassModel entries parsed from a response's cases
 * array. The list stays empty when that key is absent.
 */
package com.mitalor.app.model;

import com.mitalor.app.http.TinyModel;

import java.util.ArrayList;
import java.util.List;

public class MainGlassModel implements TinyModel {

	List<GlassModel> list_glass = new ArrayList<GlassModel>();

	public List<GlassModel> getList_glass() {
		return list_glass;
	}

	public void setList_glass(List<GlassModel> list_glass) {
		this.list_glass = list_glass;
	}
	
}
