/*
 * Shows a screen-sized menu of image sources (album, Facebook, Instagram, add text, clip art) and
 * passes the tapped choice to a SelectImageListener. The constructor inflates the layout and
 * attaches the handlers. The PopupWindow itself is created only in show, so dismiss, which every
 * handler calls, needs show to have run first.
 */
package com.mitalor.app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mitalor.app.R;
import com.mitalor.app.listener.SelectImageListener;
import com.mitalor.app.utils.AppSharedPreferences;

public class SelectImagePopup {

	int width 	= 0;
	int height 	= 0;
	
	final Context context;
	
	SelectImageListener listener;
	
	PopupWindow popup;
	View view;
	
	// widgets view
	RelativeLayout lay_album;
	RelativeLayout lay_facebook;
	RelativeLayout lay_instagram;
	RelativeLayout lay_add_text;
	RelativeLayout lay_clipart;
	RelativeLayout lay_right;
	
	@SuppressLint("InflateParams")
	public SelectImagePopup(Context context, SelectImageListener listener) {
		this.context = context;
		this.listener = listener;
		this.width  = AppSharedPreferences.getScreenWidth(context);
		this.height = AppSharedPreferences.getScreenHeight(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_select_image, null);
		
		lay_album 		= (RelativeLayout) view.findViewById(R.id.lay_album);
		lay_facebook 	= (RelativeLayout) view.findViewById(R.id.lay_facebook);
		lay_instagram 	= (RelativeLayout) view.findViewById(R.id.lay_instagram);
		lay_add_text 	= (RelativeLayout) view.findViewById(R.id.lay_add_text);
		lay_clipart 	= (RelativeLayout) view.findViewById(R.id.lay_clipart);
		lay_right 		= (RelativeLayout) view.findViewById(R.id.lay_right);
		listener();
	}

	/**
	 * Each option first dismisses the popup and then calls its matching listener method. lay_right
	 * closes the popup without any callback.
	 */
	private void listener() {
		lay_album.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				SelectImagePopup.this.listener.fromAlbum();
			}
		});
		
		lay_facebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				SelectImagePopup.this.listener.fromFacebook();
			}
		});
		
		lay_instagram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				SelectImagePopup.this.listener.fromInstagram();
			}
		});
		
		lay_add_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				SelectImagePopup.this.listener.addText();
			}
		});
		
		lay_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		lay_clipart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				SelectImagePopup.this.listener.fromClipArt();
			}
		});
	}
	
	/**
	 * Each call builds a new focusable PopupWindow that ignores outside touches and uses the
	 * PopupAnimation style. It is placed at the bottom of the anchor's window.
	 */
	public void show(View anchor) {
		popup = new PopupWindow(view, height, width, true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0,0);
	}
	
	public void dismiss() {
		// Closes only the window most recently created by show.
		popup.dismiss();
	}
}
