/*
 * A plain bean of order fields, all kept as strings, including prices, counts and costs, so no
 * number is checked or formatted here. MainService.order reads every getter and sends each value
 * as one multipart text part. The share flag is the only field that is not a string.
 */
package com.mitalor.app.model;

/**
 * The order form as MainService posts it; every text field starts empty.
 */
public class OrderModel {

	/**
	 * Fields that are never set stay empty strings, so they are sent as empty parts rather than
	 * left out or sent as null.
	 */
	String name = "";
	String address = "";
	String phone = "";
	/**
	 * Sent as is, without the Uri.decode that the name, address and note go through.
	 */
	String fb_id = "";
	String note = "";
	String glass_type = "";
	String glass_price = "";
	String number = "";
	String ship_type = "";
	String ship_cost = "";
	String discount = "";
	String price_total = "";
	boolean shareFB = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFb_id() {
		return fb_id;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGlass_type() {
		return glass_type;
	}

	public void setGlass_type(String glass_type) {
		this.glass_type = glass_type;
	}

	public String getGlass_price() {
		return glass_price;
	}

	public void setGlass_price(String glass_price) {
		this.glass_price = glass_price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShip_type() {
		return ship_type;
	}

	public void setShip_type(String ship_type) {
		this.ship_type = ship_type;
	}

	public String getShip_cost() {
		return ship_cost;
	}

	public void setShip_cost(String ship_cost) {
		this.ship_cost = ship_cost;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPrice_total() {
		return price_total;
	}

	public void setPrice_total(String price_total) {
		this.price_total = price_total;
	}

	public boolean isShareFB() {
		return shareFB;
	}

	public void setShareFB(boolean shareFB) {
		this.shareFB = shareFB;
	}
}
