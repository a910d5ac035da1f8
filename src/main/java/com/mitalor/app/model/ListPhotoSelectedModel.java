/*
 * Serializable holder for a list of PhotoSelectedModel entries that starts as an empty list. The
 * setter stores the given list reference as is instead of copying it.
 */
package com.mitalor.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListPhotoSelectedModel implements Serializable {
	List<PhotoSelectedModel> list_photo = new ArrayList<PhotoSelectedModel>();

	public List<PhotoSelectedModel> getList_photo() {
		return list_photo;
	}

	public void setList_photo(List<PhotoSelectedModel> list_photo) {
		this.list_photo = list_photo;
	}
	
}
