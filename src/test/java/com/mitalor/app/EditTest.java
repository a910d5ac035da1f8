/*
 * Each test builds a design screen with Flow, places one-colour photos and works a tool. It checks
 * the outcome by drawing the canvas and reading the pixel at the object's centre, or by reading
 * the latest dialog and started activity. Screens started for a result are built with Flow.open
 * and answered with Flow.back, and work posted to the main looper is waited out with Flow.idle or
 * Flow.waitFor. The dialog helpers here need the latest dialog to be an AlertDialog.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalor.app.utils.Utils;
import com.mitalor.app.view.ImageObject;
import com.mitalor.app.view.TextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** What the tool bar and a double tap do to the selected object, and the review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

	/**
	 * A middle grey, so both brightening and darkening change the pixel.
	 */
	private static final int GREY = Color.rgb(100, 100, 100);

	private static String alertMessage() {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Reads the message view of the latest dialog; a dialog of another kind fails the cast.
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles after the click so what the confirm posts has run before the checks.
		Flow.idle();
	}

	@Test
	public void doubleTapCropsThroughCropImageActivityAndTheCropReplacesThePhoto() throws Exception {
		MainActivity main = Flow.design();
		ImageObject photo = Flow.photo(main, GREY);
		float x = photo.getCenterX(), y = photo.getCenterY();
		// Two down-up pairs on one spot, 100 ms apart on touch's clock, make the double tap.
		CanvasTest.touch(main.iv_main, MotionEvent.ACTION_DOWN, x, y);
		CanvasTest.touch(main.iv_main, MotionEvent.ACTION_UP, x, y);
		CanvasTest.touch(main.iv_main, MotionEvent.ACTION_DOWN, x, y);
		CanvasTest.touch(main.iv_main, MotionEvent.ACTION_UP, x, y);

		CropImageActivity crop = Flow.open(main, CropImageActivity.class);
		// The crop screen gets the photo's original uri as a string under image_data.
		assertEquals(photo.getmUriOriginal().toString(), crop.getIntent().getStringExtra("image_data"));
		Flow.idle();
		crop.findViewById(R.id.lay_crop).performClick();
		String path = shadowOf(crop).getResultIntent().getStringExtra("result");
		// The crop's result is a file path, which the design screen turns into a file uri, as
		// checked below.
		assertTrue(path.endsWith(".jpg") && path.contains("CROP_"));
		Flow.back(main, crop);

		assertEquals(1, main.iv_main.mShowViews.size());
		ImageObject cropped = (ImageObject) main.iv_main.getObjectSelected();
		// The crop replaces the photo with a new object rather than changing it: there is still
		// one object, now selected.
		assertNotEquals(photo, cropped);
		assertEquals("file://" + path, cropped.getmUriOriginal().toString());
		assertEquals(GREY, Flow.centre(main, cropped));
	}

	@Test
	public void brightnessBarBrightensTheSelectedPhoto() throws Exception {
		MainActivity main = Flow.design();
		ImageObject photo = Flow.photo(main, GREY);
		main.findViewById(R.id.lay_brightness_tab).performClick();
		assertEquals(View.VISIBLE, main.lay_brightness.getVisibility());
		assertEquals(GREY, Flow.centre(main, photo));

		// With these values, progress 150 takes grey 100 to 227 and progress 0 to black; the
		// progress is also stored on the photo.
		main.sb_brightness.setProgress(150);
		assertEquals(150, photo.getmBrightness());
		assertEquals(Color.rgb(227, 227, 227), Flow.centre(main, photo));
		main.sb_brightness.setProgress(0);
		assertEquals(Color.BLACK, Flow.centre(main, photo));
	}

	@Test
	public void filterTapChangesThePhotoStyleZeroRestoresItAndTextIsRefused() throws Exception {
		MainActivity main = Flow.design();
		ImageObject photo = Flow.photo(main, GREY);
		main.findViewById(R.id.lay_filter).performClick();
		assertEquals(View.VISIBLE, main.lv_filters.getVisibility());
		ViewGroup filters = (ViewGroup) main.lv_filters.getChildAt(0);
		// The filter list holds 19 entries. A filter's change shows only after work posted to the
		// main looper, hence waitFor.
		assertEquals(19, filters.getChildCount());

		// Entry 9 lightens grey 100 to 155; entry 0 gives back the unfiltered photo.
		filters.getChildAt(9).performClick();
		Flow.waitFor(() -> Flow.centre(main, photo) == Color.rgb(155, 155, 155));
		filters.getChildAt(0).performClick();
		Flow.waitFor(() -> Flow.centre(main, photo) == GREY);

		main.iv_main.addObject(new TextObject(main, "Hi", Typeface.DEFAULT, Color.BLACK));
		// With the text object added on top, a filter tap is refused with an alert instead of
		// applying.
		filters.getChildAt(1).performClick();
		assertEquals(main.getString(R.string.please_select_image), alertMessage());
	}

	@Test
	public void pickedFrameAndMaskReframeTheSelectedPhoto() throws Exception {
		// A half-transparent blue frame and a black mask named after it with _mask added; the grid
		// is expected to list one entry for the pair.
		Flow.png("frames/glow.png", 20, 20, Color.argb(128, 0, 0, 255));
		Flow.png("frames/glow_mask.png", 20, 20, Color.BLACK);
		MainActivity main = Flow.design();
		ImageObject photo = Flow.photo(main, Color.RED);
		main.findViewById(R.id.lay_frame).performClick();
		FrameActivity frame = Flow.open(main, FrameActivity.class);
		GridView grid = (GridView) frame.findViewById(R.id.gv_frame);
		Flow.waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Flow.back(main, frame);

		Flow.waitFor(() -> Flow.centre(main, photo) != Color.RED);
		int framed = Flow.centre(main, photo);
		// Red under blue at alpha 128 comes out near 127 red and 128 blue. Both channels above 100
		// show that the frame was blended over the photo.
		assertTrue(Color.blue(framed) > 100 && Color.red(framed) > 100);
		// The framed photo is still the same selected object.
		assertSame(photo, main.iv_main.getObjectSelected());
	}

	@Test
	public void frameImageIsTheOriginalCutToTheMaskUnderTheFrame() {
		MainActivity main = Flow.design();
		// A 10 by 10 red original with a 5 by 5 mask and frame. The result keeps the original's
		// size, so mask and frame are stretched by 2.
		Bitmap original = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		original.eraseColor(Color.RED);
		Bitmap mask = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 2; x++)
				mask.setPixel(x, y, Color.BLACK);
		Bitmap frame = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		// Frame pixel (4, 0) covers original (8, 0) to (9, 1) and is drawn over the cut, so (9, 0)
		// is blue even though the mask is clear there.
		frame.setPixel(4, 0, Color.BLUE);

		Bitmap result = main.makeFrameImage(original, frame, mask);
		assertEquals(10, result.getWidth());
		assertEquals(Color.RED, result.getPixel(1, 5));
		assertEquals(Color.TRANSPARENT, result.getPixel(7, 5));
		assertEquals(Color.BLUE, result.getPixel(9, 0));
	}

	@Test
	public void removeAndResetAskFirstThenAct() throws Exception {
		MainActivity main = Flow.design();
		Flow.photo(main, Color.RED);
		ImageObject second = Flow.photo(main, Color.GREEN);
		// A background is set so the reset can be seen removing it.
		main.iv_main.setBackground(new BitmapDrawable(main.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

		// Remove acts on the selected second photo, and only after the alert is confirmed.
		main.findViewById(R.id.lay_remove).performClick();
		assertEquals(main.getString(R.string.remove_image), alertMessage());
		assertEquals(2, main.iv_main.mShowViews.size());
		confirm();
		assertEquals(1, main.iv_main.mShowViews.size());
		assertTrue(!main.iv_main.mShowViews.contains(second));

		// Reset also asks first, then clears every object and the background.
		main.findViewById(R.id.lay_reset).performClick();
		assertEquals(main.getString(R.string.confirm_to_reset), alertMessage());
		assertEquals(1, main.iv_main.mShowViews.size());
		confirm();
		assertTrue(main.iv_main.mShowViews.isEmpty());
		assertNull(main.iv_main.getBackground());
	}

	@Test
	public void reviewShowsTheSavedDesignOnTheLeftMiddleAndRightOfTheGlass() throws Exception {
		MainActivity main = Flow.design();
		ImageObject photo = Flow.photo(main, Color.RED);
		main.findViewById(R.id.lay_review).performClick();
		// The review saves the design first; the saved image has the canvas's width and the
		// photo's colour at its centre.
		Bitmap design = Utils.getImage();
		assertNotNull(design);
		assertEquals(main.iv_main.getWidth(), design.getWidth());
		assertEquals(Color.RED, design.getPixel((int) photo.getCenterX(), (int) photo.getCenterY()));

		// The review screen is built from the intent the design screen started.
		Intent review = shadowOf(main).getNextStartedActivity();
		ReviewPhotoActivity activity = Robolectric.buildActivity(ReviewPhotoActivity.class, review).setup().get();
		Flow.idle();
		Bitmap left = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_overlay_left)).getDrawable()).getBitmap();
		Bitmap middle = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_overlay_middle)).getDrawable()).getBitmap();
		Bitmap right = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_overlay_right)).getDrawable()).getBitmap();
		assertEquals(design.getHeight(), left.getHeight());
		assertEquals(left.getWidth(), right.getWidth());
		// The left and right strips are the design's own outer edges at full height, and both have
		// the same width.
		assertTrue(left.sameAs(Bitmap.createBitmap(design, 0, 0, left.getWidth(), design.getHeight())));
		assertTrue(right.sameAs(Bitmap.createBitmap(design, design.getWidth() - right.getWidth(), 0, right.getWidth(), design.getHeight())));
		// The middle strip is the design's centre, where the photo is.
		assertEquals(Color.RED, middle.getPixel(middle.getWidth() / 2, middle.getHeight() / 2));
	}
}
