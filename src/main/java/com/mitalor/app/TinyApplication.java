/*
 * Process-wide setup that runs once, before any activity: it configures the Universal Image Loader
 * singleton and registers this device's installation with Parse.
 */
package com.mitalor.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.parse.Parse;
import com.parse.ParseInstallation;

public class TinyApplication extends Application {
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	// RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4. IN_SAMPLE_POWER_OF_2
    	// downsamples by halving, so a 4000 px image for a 900 px view decodes at 1000 px.
    	DisplayImageOptions displayOption = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
			
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.threadPoolSize(4)
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(displayOption)
				.build();
			
		// init must come before any other use of ImageLoader.getInstance(). The weak memory cache
		// lets the garbage collector reclaim cached bitmaps.
		ImageLoader.getInstance().init(configuration);	
		L.disableLogging();
    	
        // Initialize with your Parse application ID and client key
    	Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
      
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Build.MODEL is stored as DeviceName and saved asynchronously, so onCreate does not wait
        // on the network.
        installation.put("DeviceName", Build.MODEL);
        installation.saveInBackground();
    }
}
