/*
 * Static helpers for dp conversion, a process-wide slot for the current design bitmap, JPEG
 * encoding, a check for the Facebook app, and a view's position on screen.
 */
package com.mitalor.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class Utils {

	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * The design last saved by MainActivity, kept for the review and order screens.
	 */
	private static Bitmap sDesign;

	public static int dpToPx(int dp, Context context) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void saveImage(Bitmap bitmap) {
		// Keeps a reference to the bitmap, not a copy, and the reference is lost when the process
		// ends.
		sDesign = bitmap;
	}

	public static Bitmap getImage() {
		return sDesign;
	}

	/**
	 * JPEG bytes of the bitmap, as the order posts them under "userphoto.jpg".
	 */
	public static byte[] getByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the cost of size. JPEG has no alpha channel, so any
		// transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	public static boolean facebookInstalledOrNot(Context context) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getRawLeft(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}

	public static int getRawTop(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
}
