/*
 * Stores the screen width and height as ints in one private preferences file. Each static helper
 * opens the file from the Context it is given. Writes use apply, so they are saved asynchronously,
 * and a read before any write returns 0.
 */
package com.mitalor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screen size that SplashActivity stores for the later screens.
 */
public class AppSharedPreferences {

	private static final String PREFS_NAME = "app_preferences";
	private static final String SCREEN_WIDTH = "screen_width";
	private static final String SCREEN_HEIGHT = "screen_height";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setScreenWidth(Context context, int width) {
		getPreferences(context).edit().putInt(SCREEN_WIDTH, width).apply();
	}

	public static int getScreenWidth(Context context) {
		return getPreferences(context).getInt(SCREEN_WIDTH, 0);
	}

	public static void setScreenHeight(Context context, int height) {
		getPreferences(context).edit().putInt(SCREEN_HEIGHT, height).apply();
	}

	public static int getScreenHeight(Context context) {
		return getPreferences(context).getInt(SCREEN_HEIGHT, 0);
	}
}
