/*
 * A serializable bean of three strings, so it can travel in an Intent or a Bundle. The price is
 * kept as text, and GlassTypeAdapter shows it as is.
 */
package com.mitalor.app.model;

import com.mitalor.app.http.TinyModel;

import java.io.Serializable;

/**
 * A glass (case) type; every field starts as an empty string, which OrderActivity reads as "none
 * picked".
 */
public class GlassModel implements TinyModel, Serializable {

	String name = "";
	String price = "";
	String image_url = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
