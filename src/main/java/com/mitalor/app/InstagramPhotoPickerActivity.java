/*
 * Shows a grid of the user's recent Instagram photos and returns the ones the user picks. onCreate
 * reads the access token from the launching intent, binds the views and starts GetPhotosAsync.
 * That task fills list_photo off the UI thread, then binds or refreshes the grid adapter. The
 * adapter holds this same list, so the isSelected flags on its models are read back when done is
 * tapped, and the chosen photos go back wrapped in a ListPhotoSelectedModel under the "result"
 * extra.
 */
package com.mitalor.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalor.app.adapter.SelectImageAdapter;
import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.model.ListPhotoSelectedModel;
import com.mitalor.app.model.PhotoSelectedModel;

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

public class InstagramPhotoPickerActivity extends BaseFragmentActivity {

	SelectImageAdapter adapter;

	RelativeLayout lay_done;
	GridView gv_images;
	TextView tv_title;

	RelativeLayout lay_progress;

	/**
	 * Stays empty when the launching intent has no "access_token" extra, and is appended to the
	 * request URL as is.
	 */
	String access_token = "";
	/**
	 * Filled on the background thread by getInstagramPhoto; the grid adapter receives this same
	 * list, so the changeAdapter call after the fetch is what makes new entries show.
	 */
	List<PhotoSelectedModel> list_photo = new ArrayList<PhotoSelectedModel>();

	Context context;
	GetPhotosAsync getPhotosAsync;

	public static final String PHOTO_URL = "photoUrl";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("access_token")) {
				access_token = intent.getStringExtra("access_token");
			}
		}

		context = this;
		setContentView(R.layout.activity_select_image);

		lay_done = (RelativeLayout) findViewById(R.id.lay_done);
		gv_images = (GridView) findViewById(R.id.gv_image);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText("Instagram");

		lay_progress = (RelativeLayout) findViewById(R.id.lay_progress);

		listener();

		// The task starts only after the views are bound, because onPreExecute and onPostExecute
		// use lay_progress and gv_images.
		getPhotosAsync = new GetPhotosAsync();
		getPhotosAsync.execute();
	}

	private void listener() {
		lay_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<PhotoSelectedModel> list = getListSelecteImage();
				ListPhotoSelectedModel model = new ListPhotoSelectedModel();
				model.setList_photo(list);
				// With nothing selected no result is set, so the caller gets the default canceled
				// result with no data.
				if (list.size() > 0) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result", model);
					setResult(RESULT_OK, returnIntent);
				}
				finish();
			}
		});
	}

	/**
	 * The adapter is created on the first finished fetch; later calls only notify it, since it
	 * already holds list_photo.
	 */
	private void changeAdapter() {
		if (adapter == null) {
			adapter = new SelectImageAdapter(context, list_photo);
			gv_images.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public class GetPhotosAsync extends AsyncTask<Void, Void, Void> {

		String exception = "";

		@Override
		protected void onPreExecute() {
			lay_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getInstagramPhoto();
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
			// The adapter is set even after a failure, so photos parsed before the error still
			// appear.
			changeAdapter();
			if (!exception.equals(""))
				showAlert("", context.getString(R.string.photos_failed));
		}
	}

	public void getInstagramPhoto() throws IOException, JSONException {
		URL url = new URL(
				"https://api.instagram.com/v1/users/self/media/recent?access_token="
						+ access_token);

		// open the data stream
		URLConnection tc = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				tc.getInputStream()));
		String line;
		try {
			// Each response line is parsed as a whole JSON object of the form
			// {"data":[{"images":{"standard_resolution":{"url":...}}}]}, so JSON split across
			// lines makes parsing throw.
			while ((line = in.readLine()) != null) {
				JSONObject object = new JSONObject(line);
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					PhotoSelectedModel model = new PhotoSelectedModel();
					model.setUrl(array.getJSONObject(i).getJSONObject("images")
							.getJSONObject("standard_resolution").getString("url"));
					model.setPhoto_type(1);
					list_photo.add(model);
				}
			}
		} finally {
			// Closing in finally releases the stream even when parsing throws; the exception still
			// reaches doInBackground.
			in.close();
		}
	}

	/**
	 * Returns a new list of the selected models in grid order; empty when none are selected.
	 */
	private List<PhotoSelectedModel> getListSelecteImage() {
		List<PhotoSelectedModel> list = new ArrayList<PhotoSelectedModel>();

		for (int i = 0; i < list_photo.size(); i++) {
			PhotoSelectedModel model = list_photo.get(i);
			if (model.isSelected()) {
				list.add(model);
			}
		}

		return list;
	}
}
