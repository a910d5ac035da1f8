/*
 * Callback that receives the trimmed text, point size, colour and typeface chosen in the font
 * popup.
 */
package com.mitalor.app.listener;

import android.graphics.Typeface;

public interface SelectFontListener {
	public void selectFont(String text, int size, int color, Typeface typeface);
}
