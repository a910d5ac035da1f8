package com.mitalor.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.mitalor.app.adapter.SelectImageAdapter;
import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.model.ListPhotoSelectedModel;
import com.mitalor.app.model.PhotoSelectedModel;

import java.util.ArrayList;
import java.util.List;

public class SelectImageActivity extends BaseFragmentActivity {

	Context context;
	
	RelativeLayout		lay_done;
	GridView			gv_images;
	List<PhotoSelectedModel> list_image_url;
	
	SelectImageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context 	= this;
		setContentView(R.layout.activity_select_image);
		
		
		lay_done		= (RelativeLayout) findViewById(R.id.lay_done);
		gv_images		= (GridView) findViewById(R.id.gv_image);
		
		listener();
		
		String[] columns 			= { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

		Cursor imagecursor 			= getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		
		list_image_url = new ArrayList<>();
		
		 // Rows are read by position in the query's descending order, so the grid keeps that
		 // order.
		 for (int i = 0; i < imagecursor.getCount(); i++) {
	            imagecursor.moveToPosition(i);
	            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
	            
	            PhotoSelectedModel model = new PhotoSelectedModel();
	            String image_url = imagecursor.getString(dataColumnIndex);
	            if(!image_url.contains("file://"))
	            	image_url = "file://" + image_url;
	            model.setUrl(image_url);
	            list_image_url.add(model);
	        }
		 // The cursor is closed once every row has been copied into a model as a plain string.
		 imagecursor.close();
		 
		 changeAdapter();
	}
	
	private void listener() {
		lay_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<PhotoSelectedModel> list = getListSelecteImage();
				ListPhotoSelectedModel model	= new ListPhotoSelectedModel();
				model.setList_photo(list);
				
		        // When nothing is selected no result is set, so the caller receives
		        // RESULT_CANCELED and no "result" extra.
		        if(list.size() > 0){

		        	Intent returnIntent = new Intent();
		        	returnIntent.putExtra("result",model);
		        	setResult(RESULT_OK,returnIntent);
		        }        
		        finish();
			}
		});
	}
	
    private void changeAdapter(){
    	if(adapter==null){
    		adapter		= new SelectImageAdapter(context, list_image_url);
    		gv_images.setAdapter(adapter);
    	}else {
    		 adapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Keeps the list order, so the chosen images come back newest first. If none is marked it
     * returns an empty list, never null.
     */
    private List<PhotoSelectedModel> getListSelecteImage() {
    	List<PhotoSelectedModel> list = new ArrayList<PhotoSelectedModel>();
    	
    	for(int i = 0; i < list_image_url.size(); i++){
			PhotoSelectedModel model = list_image_url.get(i);

			if(model.isSelected())
				list.add(model);
		}
    	
    	return list;
    }
}
