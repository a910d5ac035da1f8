/*
 * Exercises the add-text popup on the design screen with native graphics, so typefaces, text sizes
 * and colours behave as on a device. openAddText taps lay_add_text, takes the latest popup from
 * the application shadow and returns its content view after Flow.idle; each test then edits that
 * view and taps OK. The first test sets text, font, size and colour and expects a selected
 * TextObject with trimmed content and the same typeface and colour. The second expects blank text
 * to close the popup and add nothing.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitalor.app.view.TextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Add text: SelectFontPopup, its fonts, sizes and colours, and the text on the canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

	private static View openAddText(MainActivity main) {
		Flow.add(main, R.id.lay_add_text);
		// The latest popup shown anywhere in the application is taken to be the add-text popup, so
		// nothing else may open one first.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Flow.idle runs before the view is handed back, so work posted while the popup opened has
		// had its chance to run.
		Flow.idle();
		return popup.getContentView();
	}

	@Test
	public void typedTextWithFontSizeAndColourIsAddedToTheCanvasSelected() {
		MainActivity main = Flow.design();
		View popup = openAddText(main);
		EditText content = (EditText) popup.findViewById(R.id.et_content);
		content.setText("  Hello  ");

		// The list's first child is treated as the group holding the font rows; two fonts are
		// expected, the second named DejaVuSerif.
		ViewGroup fonts = (ViewGroup) ((ViewGroup) popup.findViewById(R.id.lv_fonts)).getChildAt(0);
		assertEquals(2, fonts.getChildCount());
		TextView serif = (TextView) fonts.getChildAt(1).findViewById(R.id.tv_text);
		assertEquals("DejaVuSerif", serif.getText().toString());
		fonts.getChildAt(1).performClick();
		// Picking a row must apply that row's own Typeface object to the text field, which is
		// checked by identity, not by equality.
		assertSame(serif.getTypeface(), content.getTypeface());

		popup.findViewById(R.id.lay_font_size).performClick();
		AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(51, sizes.getListView().getAdapter().getCount());
		shadowOf(sizes).clickOnItem(14);
		assertEquals("24 pt", ((TextView) popup.findViewById(R.id.tv_font_size)).getText().toString());
		// The dialog offers 51 sizes and item 14 is 24 pt; the field's size must then equal 24
		// points converted with the display metrics, within half a pixel.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 24, main.getResources().getDisplayMetrics()),
				content.getTextSize(), 0.5);

		View picker = popup.findViewById(R.id.color_picker_view);
		long now = SystemClock.uptimeMillis();
		// A single down event at the picker's origin (0, 0) is expected to set pure red on the
		// text field.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(Color.RED, content.getCurrentTextColor());

		popup.findViewById(R.id.tv_ok).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		TextObject text = (TextObject) main.iv_main.getObjectSelected();
		// The typed "  Hello  " is stored trimmed.
		assertEquals("Hello", text.getContent());
		assertEquals(Color.RED, text.getColor());
		assertSame(serif.getTypeface(), text.getFontStyle());
		assertFalse(text.isImageObject());
	}

	@Test
	public void blankTextOnlyClosesThePopup() {
		MainActivity main = Flow.design();
		View popup = openAddText(main);
		((EditText) popup.findViewById(R.id.et_content)).setText("   ");
		popup.findViewById(R.id.tv_ok).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Whitespace only counts as blank: OK closes the popup and the canvas stays empty.
		assertTrue(main.iv_main.mShowViews.isEmpty());
	}
}
