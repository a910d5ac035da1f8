/*
 * Steps through the app as a user would. design builds the splash screen, taps design and builds
 * MainActivity from the intent it started; photo feeds an album result and taps the slot; open and
 * back build a screen started for a result and return its answer. Work posted to the main looper
 * runs only when idle or waitFor drives it, so callers idle after any step whose effects they
 * check. Files go under DATA, the folder named by a system property, where the store server and
 * the device reads find them.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mitalor.app.model.ListPhotoSelectedModel;
import com.mitalor.app.model.PhotoSelectedModel;
import com.mitalor.app.view.ImageObject;
import com.mitalor.app.view.ShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Walks the app as a user would: from the launcher's splash screen into the design screen, into
 * the screens it starts for a result and back with their result.
 */
final class Flow {

	/**
	 * new File throws NullPointerException if the stub.data property is unset, so the class fails
	 * to load.
	 */
	static final File DATA = new File(System.getProperty("stub.data"));

	private Flow() {
	}

	static SplashActivity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** The splash screen, then "design": MainActivity in landscape, laid out. */
	static MainActivity design() {
		SplashActivity splash = splash();
		splash.findViewById(R.id.tv_design_glass).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Set before MainActivity is built, so it starts in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Lets layout and posted start-up work run, so the canvas has a size.
		idle();
		return main;
	}

	/** Taps the add button and then the given choice of its popup. */
	static void add(MainActivity main, int choice) {
		main.findViewById(R.id.iv_add_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	/** Builds the activity that from last started for a result. */
	static <A extends Activity> A open(Activity from, Class<A> type) {
		// Peeks and leaves the entry queued, so back can take the same request later.
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	static void back(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		// Takes the entry that open peeked; receiveResult uses its intent to find the request code
		// to answer.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: background work and loads post to it. */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 seconds with a failed assertion. Sleeping between rounds lets other
		// threads finish the work that will post.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A one-colour PNG at data/path, for the stand-in server or as a device file. */
	static File png(String path, int width, int height, int color) throws Exception {
		File file = new File(DATA, path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * A device photo of one colour, handed to the design screen as the album would, then its slot
	 * tapped: the photo is on the canvas, selected.
	 */
	static ImageObject photo(MainActivity main, int color) throws Exception {
		// The file name carries the colour in hex, so photos of different colours get their own
		// files and urls, and the same colour twice shares one url.
		File file = png("device/photo" + Integer.toHexString(color) + ".png", 60, 40, color);
		PhotoSelectedModel picked = new PhotoSelectedModel();
		picked.setUrl("file://" + file.getAbsolutePath());
		ListPhotoSelectedModel result = new ListPhotoSelectedModel();
		result.getList_photo().add(picked);
		// Calls the result handler directly with the album code, as if the album had returned this
		// one photo.
		main.onActivityResult(MainActivity.ALBUM_CODE, Activity.RESULT_OK, new Intent().putExtra("result", result));
		// Taps each slot whose url matches. With none matching, nothing is tapped and the returned
		// object is whatever was selected before.
		for (int slot = 0; slot < main.list_images.size(); slot++)
			if (main.list_images.get(slot).getUrl().equals(picked.getUrl()))
				main.lv_images.performItemClick(null, slot, slot);
		idle();
		// The cast fails if the selected object is not a photo.
		return (ImageObject) main.iv_main.getObjectSelected();
	}

	/** The colour the canvas shows at the object's centre. */
	static int centre(MainActivity main, ShowView object) {
		// Draws the whole canvas on each call and reads the pixel at the centre, truncated to
		// whole pixels.
		return draw(main.iv_main).getPixel((int) object.getCenterX(), (int) object.getCenterY());
	}

	/** What the view shows, drawn into a bitmap. */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
