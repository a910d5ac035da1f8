/*
 * Loads the glass types through MainService on a background task, shows them in a list, and
 * returns the entry the user taps to the calling activity as its result. GetData fills list_data
 * and changeAdapter binds or refreshes the list view. The click handler reads the tapped entry
 * back from that same list.
 */
package com.mitalor.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitalor.app.adapter.GlassTypeAdapter;
import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.http.AppException;
import com.mitalor.app.model.GlassModel;
import com.mitalor.app.model.MainGlassModel;
import com.mitalor.app.service.MainService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectGlassTypeActivity extends BaseFragmentActivity {

	Context context;
	
	/**
	 * The list is only ever extended with addAll and never reassigned, so the adapter built on it
	 * can be refreshed with notifyDataSetChanged.
	 */
	List<GlassModel> list_data					= new ArrayList<GlassModel>();
	ListView						lv_glass;
	GlassTypeAdapter				adapter;
	RelativeLayout					lay_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context 	= this;
		setContentView(R.layout.activity_select_type);
	
		lv_glass				= (ListView) findViewById(R.id.lv_glass_type);
		lay_progress 			= (RelativeLayout) findViewById(R.id.lay_progress);
		
		listener();
		
		new GetData().execute();
	}
	
	private void listener() {
		lv_glass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				GlassModel model = list_data.get(position);
				selectGlass(model);
			}
		});
	}
	
    private void changeAdapter(){
    	if(adapter==null){
    		adapter		= new GlassTypeAdapter(context, list_data);
    		lv_glass.setAdapter(adapter);
    	}else {
    		 adapter.notifyDataSetChanged();
    	}
    }
    
    private void selectGlass(GlassModel model) {
    	Intent intent = new Intent();
    	// The chosen model goes back under the "data" key with RESULT_OK, and finish returns
    	// control to the caller.
    	intent.putExtra("data", model);
    	setResult(RESULT_OK, intent);
    	finish();
    }
	
	private class GetData extends AsyncTask<Void, Void, Void>{
		
		MainGlassModel model = new MainGlassModel();
		boolean isFailed = false;
				
			
		@Override
		protected Void doInBackground(Void... params) {
			// This runs on a worker thread, which keeps the network call off the UI thread; the
			// views are touched only in onPostExecute.
			MainService service = new MainService(context);
			
			// If either exception is thrown, model keeps the instance it was initialised with, so
			// onPostExecute still hides the progress view, and tells of the failure.
			try {
				model 				= service.getGlassType();
			} catch (AppException e) {
				e.printStackTrace();
				isFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				isFailed = true;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// onPostExecute runs on the UI thread. The progress view is hidden on success and on
			// failure alike, and a null model leaves the list empty but still binds the adapter.
			lay_progress.setVisibility(View.GONE);	
			if(model != null)
				list_data.addAll(model.getList_glass());
			changeAdapter();
			if(isFailed)
				showAlert("", context.getString(R.string.glass_types_failed));
		}
	}
}
