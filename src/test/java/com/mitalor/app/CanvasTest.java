/*
 * Each test drives the design screen through Flow and feeds the canvas hand-built touch events via
 * touch. It then checks the canvas's object list, selection, z order and drawn pixels. touch
 * shares one clock across all tests so every event is later than the last, and each test starts
 * from a fresh design screen.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.mitalor.app.view.ImageObject;
import com.mitalor.app.view.ImageShowView;
import com.mitalor.app.view.TextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The design screen and its canvas: slots, placing, selecting, moving, scaling and rotating. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

	/**
	 * Advanced by 100 ms per event in touch; it is static, so it keeps rising across tests.
	 */
	private static long sTime = SystemClock.uptimeMillis();

	/** One touch event on the canvas; xy holds each finger's x and y. */
	static boolean touch(ImageShowView view, int action, float... xy) {
		// An odd number of values leaves the last one unused.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indices, so a finger keeps its id as long as the event lists
			// it at the same place.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		sTime += 100;
		// Down time equals event time on every event. Pressure and size are 1, and the meta,
		// button, device, edge, source and flag values are 0.
		MotionEvent event = MotionEvent.obtain(sTime, sTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		return view.onTouchEvent(event);
	}

	@Test
	public void designScreenOffersFiveEmptySlotsTheCanvasAndFiveSources() {
		MainActivity main = Flow.design();
		assertEquals(5, main.list_images.size());
		for (int i = 0; i < 5; i++)
			assertEquals("", main.list_images.get(i).getUrl());
		assertTrue(main.iv_main.getWidth() > 0 && main.iv_main.getHeight() > 0);

		main.findViewById(R.id.iv_add_image).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		for (int id : new int[] { R.id.lay_album, R.id.lay_facebook, R.id.lay_instagram, R.id.lay_add_text, R.id.lay_clipart })
			assertEquals(View.VISIBLE, popup.getContentView().findViewById(id).getVisibility());
	}

	@Test
	public void slotTapPutsThePhotoOnTopAndSelected() throws Exception {
		MainActivity main = Flow.design();
		ImageObject first = Flow.photo(main, Color.RED);
		ImageObject second = Flow.photo(main, Color.BLUE);
		assertEquals(2, main.iv_main.mShowViews.size());
		assertSame(second, main.iv_main.getObjectSelected());
		assertSame(second, main.iv_main.mShowViews.get(1));
		assertTrue(second.isImageObject() && first != second);
		assertEquals(Color.BLUE, Flow.centre(main, second));

		// The footer row below the slots holds no photo: a tap on it adds nothing.
		int footer = main.list_images.size();
		// Position size() is one past the last slot, the footer row.
		main.lv_images.performItemClick(null, footer, footer);
		assertEquals(2, main.iv_main.mShowViews.size());
	}

	@Test
	public void dragMovesTwoFingersScaleAndRotateAndAnEmptyTapDeselects() throws Exception {
		MainActivity main = Flow.design();
		ImageShowView canvas = main.iv_main;
		ImageObject photo = Flow.photo(main, Color.RED);
		float x = photo.getCenterX(), y = photo.getCenterY();

		assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, x, y));
		touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y + 10);
		touch(canvas, MotionEvent.ACTION_UP, x + 30, y + 10);
		assertEquals(x + 30, photo.getCenterX(), 0.01);
		assertEquals(y + 10, photo.getCenterY(), 0.01);
		assertEquals(Color.RED, Flow.centre(main, photo));
		assertTrue(main.lay_filter.isEnabled());

		x += 30;
		y += 10;
		touch(canvas, MotionEvent.ACTION_DOWN, x - 20, y);
		// The index shifted into the action names pointer 1 as the one going down. The two fingers
		// sit 20 on either side of the centre: spread 40, angle 0.
		touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
		// The second finger ends 80 below the first: spread 80 and angle pi/2. Scale goes from 1
		// to 80/40 = 2, and the angle grows by pi/2.
		touch(canvas, MotionEvent.ACTION_MOVE, x - 20, y, x - 20, y + 80);
		touch(canvas, MotionEvent.ACTION_UP, x - 20, y);
		assertEquals(2, photo.getScaleFactor(), 0.01);
		assertEquals(Math.PI / 2, photo.getAngle(), 0.01);
		// Two-finger moves keep the start offsets, so the centre has not moved.
		assertEquals(x, photo.getCenterX(), 0.01);

		// The corner (1, 1) lies away from the photo, so the down finds no object.
		touch(canvas, MotionEvent.ACTION_DOWN, 1, 1);
		touch(canvas, MotionEvent.ACTION_UP, 1, 1);
		assertNull(canvas.getObjectSelected());
		assertFalse(photo.isSelected());
		assertFalse(main.lay_filter.isEnabled());
		assertFalse(main.lay_frame.isEnabled());
	}

	@Test
	public void reorderingRenumbersZIndexesAndATouchHitsTheTopmostObject() throws Exception {
		MainActivity main = Flow.design();
		ImageObject a = Flow.photo(main, Color.RED);
		ImageObject b = Flow.photo(main, Color.GREEN);
		TextObject c = new TextObject(main, "Hi", Typeface.DEFAULT, Color.BLACK);
		main.iv_main.addObject(c);
		main.iv_main.orderListObjectView(a);
		// After a reorder, the test expects z indexes renumbered in list order, 100 apart, with
		// the moved object last.
		assertEquals(700, b.getZIndex());
		assertEquals(800, c.getZIndex());
		assertEquals(900, a.getZIndex());
		assertSame(a, main.iv_main.mShowViews.get(2));

		// a and b lie on each other at the centre; a is now on top and takes the touch.
		touch(main.iv_main, MotionEvent.ACTION_DOWN, b.getCenterX(), b.getCenterY());
		// The selection reflects the down alone; no up is sent before this check.
		assertSame(a, main.iv_main.getObjectSelected());
		assertTrue(a.isSelected());
		assertFalse(b.isSelected());
	}
}
