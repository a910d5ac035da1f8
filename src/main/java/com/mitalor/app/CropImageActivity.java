package com.mitalor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.utils.AppSharedPreferences;
import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the image named by the IMAGE_DATA extra in a crop view. Tapping lay_crop writes the
 * cropped bitmap to a file and returns its absolute path as the "result" extra.
 */
public class CropImageActivity extends BaseFragmentActivity {

	public static final String IMAGE_DATA = "image_data";
	Context context;
	ImageLoader imageLoader;
	CropImageView cropImageView;
	Bitmap bitmap;
	
	RelativeLayout lay_crop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		if(imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		
		Intent intent = getIntent();
		if(intent != null) {
			if(intent.hasExtra(IMAGE_DATA)) {
				String image_url = intent.getStringExtra(IMAGE_DATA);
				if(image_url.contains("file://")) {
				    Uri uri=Uri.parse(image_url);
				    try {
						bitmap = decodeUri(uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// A remote image loads off the UI thread; it reaches the crop view here when the
					// view exists already, else through bitmap below (a load served from the cache).
					imageLoader.loadImage(image_url, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							bitmap = loadedImage;
							if (cropImageView != null)
								cropImageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}
		
		setContentView(R.layout.activity_crop_image);
		
		lay_crop = (RelativeLayout) findViewById(R.id.lay_crop);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// bitmap stays null when the extra is absent, decoding fails or a remote image is still
		// loading, and the crop view is then left without an image until the load completes.
		if(bitmap != null) {
			cropImageView.setImageBitmap(bitmap);
		}
		listener();
	}
	
	private void listener(){
		lay_crop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(cropImageView.getCroppedImage() != null) {
					storeImage(cropImageView.getCroppedImage());
				}
			}
		});
	}
	

	/**
	 * Two passes: the first reads only the bounds, the second decodes with a sample size based on
	 * the screen size. Each pass opens a fresh stream because the first one has been read.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		
	    // Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    InputStream in = context.getContentResolver().openInputStream(selectedImage);
	    BitmapFactory.decodeStream(in, null, o);
	    IoUtils.closeSilently(in);

	    // The new size we want to scale to
	    int width_tmp = o.outWidth;
	    int height_tmp = o.outHeight;
	    int REQUIRED_SIZE_WIDTH = AppSharedPreferences.getScreenWidth(context);
	    int REQUIRED_SIZE_HEIGHT = AppSharedPreferences.getScreenHeight(context);
	    
	    // Find the scale value from the larger side
	    int scale = 1;
	    // scale stays 1, meaning full size, when neither side exceeds the screen. Example: a
	    // 4000x3000 image on a 1080-wide screen gives round(4000/1080) = round(3.70) = 4.
	    if (height_tmp > REQUIRED_SIZE_HEIGHT || width_tmp > REQUIRED_SIZE_WIDTH) {
	        if(width_tmp > height_tmp) {
	            scale = Math.round((float) width_tmp / REQUIRED_SIZE_WIDTH);
	        } else {
	            scale = Math.round((float) height_tmp / REQUIRED_SIZE_HEIGHT);
	        }
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    in = context.getContentResolver().openInputStream(selectedImage);
	    Bitmap decoded = BitmapFactory.decodeStream(in, null, o2);
	    IoUtils.closeSilently(in);
	    return decoded;
	    
	}

	
	private void storeImage(Bitmap image) {
	    File pictureFile = getOutputMediaFile();
	    // Returns without setting a result when the directory cannot be created or the file not
	    // written, so the activity stays open.
	    if (pictureFile == null) {
	        return;
	    } 
	    try {
	        FileOutputStream fos = new FileOutputStream(pictureFile);
	        // PNG is lossless, so the quality argument 90 does not change the output.
	        image.compress(Bitmap.CompressFormat.PNG, 90, fos);
	        fos.close();
	    } catch (FileNotFoundException e) {
	        Log.d("url", "File not found: " + e.getMessage());
	        return;
	    } catch (IOException e) {
	        Log.d("url", "Error accessing file: " + e.getMessage());
	        return;
	    }
	    
	    Intent intent = new Intent();
	    intent.putExtra("result", pictureFile.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private  File getOutputMediaFile(){

	    File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
	            + "/Android/data/"
	            + getApplicationContext().getPackageName() 
	            + "/Files"); 

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            return null;
	        }
	    }
	    // Create a media file name from the current timestamp
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");
	    // Names have minute resolution, so a second crop within the same minute reuses the name
	    // and overwrites the first file.
	    String timeStamp = sdf.format(new Date());

	    String mImageName = "CROP_"+ timeStamp +".jpg";

	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
	    return mediaFile;
	}
	
}
