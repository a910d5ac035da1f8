/*
 * Entry screen that records the display's pixel size and routes the user to the other screens. The
 * width and height are stored through AppSharedPreferences, and ReviewPhotoActivity reads the
 * width back from there to size its image area. The three text views start MainActivity, start
 * WebActivity, or show a "Coming soon!" alert.
 */
package com.mitalor.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.utils.AppSharedPreferences;

public class SplashActivity extends BaseFragmentActivity {
	
	TextView 		tv_design_glass;
	TextView 		tv_about_tini;
	TextView 		tv_news;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		tv_design_glass					= (TextView) findViewById(R.id.tv_design_glass);
		tv_about_tini					= (TextView) findViewById(R.id.tv_about_tini);
		tv_news							= (TextView) findViewById(R.id.tv_news);
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// widthPixels and heightPixels give the size in the current orientation, so the two swap
		// if this screen opens in landscape.
		int screen_width = displaymetrics.widthPixels;
		int screen_height = displaymetrics.heightPixels;
		AppSharedPreferences.setScreenWidth(this, screen_width);
		AppSharedPreferences.setScreenHeight(this, screen_height);
		
		listener();
	}
	
	private void listener(){

		tv_design_glass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		tv_about_tini.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SplashActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		
		tv_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlert("", "Coming soon!");
			}
		});
	}
}
