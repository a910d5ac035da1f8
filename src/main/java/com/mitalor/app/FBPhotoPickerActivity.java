/*
 * Shows the signed-in Facebook user's photos in a grid and hands the tapped one back to the
 * caller. onCreate wires up the grid and starts GetPhotosAsync. Its background step calls
 * getFacebookPhoto, which fills list_photo from the Graph response, and onPostExecute then binds
 * that list to the grid through FBPhotoArrayAdapter. The click listener reads list_photo by grid
 * position, so the adapter must be built over this same list, in the same order. A failed fetch
 * still binds whatever was read before the error, then shows an alert.
 */
package com.mitalor.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalor.app.adapter.FBPhoto;
import com.mitalor.app.adapter.FBPhotoArrayAdapter;
import com.mitalor.app.base.BaseFragmentActivity;
import com.facebook.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the signed-in user's Facebook photos from the Graph API. A tap returns that photo's URL
 * as the "photoUrl" extra.
 */
public class FBPhotoPickerActivity extends BaseFragmentActivity {

	GridView gv_images;
	RelativeLayout lay_progress;
	/**
	 * Filled on the background thread and read by position in the click handler. It starts empty,
	 * so an empty or failed response leaves an empty grid.
	 */
	List<FBPhoto> list_photo = new ArrayList<FBPhoto>();
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_select_image);

		gv_images = (GridView) findViewById(R.id.gv_image);
		lay_progress = (RelativeLayout) findViewById(R.id.lay_progress);
		((TextView) findViewById(R.id.tv_title)).setText("Facebook");
		// A tap picks the photo, so there is nothing for Done to do.
		findViewById(R.id.lay_done).setVisibility(View.GONE);

		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra(InstagramPhotoPickerActivity.PHOTO_URL, list_photo.get(position).getUrl());
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		// Loading runs once each time the activity is created; the grid has no adapter until
		// onPostExecute sets one.
		new GetPhotosAsync().execute();
	}

	private class GetPhotosAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Empty means success. The text of any IOException or JSONException is stored here for
		 * onPostExecute to test.
		 */
		String exception = "";

		@Override
		protected void onPreExecute() {
			lay_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getFacebookPhoto();
			} catch (IOException e) {
				e.printStackTrace();
				exception = String.valueOf(e);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = String.valueOf(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lay_progress.setVisibility(View.GONE);
			// The adapter is set even after a failure, so it shows whatever photos were parsed
			// before the error.
			gv_images.setAdapter(new FBPhotoArrayAdapter(context, 0, list_photo));
			if (!exception.equals(""))
				showAlert("", context.getString(R.string.photos_failed));
		}
	}

	public void getFacebookPhoto() throws IOException, JSONException {
		URL url = new URL("https://graph.facebook.com/me/photos?fields=source&access_token="
				+ Session.getActiveSession().getAccessToken());

		URLConnection tc = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		StringBuilder body = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null) {
			body.append(line);
		}
		in.close();
		// The body is one JSON object whose data array holds one entry per photo. Each entry's
		// source string becomes an FBPhoto, kept in response order.
		JSONArray array = new JSONObject(body.toString()).getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			list_photo.add(new FBPhoto(array.getJSONObject(i).getString("source")));
		}
	}
}
