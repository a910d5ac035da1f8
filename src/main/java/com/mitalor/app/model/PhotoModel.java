/*
 * Serializable value object for one photo entry that PhotoParser fills: an id plus the full,
 * thumbnail and mask links.
 */
package com.mitalor.app.model;

import com.mitalor.app.http.TinyModel;

import java.io.Serializable;

public class PhotoModel implements TinyModel, Serializable {
	
	/**
	 * Each field starts as an empty string, so a key missing from the JSON leaves "" rather than
	 * null.
	 */
	String link = "";
	String link_mask = "";
	String link_thumb = "";
	String id = "";
	
	public String getLink() {
		return link;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public String getLink_thumb() {
		return link_thumb;
	}
	
	public void setLink_thumb(String link_thumb) {
		this.link_thumb = link_thumb;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink_mask() {
		return link_mask;
	}

	public void setLink_mask(String link_mask) {
		this.link_mask = link_mask;
	}
	
}
