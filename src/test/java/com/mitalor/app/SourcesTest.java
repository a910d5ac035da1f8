/*
 * Drives the design screen's three photo sources end to end and checks what each hands back into
 * MainActivity's list_images. The album test registers DeviceImages as the MediaStore provider and
 * inserts rows before any screen opens, so SelectImageActivity's query finds them. The Facebook
 * and Instagram tests first write PNGs with Flow.png and expect the pickers to show two items and
 * return a URL built from the picked file's path. Each test opens a source with Flow.add and
 * Flow.open, picks through select or performItemClick, and taps Done; Flow.back then carries the
 * result into MainActivity, whose slots are checked by URL.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Photos from the album, Facebook and Instagram filling the design screen's slots. */
@RunWith(RobolectricTestRunner.class)
public class SourcesTest {

	/** The device's MediaStore images, as its provider holds and sorts them. */
	public static class DeviceImages extends ContentProvider {
		/**
		 * In-memory database from create(null), living only as long as this provider instance, so
		 * no rows carry over between tests.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Columns carry MediaStore's _data and datetaken names, so the test's ContentValues
			// and the app's projection and sort order resolve against this table.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored, so every MediaStore URI reaches the one table; selection, args
			// and sortOrder pass straight to SQLite, which applies whatever order the app
			// requests.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the given URI; in the empty table the third insert gives
			// id 3, so the URI ends in /3.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * delete and update change nothing and report zero rows; the tests only insert and query.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the grid's item as the user would, toggling its selection. */
	private static void select(GridView grid, int position) {
		ListAdapter adapter = grid.getAdapter();
		// Builds an item view from the adapter and clicks its lay_main child, which runs that
		// child's own click listener rather than the grid's OnItemClickListener.
		adapter.getView(position, null, grid).findViewById(R.id.lay_main).performClick();
	}

	@Test
	public void albumListsTheDeviceImagesNewestFirstAndPicksFillTheFirstEmptySlots() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Registering under MediaStore.AUTHORITY routes every content resolver's MediaStore URIs
		// in this test to DeviceImages.
		Robolectric.buildContentProvider(DeviceImages.class).create(info);
		String[] names = { "mid", "old", "new" };
		// Rows go in out of date order (2000, 1000, 3000), so the newest-first checks below only
		// pass if the query sorts by datetaken rather than by insertion order.
		long[] taken = { 2000, 1000, 3000 };
		for (int i = 0; i < 3; i++) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, Flow.png("device/album_" + names[i] + ".png", 30, 30, Color.RED).getAbsolutePath());
			row.put(MediaStore.Images.Media.DATE_TAKEN, taken[i]);
			// A throwaway Activity supplies the ContentResolver; the provider registered above
			// receives each insert.
			Robolectric.setupActivity(Activity.class).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		MainActivity main = Flow.design();
		Flow.add(main, R.id.lay_album);
		SelectImageActivity album = Flow.open(main, SelectImageActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv_image);
		assertEquals(3, grid.getAdapter().getCount());
		String newest = "file://" + Flow.DATA.getAbsolutePath() + "/device/album_new.png";
		String middle = newest.replace("new", "mid");
		assertEquals(newest, album.list_image_url.get(0).getUrl());
		assertEquals(middle, album.list_image_url.get(1).getUrl());

		select(grid, 0);
		select(grid, 1);
		// Picking positions 0 and then 1 and tapping Done returns the newest and middle images in
		// that order.
		album.findViewById(R.id.lay_done).performClick();
		Flow.back(main, album);
		// Five slots are expected; the two picks fill slots 0 and 1 and slot 2 keeps an empty URL,
		// showing picks fill from the first empty slot.
		assertEquals(5, main.list_images.size());
		assertEquals(newest, main.list_images.get(0).getUrl());
		assertEquals(middle, main.list_images.get(1).getUrl());
		assertEquals("", main.list_images.get(2).getUrl());
	}

	@Test
	public void facebookSignsInPicksAGraphPhotoAndDoneFillsASlot() throws Exception {
		Flow.png("facebook/beach.png", 30, 30, Color.YELLOW);
		Flow.png("facebook/party.png", 30, 30, Color.GREEN);
		MainActivity main = Flow.design();
		Flow.add(main, R.id.lay_facebook);
		FBPhotoActivity facebook = Flow.open(main, FBPhotoActivity.class);
		assertEquals(View.VISIBLE, facebook.findViewById(R.id.lay_login).getVisibility());

		facebook.findViewById(R.id.button_fblogin).performClick();
		FBPhotoPickerActivity picker = Flow.open(facebook, FBPhotoPickerActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_image);
		// The adapter may be set after the screen is built, so the test polls until it exists
		// before counting.
		Flow.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is party.png, the second file written; performItemClick fires the grid's
		// OnItemClickListener, unlike select.
		grid.performItemClick(null, 1, 1);
		Flow.back(facebook, picker);
		assertEquals(View.VISIBLE, facebook.findViewById(R.id.imageView_fb_photo).getVisibility());
		// After a photo comes back, the preview replaces the login panel.
		assertEquals(View.GONE, facebook.findViewById(R.id.lay_login).getVisibility());

		facebook.findViewById(R.id.lay_done).performClick();
		Flow.back(main, facebook);
		// The URL joins the Graph host, files/ and the file's path, confirming party.png landed in
		// slot 0.
		assertEquals("https://graph.facebook.com/files/facebook/party.png", main.list_images.get(0).getUrl());
	}

	@Test
	public void instagramSignsInListsRecentMediaAndPicksFillSlots() throws Exception {
		Flow.png("instagram/cat.png", 30, 30, Color.GRAY);
		Flow.png("instagram/dog.png", 30, 30, Color.DKGRAY);
		MainActivity main = Flow.design();
		Flow.add(main, R.id.lay_instagram);
		InstagramPhotoPickerActivity picker = Flow.open(main, InstagramPhotoPickerActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_image);
		Flow.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// Uses select, the lay_main click, so this grid toggles picks per item and returns them
		// only on Done.
		select(grid, 1);
		picker.findViewById(R.id.lay_done).performClick();
		Flow.back(main, picker);
		assertEquals("https://api.instagram.com/files/instagram/dog.png", main.list_images.get(0).getUrl());
		assertEquals(1, main.list_images.get(0).getPhoto_type());

		// Signed in now, the picker opens at once; Done with nothing picked returns nothing.
		Flow.add(main, R.id.lay_instagram);
		InstagramPhotoPickerActivity again = Flow.open(main, InstagramPhotoPickerActivity.class);
		again.findViewById(R.id.lay_done).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		// Nothing returned means RESULT_CANCELED with a null intent, so after Flow.back slot 1
		// keeps its empty URL while slot 0 still holds dog.png.
		assertNull(shadowOf(again).getResultIntent());
		Flow.back(main, again);
		assertEquals("", main.list_images.get(1).getUrl());
	}
}
