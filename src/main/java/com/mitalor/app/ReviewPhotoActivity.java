/*
 * Splits one image across three framed views: once each base ImageView has been laid out, a
 * matching overlay ImageView is sized from its measured size and filled with a crop of the bitmap
 * from Utils.getImage(). The left, middle and right crops come from the same source and differ
 * only in where their slice starts. Each slice's width is chosen so its aspect ratio matches its
 * overlay. The container height depends on the screen width that SplashActivity stores in
 * AppSharedPreferences.
 */
package com.mitalor.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.utils.AppSharedPreferences;
import com.mitalor.app.utils.Utils;

public class ReviewPhotoActivity extends BaseFragmentActivity {

	Context context;
	LinearLayout lay_image;
	ImageView iv_left;
	ImageView iv_right;
	ImageView iv_middle;
	ImageView iv_overlay_left;
	ImageView iv_overlay_right;
	ImageView iv_overlay_middle;
	Bitmap bitmap_left;
	Bitmap bitmap_middle;
	Bitmap bitmap_right;
	
	Bitmap bitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_review_photo);
		lay_image = (LinearLayout) findViewById(R.id.lay_image);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);

		iv_overlay_left = (ImageView) findViewById(R.id.iv_overlay_left);
		iv_overlay_right = (ImageView) findViewById(R.id.iv_overlay_right);
		iv_overlay_middle = (ImageView) findViewById(R.id.iv_overlay_middle);

		// set layout params for lay
		int screen_width = AppSharedPreferences.getScreenWidth(context);
		// The container height is the screen width less 100 dp, so it scales with the display; if
		// dpToPx(100) yields 300, a 1080 px screen gives 780. The 40 left margin below is raw
		// pixels.
		int layout_height = screen_width - Utils.dpToPx(100, context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, layout_height);
		params.setMargins(40, 0, 0, 0);
		lay_image.setLayoutParams(params);
		
		bitmap = Utils.getImage();
		
		// Posting defers the sizing until after the first layout pass, when getMeasuredWidth and
		// getMeasuredHeight are set; called directly in onCreate they would still be 0.
		iv_left.post(new Runnable() {
	        @Override 
	        public void run() {
	    		int padding_top 	= iv_left.getMeasuredHeight()/15;
	    		int padding_bottom = iv_left.getMeasuredHeight()/7;
	    		
	    		// 156/406 of the width becomes left margin, so a 406 px view gives padding 156 and
	    		// an overlay 250 wide; the top and bottom margins are 1/15 and 1/7 of the height.
	    		int padding_left	= (iv_left.getMeasuredWidth() * 156) / 406;
	    		
	        	int width = iv_left.getMeasuredWidth() - padding_left;
				int height = iv_left.getMeasuredHeight() - Utils.dpToPx(55, context);
				RelativeLayout.LayoutParams param 		= new RelativeLayout.LayoutParams(width, height);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param.setMargins(padding_left, padding_top, 0, padding_bottom);
				
				iv_overlay_left.setLayoutParams(param);
				bitmap_left = getLeftBitmap(bitmap, width, height);
				iv_overlay_left.setImageBitmap(bitmap_left);
	        }
	    });
		
		iv_middle.post(new Runnable() {
	        @Override 
	        public void run() {
	        	int padding_top 	= iv_middle.getMeasuredHeight()/15;
	    		int padding_bottom  = iv_middle.getMeasuredHeight()/7;
	    		
	    		int width = 	iv_middle.getMeasuredWidth();
				int height = 	iv_middle.getMeasuredHeight()-Utils.dpToPx(55, context);
				
				RelativeLayout.LayoutParams param_middle 		= new RelativeLayout.LayoutParams(width, height);
				param_middle.addRule(RelativeLayout.CENTER_HORIZONTAL);
				param_middle.setMargins(0, padding_top, 0, padding_bottom);
				iv_overlay_middle.setLayoutParams(param_middle);
				
				bitmap_middle = getCenterBitmap(bitmap, width, height);
				
				iv_overlay_middle.setImageBitmap(bitmap_middle);
	        }
	    });
		
		iv_right.post(new Runnable() {
	        @Override 
	        public void run() {
	        	int padding_top 	= iv_right.getMeasuredHeight()/15;
		    	int padding_bottom  = iv_right.getMeasuredHeight()/7;
		    	
		    	// This mirrors the left case with the same share taken as a right margin; no
		    	// alignment rule is added, so the overlay sits at the parent's top left.
		    	int padding_right	= (iv_right.getMeasuredWidth() * 156) / 406;
	        	
	        	int width = iv_right.getMeasuredWidth() - padding_right;
				int height = iv_right.getMeasuredHeight()-Utils.dpToPx(55, context);
				
				RelativeLayout.LayoutParams param 		= new RelativeLayout.LayoutParams(width, height);
				param.setMargins(0, padding_top, padding_right, padding_bottom);
				iv_overlay_right.setLayoutParams(param);
				
				bitmap_right = getRightBitmap(bitmap, width, height);
				
				iv_overlay_right.setImageBitmap(bitmap_right);
	        }
	    });
	}

	/**
	 * Draws bmp1 into a new bitmap of its size and config, then draws bmp2 at x = padding_left, y
	 * = 40. Anything past the edges is clipped, so the result keeps bmp1's size.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int padding_left) {
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, new Matrix(), null);
	    canvas.drawBitmap(bmp2, padding_left, 40, null);
	    return bmOverlay;
	}
	
	public static Bitmap overlayMiddle(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, new Matrix(), null);
		return bmOverlay;
	}
	
	/**
	 * Takes the leftmost full-height slice, with width = source height * glass_width /
	 * glass_height in integer math; an 800 px high source and a 300x400 glass give 600, columns 0
	 * to 599. glass_height must be nonzero and the slice must fit the source width, or
	 * createBitmap throws.
	 */
	public Bitmap getLeftBitmap(Bitmap original, int glass_width, int glass_height) {
		Bitmap bm = Bitmap.createBitmap(original, 0, 0, (original.getHeight()* glass_width) / glass_height , original.getHeight());
		
		return bm;
	}
	
	/**
	 * Applies the same width rule flush with the right edge; a 1200 px wide source gives x = 600
	 * for that example.
	 */
	public Bitmap getRightBitmap(Bitmap original, int glass_width, int glass_height) {
		int width = (original.getHeight() * glass_width) / glass_height ;
		
		Bitmap bm = Bitmap.createBitmap(original, original.getWidth()-width, 0, width, original.getHeight());
		
		return bm;
	}
	
	/**
	 * For the same example, x = (1200 - 600) / 2 = 300, so the slice covers columns 300 to 899.
	 */
	public Bitmap getCenterBitmap(Bitmap original, int glass_width, int glass_height) {
		int width = (original.getHeight() * glass_width) / glass_height ;
		
		Bitmap bm = Bitmap.createBitmap(original, (original.getWidth()-width)/2, 0, width, original.getHeight());
		
		return bm;
	}
}
