/*
 * Wraps the store's API: four GET calls that parse JSON into photo or glass models, and one
 * multipart POST that sends an order with its design image. Each call joins the fixed base URL
 * with an api path. It hands the URL, a parser, the method and the expected response type to
 * BaseHttpApi.executeHttp, then casts the returned model to the parser's type. If a parser and its
 * cast ever disagree, the result is a ClassCastException at run time.
 */
package com.mitalor.app.service;

import android.content.Context;
import android.net.Uri;

import com.mitalor.app.http.AppException;
import com.mitalor.app.http.BaseHttpApi;
import com.mitalor.app.http.RequestMethod;
import com.mitalor.app.http.Response;
import com.mitalor.app.http.ResponseParser;
import com.mitalor.app.http.ResponseType;
import com.mitalor.app.model.MainGlassModel;
import com.mitalor.app.model.MainPhotoModel;
import com.mitalor.app.model.OrderModel;
import com.mitalor.app.parser.MainGlassParser;
import com.mitalor.app.parser.MainPhotoParser;

import java.io.IOException;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds the store API calls. Every path is appended to the base URL, so the paths must not start
 * with "/".
 */
public class MainService {
	/**
	 * Fixed at construction; every request URL is this string followed by one of the paths below.
	 */
	private final String mApiBaseUrl;

	/**
	 * Each path selects the server action through the execute query parameter, so the endpoints
	 * differ only in that value.
	 */
	private static final String URL_GET_FRAME = "api/?execute=getFrame";
	private static final String URL_GET_CLIPART = "api/?execute=getClipArt";
	private static final String URL_GET_BACKGROUND = "api/?execute=getBackground";
	private static final String URL_GET_GLASS_TYPE = "api/?execute=getCases";
	private static final String URL_ORDER = "api/?execute=setOrder";

	/**
	 * Built with the Context passed to the constructor and shared by every call on this instance.
	 */
	private BaseHttpApi baseHttpApi;

	public MainService(Context context) {
		mApiBaseUrl = "https://store.example/";
		baseHttpApi = new BaseHttpApi(context);
	}

	private String fullUrl(String url) {
		return mApiBaseUrl + url;
	}

	/**
	 * getFrame, getClipArt and getBackground differ only in their path. All three return a
	 * MainPhotoModel whose list is empty when the reply has no photos array.
	 */
	public MainPhotoModel getFrame() throws AppException, IOException {
		// Formatting with "%s" returns the URL unchanged.
		final String sUrl = String.format("%s", fullUrl(URL_GET_FRAME));
		return (MainPhotoModel) baseHttpApi.executeHttp(sUrl, new MainPhotoParser(), 
				RequestMethod.GET, ResponseType.JSON);
	}
	
	public MainPhotoModel getClipArt() throws AppException, IOException {
		final String sUrl = String.format("%s", fullUrl(URL_GET_CLIPART));
		return (MainPhotoModel) baseHttpApi.executeHttp(sUrl, new MainPhotoParser(), 
				RequestMethod.GET, ResponseType.JSON);
	}

	public MainPhotoModel getBackground() throws AppException, IOException {
		final String sUrl = String.format("%s", fullUrl(URL_GET_BACKGROUND));
		return (MainPhotoModel) baseHttpApi.executeHttp(sUrl, new MainPhotoParser(), 
				RequestMethod.GET, ResponseType.JSON);
	}
	
	/**
	 * MainGlassParser builds the result, so this cast holds as long as that parser returns a
	 * MainGlassModel.
	 */
	public MainGlassModel getGlassType() throws AppException, IOException {
		final String sUrl = String.format("%s", fullUrl(URL_GET_GLASS_TYPE));
		return (MainGlassModel) baseHttpApi.executeHttp(sUrl, new MainGlassParser(), 
				RequestMethod.GET, ResponseType.JSON);
	}

	/**
	 * Posts the order as a multipart form with the photo attached. The reply is read as plain text
	 * by ResponseParser.
	 */
	public Response order(OrderModel model, byte[] bImage) throws AppException, IOException {
		final String sUrl = fullUrl(URL_ORDER);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Each text part is labelled text/plain in UTF-8, so non-ASCII names and notes keep their
		// characters.
		ContentType contentType = ContentType.create("text/plain", "UTF-8");
		// Browser-compatible mode writes each part with only its Content-Disposition header, as a
		// browser form does.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Text fields go through Uri.decode before they are sent.
		builder.addPart("fullname", new StringBody(Uri.decode(model.getName()), contentType));
		builder.addPart("phone_number", 
				new StringBody(Uri.decode(model.getPhone()), contentType));
		String address = Uri.decode(model.getAddress());
		// The address is decoded a second time, so a value encoded twice, such as "%2520", arrives
		// as a space.
		address = Uri.decode(address);
		builder.addPart("address", 
				new StringBody(address, contentType));
		// fb_id, case_price, number, ship_cost, discount and price_total are sent as given,
		// without decoding. An empty field is sent as an empty part.
		builder.addPart("fb_id", 
				new StringBody(model.getFb_id(), contentType));
		// The share flag is sent as "1" when set and as "0" otherwise.
		String is_share = "0";
		if (model.isShareFB()) {
			is_share = "1";
		}
		builder.addPart("is_share", 
				new StringBody(is_share, contentType));
		builder.addPart("note", 
				new StringBody(Uri.decode(model.getNote()), contentType));
		builder.addPart("type", 
				new StringBody(Uri.decode(model.getGlass_type()), contentType));
		builder.addPart("case_price", 
				new StringBody(model.getGlass_price(), contentType));
		builder.addPart("number", 
				new StringBody(model.getNumber(), contentType));
		builder.addPart("ship_type", 
				new StringBody(Uri.decode(model.getShip_type()), contentType));
		builder.addPart("ship_cost", 
				new StringBody(model.getShip_cost(), contentType));
		builder.addPart("discount", 
				new StringBody(model.getDiscount(), contentType));
		builder.addPart("price_total", 
				new StringBody(model.getPrice_total(), contentType));
		// The photo bytes are always sent under the file name "userphoto.jpg".
		builder.addPart("userfile", new ByteArrayBody(bImage, "userphoto.jpg"));
		// The reply body comes back as a Response holding the raw text; the caller decides what
		// the server's answer means.
		return (Response) baseHttpApi.executeHttp(sUrl, builder, new ResponseParser(), 
				RequestMethod.POST, ResponseType.STRING);
	}
}
