/*
 * Lists frame images fetched by MainService in a grid and returns the one the user taps. onCreate
 * binds the views and the click listener, then starts GetFrame. Its onPostExecute hides the
 * progress layout, adds the fetched photos to list_data and refreshes the grid through
 * changeAdapter. A tap returns that PhotoModel with RESULT_OK under the key "result" and finishes
 * the activity.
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

import com.mitalor.app.adapter.PhotoAdapter;
import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.http.AppException;
import com.mitalor.app.model.MainPhotoModel;
import com.mitalor.app.model.PhotoModel;
import com.mitalor.app.service.MainService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameActivity extends BaseFragmentActivity {

	PhotoAdapter adapter;
	Context context;
	
	GridView gv_frame;
	RelativeLayout lay_progress;
	/**
	 * The adapter and the click listener share this list; it is only extended by addAll, so a grid
	 * position indexes it directly.
	 */
	List<PhotoModel> list_data = new ArrayList<PhotoModel>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.activity_frame);
		
		gv_frame = (GridView) findViewById(R.id.gv_frame);
		lay_progress = (RelativeLayout) findViewById(R.id.lay_progress);
		listener();
		
		// Started after both views are found, since onPostExecute uses lay_progress and gv_frame.
		new GetFrame().execute();
	}
	
	private void listener(){
		gv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				PhotoModel model = list_data.get(position);
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", model);
	            setResult(RESULT_OK, returnIntent);
	            finish();
			}
		});
	}
	
	private void changeAdapter() {
		// The first call builds the adapter over list_data; later calls only notify it of new
		// items.
		if(adapter == null) {
			adapter = new PhotoAdapter(context, list_data);
			gv_frame.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private class GetFrame extends AsyncTask<Void, Void, Void> {

		MainPhotoModel model = new MainPhotoModel();
		
		@Override
		protected Void doInBackground(Void... params) {
			MainService service = new MainService(context);
			
			// A failed fetch only prints its trace and leaves model as the MainPhotoModel created
			// with the task, so onPostExecute still runs and hides the progress layout.
			try {
				model = service.getFrame();
			} catch (AppException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			lay_progress.setVisibility(View.GONE);
			
			if(model != null) {
				list_data.addAll(model.getList_photo());
			}
			changeAdapter();
		}
		
	}
}
