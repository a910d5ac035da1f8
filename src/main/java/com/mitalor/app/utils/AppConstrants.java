/*
 * A holder for static constants, here the Facebook read permissions.
 */
package com.mitalor.app.utils;

public class AppConstrants {
	/**
	 * Read permissions asked at Facebook login; the photo picker needs the user's photos.
	 */
	public static final String[] FACEBOOK_PERMS = { "public_profile", "user_photos" };
}
