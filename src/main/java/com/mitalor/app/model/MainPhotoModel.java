/*
 * Holds one list of PhotoModel. The field starts as a new empty list, so getList_photo returns
 * null only if setList_photo was given null.
 */
package com.mitalor.app.model;

import com.mitalor.app.http.TinyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parsed photos; stays an empty list when the response has none.
 */
public class MainPhotoModel implements TinyModel {

	List<PhotoModel> list_photo = new ArrayList<PhotoModel>();

	public List<PhotoModel> getList_photo() {
		return list_photo;
	}

	public void setList_photo(List<PhotoModel> list_photo) {
		this.list_photo = list_photo;
	}
}
