/*
 * Checks the clip-art and background stores: each test writes PNGs with Flow.png, opens the store
 * from the design screen, waits for its grid to fill, picks an item and goes back. A clip-art pick
 * must become one selected, non-image object on the canvas iv_main; a background pick must become
 * iv_main's bitmap background, checked by pixel colour, and add no objects.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's grids, filled from the stand-in store with images this run made. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Test
	public void pickedClipArtLandsOnTheCanvasAsANonImageObject() throws Exception {
		Flow.png("clipart/heart.png", 30, 30, Color.MAGENTA);
		Flow.png("clipart/star.png", 40, 20, Color.YELLOW);
		MainActivity main = Flow.design();
		Flow.add(main, R.id.lay_clipart);
		ClipArtActivity clipArt = Flow.open(main, ClipArtActivity.class);
		GridView grid = (GridView) clipArt.findViewById(R.id.gv_clipart);
		Flow.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// Entries follow the order of the files written, so index 1 is star.png, its link made
		// from the store host, files/ and the file's path.
		assertEquals("https://store.example/files/clipart/star.png", clipArt.list_data.get(1).getLink());

		grid.performItemClick(null, 1, 1);
		Flow.back(main, clipArt);
		// The object may be added after Flow.back returns, so the test polls until exactly one
		// view is shown.
		Flow.waitFor(() -> main.iv_main.mShowViews.size() == 1);
		assertFalse(main.iv_main.getObjectSelected().isImageObject());
	}

	@Test
	public void pickedBackgroundBecomesTheCanvasBackground() throws Exception {
		Flow.png("backgrounds/sky.png", 50, 20, Color.CYAN);
		MainActivity main = Flow.design();
		main.findViewById(R.id.lay_background).performClick();
		BackgroundActivity background = Flow.open(main, BackgroundActivity.class);
		GridView grid = (GridView) background.findViewById(R.id.gv_background);
		Flow.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

		grid.performItemClick(null, 0, 0);
		Flow.back(main, background);
		Flow.waitFor(() -> main.iv_main.getBackground() instanceof BitmapDrawable);
		// Pixel (10, 10) lies inside the 50x20 sky image, so reading cyan there shows the picked
		// image itself is drawn.
		assertEquals(Color.CYAN, ((BitmapDrawable) main.iv_main.getBackground()).getBitmap().getPixel(10, 10));
		assertTrue(main.iv_main.mShowViews.isEmpty());
	}
}
