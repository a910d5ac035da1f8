/*
 * A serializable bean for one picked photo or an empty slot. It records where the photo came from
 * and whether it is currently chosen.
 */
package com.mitalor.app.model;

import java.io.Serializable;

/**
 * A photo slot or pick: an empty url marks an empty slot; photo_type 1 is Instagram, 2 Facebook.
 */
public class PhotoSelectedModel implements Serializable {

	String url = "";
	/**
	 * The default of 0 matches neither source, so a fresh object belongs to no source until this
	 * field is set.
	 */
	int photo_type = 0;
	boolean selected = false;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPhoto_type() {
		return photo_type;
	}

	public void setPhoto_type(int photo_type) {
		this.photo_type = photo_type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
