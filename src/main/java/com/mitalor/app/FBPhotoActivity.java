/*
 * Lets the user pick one Facebook photo and returns it to the caller. With an already opened
 * session, onCreate launches FBPhotoPickerActivity at once; otherwise it shows the login layout,
 * and the login button's user-info callback launches the picker after login. isStartPhotoPicker
 * limits these two automatic launches to one. The picker's URL is shown in the image view, tapping
 * that view reopens the picker, and the done layout returns the URL as a one-item
 * ListPhotoSelectedModel with photo type 2. UiLifecycleHelper receives every lifecycle call so the
 * Facebook session follows the activity.
 */
package com.mitalor.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.model.ListPhotoSelectedModel;
import com.mitalor.app.model.PhotoSelectedModel;
import com.mitalor.app.utils.AppConstrants;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FBPhotoActivity extends BaseFragmentActivity {

	/**
	 * Overwritten by each picker result, even when that result has no URL; the done button sends
	 * whatever value it holds.
	 */
	String photoUrl = "";
	private LoginButton mLoginButton;
    private UiLifecycleHelper mUiLifecycleHelper;
    /**
     * Set on the first automatic picker launch from onCreate or from the user-info callback, so
     * the other path does not launch it again.
     */
    boolean isStartPhotoPicker = false;
    ImageLoader imageLoader;
    
    // FB Photo
    private ImageView mImageView;
    
    private RelativeLayout lay_login;
    RelativeLayout lay_title;
    
    RelativeLayout lay_done;
    ProgressBar progressBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fb_photos);
		
		if(imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lay_login = (RelativeLayout) findViewById(R.id.lay_login);
		lay_title = (RelativeLayout) findViewById(R.id.lay_title);
		lay_done = (RelativeLayout) findViewById(R.id.lay_done);
		
		// Wraps the current photoUrl as the single selected photo and returns it with RESULT_OK
		// under the key "result".
		lay_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<PhotoSelectedModel> list = new ArrayList<PhotoSelectedModel>();
				PhotoSelectedModel photoModel = new PhotoSelectedModel();
				photoModel.setPhoto_type(2);
				photoModel.setUrl(photoUrl);
				list.add(photoModel);
				
				ListPhotoSelectedModel model = new ListPhotoSelectedModel();
				model.setList_photo(list);
				
				if(list.size()>0) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result", model);
		            setResult(RESULT_OK, returnIntent);
		            finish();
				}
			}
		});
		
		mImageView = (ImageView) findViewById(R.id.imageView_fb_photo);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the shown photo reopens the picker so a different photo can replace it.
				if(mImageView.getVisibility() == ImageView.VISIBLE) {
					showFBPhotoPicker();
				}
			}
		});
		
		mLoginButton = (LoginButton) findViewById(R.id.button_fblogin);
        mLoginButton.setReadPermissions(Arrays.asList(AppConstrants.FACEBOOK_PERMS));

        mLoginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

			@Override
			public void onUserInfoFetched(GraphUser user) {
				// Fires with a user once login has produced one; the flag keeps repeated callbacks
				// from opening more pickers.
				if(user != null && !isStartPhotoPicker) {
					loginFacebook(user);
					isStartPhotoPicker = true;
				}
			}
		});    
        
        mUiLifecycleHelper = new UiLifecycleHelper(FBPhotoActivity.this, mCallback);
        // Must get the saved state before the session check below, so a restored session is seen
        // as open.
        mUiLifecycleHelper.onCreate(savedInstanceState);
        
        // Same test as isFbLogin: an opened session skips the login layout and goes straight to
        // the photo view.
        if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
        	if(!isStartPhotoPicker) {
        		showFBPhotoPicker();
				isStartPhotoPicker = true;
        	}
        	lay_login.setVisibility(RelativeLayout.GONE);
        	mImageView.setVisibility(ImageView.VISIBLE);
        	lay_title.setVisibility(RelativeLayout.VISIBLE);
        }
        else{
        	mImageView.setVisibility(ImageView.GONE);
        	lay_title.setVisibility(RelativeLayout.GONE);
        	lay_login.setVisibility(RelativeLayout.VISIBLE);
        }       
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mUiLifecycleHelper.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mUiLifecycleHelper.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUiLifecycleHelper.onDestroy();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the Facebook SDK receives results of its own login flow as well.
        mUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used by showFBPhotoPicker; the two must change together.
        if(requestCode == 99){
       	 // The picker returning no data cancels this activity too, so the caller gets
       	 // RESULT_CANCELED; resultCode itself is not checked.
       	 if(data == null) {
       		 setResult(RESULT_CANCELED);
       		 finish();
       	 } else {
	        	photoUrl = data.getStringExtra("photoUrl");
	        	// Only a non-empty URL switches the screen to the photo view and loads the image.
	        	if(photoUrl != null && !photoUrl.isEmpty()){
	        		mImageView.setVisibility(ImageView.VISIBLE);
	        		lay_title.setVisibility(RelativeLayout.VISIBLE);
	        		lay_login.setVisibility(RelativeLayout.GONE);
	        		
	        		// The progress bar stays visible from load start until the load completes,
	        		// fails or is cancelled.
	        		imageLoader.displayImage(photoUrl, mImageView, new ImageLoadingListener(){
	        			@Override
	        				public void onLoadingStarted(String imageUri, View view) {
	        					progressBar.setVisibility(View.VISIBLE);
	        				}

	        				@Override
	        				public void onLoadingFailed(String imageUri, View view,
	        						FailReason failReason) {
	        					progressBar.setVisibility(View.GONE);
	        				}

	        				@Override
	        				public void onLoadingComplete(String imageUri, View view,
	        						Bitmap loadedImage) {
	        					progressBar.setVisibility(View.GONE);
	        				}

	        				@Override
	        				public void onLoadingCancelled(String imageUri, View view) {
	        					progressBar.setVisibility(View.GONE);
	        				}
	        		});
	        		
	        	}
       	 }
        }
			
    }
	
	private void showFBPhotoPicker() {
		Intent intent = new Intent(this, FBPhotoPickerActivity.class);
		startActivityForResult(intent, 99);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	private void loginFacebook(GraphUser user){
		// Checks again that the active session is open before launching the picker.
		boolean is_authorized = isFbLogin();
		if(is_authorized){		
			if(user != null){	        			
				showFBPhotoPicker();
			}
		}
	}
	
	public boolean isFbLogin()
    {
		Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		mUiLifecycleHelper.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Receives session state changes from UiLifecycleHelper; the screen changes after login come
	 * through the login button's user-info callback instead.
	 */
	Session.StatusCallback mCallback = new Session.StatusCallback() {							
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            session.isOpened();
        }
    };
}
