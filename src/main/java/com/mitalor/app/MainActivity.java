/*
 * Runs a photo design screen: onCreate sizes a left photo list and a central canvas (iv_main) from
 * the display, then wires tool buttons that add, filter, brighten, frame, remove or reset objects
 * on that canvas. Photos reach the list through child picker screens whose results come back to
 * onActivityResult under the request codes below. Tapping a list row decodes or downloads that
 * photo and adds it to the canvas as an ImageObject. Frames, backgrounds and clip art are also
 * picked in child screens and fetched with ImageLoader callbacks that show and dismiss the shared
 * progress dialog. Filters run in FilterAsync off the main thread, and the canvas is drawn to a
 * bitmap and saved before the review and order screens open.
 */
package com.mitalor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.oauth.instagram.InstagramApp;

import cn.Ragnarok.BitmapFilter;

import com.mitalor.app.adapter.FilterAdapter;
import com.mitalor.app.adapter.ImageAdapter;
import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.listener.SelectFontListener;
import com.mitalor.app.listener.SelectImageListener;
import com.mitalor.app.model.ListPhotoSelectedModel;
import com.mitalor.app.model.PhotoModel;
import com.mitalor.app.model.PhotoSelectedModel;
import com.mitalor.app.popup.SelectFontPopup;
import com.mitalor.app.popup.SelectImagePopup;
import com.mitalor.app.utils.AppSharedPreferences;
import com.mitalor.app.utils.Filter;
import com.mitalor.app.utils.Utils;
import com.mitalor.app.view.ImageObject;
import com.mitalor.app.view.ImageShowView;
import com.mitalor.app.view.ShowView;
import com.mitalor.app.view.TextObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import it.sephiroth.android.library.widget.HListView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The footer in onCreate is inflated with a null parent, which is the lint warning suppressed
 * here.
 */
@SuppressLint("InflateParams")
public class MainActivity extends BaseFragmentActivity {
	
	/**
	 * Holds this activity so anonymous listeners, dialogs, popups and resource lookups can reach
	 * it.
	 */
	Context context;
	
	ListView lv_images;
	ImageView iv_add_image;
	/**
	 * Most tool handlers first check this canvas's object list and its selected object, and do
	 * nothing or alert when either is empty.
	 */
	ImageShowView iv_main;
	
	RelativeLayout lay_cart;
	RelativeLayout lay_design;
	RelativeLayout lay_reset;
	RelativeLayout lay_brightness;
	
	RelativeLayout lay_brightness_tab;
	RelativeLayout lay_remove;
	RelativeLayout lay_filter;
	RelativeLayout lay_background;
	RelativeLayout lay_review;
	RelativeLayout lay_frame;
	
	HListView lv_filters;
	
	LinearLayout lay_content;
	LinearLayout lay_function;
	
	RelativeLayout lay_main;
	RelativeLayout lay_title;
	
	RelativeLayout lay_list_image;
	
	SeekBar sb_brightness;
	
	ImageAdapter adapter;
	FilterAdapter filterAdapter;
	
	/**
	 * Filled from the display metrics in onCreate and used only there, to size the list column and
	 * the canvas.
	 */
	int screen_width = 0;
	int screen_height = 0;

	/**
	 * One entry per row of the left list; onActivityResult treats an entry whose URL equals "" as
	 * a free slot to fill before it appends.
	 */
	List<PhotoSelectedModel> list_images = new ArrayList<PhotoSelectedModel>();
	
	/**
	 * Width in px of the left list column, computed in onCreate and handed to ImageAdapter for its
	 * rows.
	 */
	int image_left_width = 0;
	
	ImageLoader imageLoader;
	
	private InstagramApp instagramApp;
	
	/**
	 * Set by cropImage to the selected object's original URI just before the crop screen starts.
	 */
	Uri mImageUri;  
	String mOutputFilePath;
	
	/**
	 * Stays null until the filter strip is first opened, when initShowFilter builds it.
	 */
	List<Integer> list_filter;

	/**
	 * Request codes tell onActivityResult which child screen answered; FACEBOOK_CODE,
	 * INSTAGRAM_CODE and ALBUM_CODE share one branch there.
	 */
	static final int ALBUM_CODE = 20;
	static final int INSTAGRAM_CODE = 30;
	static final int FACEBOOK_CODE = 40;
	static final int ADD_TEXT_CODE = 50;
	static final int CROP_IMAGE = 60;
	static final int FRAME = 70;
	static final int BACKGROUND = 80;
	static final int CLIPART = 90;
	
	TextView tv_filter, tv_brightness, tv_frame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_main);
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screen_width = displaymetrics.widthPixels;
		screen_height = displaymetrics.heightPixels;
		lay_cart = (RelativeLayout) findViewById(R.id.lay_cart);
		lay_content = (LinearLayout) findViewById(R.id.lay_content);
		lay_design = (RelativeLayout) findViewById(R.id.lay_design);
		lay_main = (RelativeLayout) findViewById(R.id.lay_main);
		lay_list_image = (RelativeLayout) findViewById(R.id.lay_list_image);
		lay_function = (LinearLayout) findViewById(R.id.lay_function);
		iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
		iv_main = (ImageShowView) findViewById(R.id.iv_main);
		iv_main.setContext(this);
		
		lv_images = (ListView) findViewById(R.id.lv_images);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.footer_view, null);
		// The footer is an extra last row, so the row click handler has to ignore positions past
		// list_images.
		lv_images.addFooterView(footer);
		
		// The image list takes a fifth of the content height in width
		int content_height = screen_height - Utils.dpToPx(50, context);
		// On a 1080 px high screen at density 2: (1080 - 100) / 5 = 196 px.
		image_left_width = content_height/5;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(image_left_width, LinearLayout.LayoutParams.MATCH_PARENT);
		lay_list_image.setLayoutParams(layoutParams);
		
		// The add button is a 50dp square pinned to the bottom of its parent.
		RelativeLayout.LayoutParams param_add = new RelativeLayout.LayoutParams(Utils.dpToPx(50, context), Utils.dpToPx(50, context));
		param_add.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom margin is twice image_left_width less 34dp, e.g. 392 - 68 = 324 px on the same
		// screen.
		param_add.setMargins(0, 0, 0, image_left_width * 2 - Utils.dpToPx(34, context));
		iv_add_image.setLayoutParams(param_add);
		
		// Design area keeps a 20 : 8.5 aspect ratio
		int main_height = screen_height - Utils.dpToPx(100, context) - Utils.dpToPx(45, context);
		int main_width = (int) ((main_height * 20) / 8.5);
		
		// If list plus canvas would not fit, width is cut and height is recomputed from the ratio;
		// on a 1920 px wide screen 196 + 1858 >= 1920, so width becomes 1920 - 196 - 40 = 1684 and
		// height 1684 * 8.5 / 20 = 715.
		if (image_left_width + main_width >= screen_width) {
			main_width = screen_width - image_left_width - Utils.dpToPx(20, context);
			main_height =  (int) ((main_width * 8.5) / 20.0);
		}
		RelativeLayout.LayoutParams param_main = new RelativeLayout.LayoutParams(main_width, main_height);
		param_main.addRule(RelativeLayout.CENTER_IN_PARENT);
		lay_main.setLayoutParams(param_main);
		
		lay_title = (RelativeLayout) findViewById(R.id.lay_title);
		lay_brightness = (RelativeLayout) findViewById(R.id.lay_brightness);
		sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
		
		lay_brightness_tab = (RelativeLayout) findViewById(R.id.lay_brightness_tab);
		lay_remove = (RelativeLayout) findViewById(R.id.lay_remove);
		
		lay_reset = (RelativeLayout) findViewById(R.id.lay_reset);
		lay_review = (RelativeLayout) findViewById(R.id.lay_review);
		
		lay_frame = (RelativeLayout) findViewById(R.id.lay_frame);
				
		lv_filters = (HListView) findViewById(R.id.lv_filters);
		
		lay_filter = (RelativeLayout) findViewById(R.id.lay_filter);
		lay_background = (RelativeLayout) findViewById(R.id.lay_background);
		
		tv_filter = (TextView) findViewById(R.id.tv_filter);
		tv_brightness = (TextView) findViewById(R.id.tv_brightness);
		tv_frame = (TextView) findViewById(R.id.tv_frame);
		
		initActionAtTheBeginning();
		
		listener();
		
		// The listener field is set by its initializer before onCreate runs, so it is already
		// non-null when it is handed to the Instagram helper here.
		instagramApp = new InstagramApp(this, "YOUR_INSTAGRAM_CLIENT_ID", "YOUR_INSTAGRAM_CLIENT_SECRET", "instagram://connect");
		instagramApp.setListener(listener);
		
		initListImage();
	}
	
	/**
	 * Only attaches handlers; nothing here runs until the user taps.
	 */
	private void listener() {
		iv_add_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each source either starts a child screen whose result comes back through
				// onActivityResult, or, for text, adds an object to the canvas directly.
				SelectImagePopup popup = new SelectImagePopup(context, new SelectImageListener() {
					
					@Override
					public void fromInstagram() {
						// With a stored token the picker opens at once; otherwise authorize()
						// runs, and listener.onSuccess opens the picker once login succeeds.
						if (instagramApp.hasAccessToken()) {
							showInstagramPhotoPicker(instagramApp.getAccessToken());
						} else 
							instagramApp.authorize();
					}
					
					@Override
					public void fromFacebook() {
						loginFacebook();						
					}
					
					@Override
					public void fromAlbum() {
						Intent intent = new Intent(MainActivity.this, SelectImageActivity.class);
						startActivityForResult(intent, ALBUM_CODE);
					}
					
					@Override
					public void addText() {
						SelectFontPopup fontPopup = new SelectFontPopup(context, Color.BLACK, new SelectFontListener() {
							
							@Override
							public void selectFont(String content, int size, int color,
									Typeface typeface) {
								// The popup's chosen content, typeface and color become a new
								// TextObject on the canvas.
								TextObject textObject = new TextObject(MainActivity.this, content, typeface, color);
								iv_main.addObject(textObject);
							}
						});
						fontPopup.show(lay_content);
					}

					@Override
					public void fromClipArt() {
						Intent intent = new Intent(MainActivity.this, ClipArtActivity.class);
						startActivityForResult(intent, CLIPART);
					}
				});
				popup.show(lay_content);
			}
		});
		
		lv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The footer row comes after the last slot and holds no photo.
				if (position >= list_images.size())
					return;
				PhotoSelectedModel model = list_images.get(position);
				String image_url = model.getUrl();
				final Uri uri = Uri.parse(image_url);
				if (image_url.contains("file://")) {
					Bitmap bitmap;
					try {
						bitmap = decodeUri(uri);
						// Photos from the list are added with the image flag set, so the
						// brightness and filter handlers accept them.
						addImage(bitmap, uri, true);
					} catch (FileNotFoundException e) {
						// A file that cannot be opened shows an alert with an empty title instead
						// of adding anything.
						showAlert("", context.getString(R.string.image_load_failed));
					}
				} else {
					imageLoader.loadImage(image_url, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							showProgressDialog();
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							dismissProgressDialog();
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
							dismissProgressDialog();
							addImage(loadedImage, uri, true);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							dismissProgressDialog();
						}
					});
				}
			}
		});
		
		lay_brightness_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Brightness and filters share the bar, so opening brightness always hides the
				// filter strip; a second tap on the tab hides brightness again.
				lv_filters.setVisibility(View.GONE);
				if (lay_brightness.getVisibility() == View.VISIBLE)
					lay_brightness.setVisibility(View.GONE);
				else {
					// An empty canvas does nothing, no selection shows an alert, and a selected
					// text object leaves the panel hidden.
					if (iv_main.mShowViews.size() > 0) {
						if (iv_main.getObjectSelected() != null) {
							ShowView showView = iv_main.getObjectSelected();
							if (showView.isImageObject()) {
								lay_brightness.setVisibility(View.VISIBLE);
								ImageObject imageObject = (ImageObject) showView;
								// setProgress can fire onProgressChanged below, which then
								// reapplies the same stored value to the object.
								sb_brightness.setProgress(imageObject.getmBrightness());
							}
						} else 
							showAlert("", context.getString(R.string.please_select_layout));
					}
				}
			}
		});
		
		lay_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (iv_main.getListShowView().size() > 0) {
					if (iv_main.getObjectSelected() != null) {
						removeImage();
					} else 
						showAlert("", context.getString(R.string.please_select_layout));
				}
			}
		});
		
		sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean arg2) {
				// Each step of the bar writes the brightness into the selected image object,
				// reapplies it and redraws the canvas on the main thread.
				if (iv_main.mShowViews.size() > 0) {
					ShowView showView = iv_main.getObjectSelected();
					if (showView != null && showView.isImageObject()) {
						ImageObject imageObject = (ImageObject) showView;
						imageObject.setmBrightness(progress);
						imageObject.apply();
						iv_main.invalidate();
					}
				}
			}
		});
		
		lay_filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showFilter();
			}
		});
		
		lv_filters.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent,View view, int position, long id) {
				// The strip position doubles as the filter style number; FilterAsync treats 0 as a
				// return to the original image.
				final int style_no = position;
				if (iv_main.mShowViews.size() > 0) {
					if (iv_main.getObjectSelected() != null) {
						ShowView showView = iv_main.getObjectSelected();
						if (showView != null) {
							if (!showView.isImageObject()) {
								showAlert("", context.getString(R.string.please_select_image));
							} else {
								ImageObject imageObject = (ImageObject) showView;
								// Filtering runs in a background task while the progress dialog is
								// up; a text object selection shows an alert instead.
								new FilterAsync(imageObject, style_no).execute();
							}
						}
					} else 
						showAlert("", context.getString(R.string.please_select_layout));
				}
			}
		});
		
		lay_background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, BackgroundActivity.class);
				startActivityForResult(intent, BACKGROUND);
			}
		});
		
		lay_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetLayout();
			}
		});
		
		lay_frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Frames accept either object kind, but something must be selected, since the
				// FRAME branch of onActivityResult reads the selected object.
				if (iv_main.getListShowView().size() > 0) {
					if (iv_main.getObjectSelected() != null) {
						Intent intent = new Intent(MainActivity.this, FrameActivity.class);
						startActivityForResult(intent, FRAME);
					} else 
						showAlert("", context.getString(R.string.please_select_layout));
				}
			}
		});
		
		lay_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The canvas is rendered and saved through Utils.saveImage before the order screen
				// starts.
				saveImage();
				openOrderActivity();
			}
		});
		
		lay_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveImage();
				Intent intent = new Intent(MainActivity.this, ReviewPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		lay_design.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the design area or the brightness panel closes both overlays.
				hideOverlayTopbar();
			}
		});
		
		lay_brightness.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideOverlayTopbar();
			}
		});
	}
	
	/**
	 * Receives the result of instagramApp.authorize(); success rechecks the token before opening
	 * the picker, and failure shows the error text as a toast.
	 */
	InstagramApp.OAuthAuthenticationListener listener = new InstagramApp.OAuthAuthenticationListener() {

		@Override
		public void onSuccess() {
			if (instagramApp.hasAccessToken()) {
				showInstagramPhotoPicker(instagramApp.getAccessToken());
			}
		}

		@Override
		public void onFail(String error) {
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Removal waits for confirmation; only OK removes the selected object, and cancel just
	 * dismisses.
	 */
	private void removeImage() {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setMessage(R.string.remove_image)
	    	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    	{
	        	public void onClick(DialogInterface dialog, int which) {
	        		iv_main.removeObjectSelected();
	        	}
	    	})
	    	.setNegativeButton(android.R.string.cancel, null)
	    	.create()
	    	.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		switch (requestCode) {
		case CROP_IMAGE:
			if (resultCode == RESULT_OK) {
				// The cropped image replaces the selected object: the old one is removed and the
				// crop is added as a new image object.
				iv_main.removeObjectSelected();
				String image_path = data.getStringExtra("result");
				if (!image_path.contains("file://"))
					image_path = "file://" + image_path;
				Uri uri = Uri.parse(image_path);
				try {
					Bitmap bitmap = decodeUri(uri);
					if (bitmap != null) {
						addImage(bitmap, uri, true);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
			}
			break;
		case FACEBOOK_CODE:
		case INSTAGRAM_CODE:
		case ALBUM_CODE:
			if (resultCode == RESULT_OK) {
				// Each free slot takes the first remaining new photo, which is then removed from
				// the new list; the inner loop always breaks after its first pass. With slots [a,
				// "", "", d, ""] and new photos p and q, slots 1 and 2 get p and q and slot 4
				// stays free; with four new photos the three slots fill and the fourth is appended
				// as a sixth row.
				ListPhotoSelectedModel list_model = (ListPhotoSelectedModel) data.getSerializableExtra("result");
				// Fill empty slots first, the rest is appended
				for (int i = 0; i < list_images.size(); i++) {
					PhotoSelectedModel model = list_images.get(i);
					if (model.getUrl().equals("")) {
						for (int j = 0; j < list_model.getList_photo().size(); j++) {
							PhotoSelectedModel model_new = list_model.getList_photo().get(j);
							list_images.get(i).setUrl(model_new.getUrl());
							// Only Instagram photos placed in a free slot get type 1 set here;
							// appended ones keep the type the picker gave them.
							if (requestCode == INSTAGRAM_CODE)
								list_images.get(i).setPhoto_type(1);
							list_model.getList_photo().remove(j);
							break;
						}
					}
				}
				// Whatever the slots did not take goes to the end of the list, then the adapter is
				// refreshed.
				list_images.addAll(list_model.getList_photo());
				changeAdapter();
			}
			break;
		case FRAME:
			if (resultCode == RESULT_OK) {
				// Two downloads are chained, frame first and then mask; the progress dialog stays
				// up from the frame start until the mask finishes, fails or is cancelled, and a
				// failed frame never starts the mask.
				final PhotoModel model = (PhotoModel) data.getSerializableExtra("result");
				imageLoader.loadImage(model.getLink(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog();
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						dismissProgressDialog();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImageFrame) {
						imageLoader.loadImage(model.getLink_mask(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								dismissProgressDialog();
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImageMask) {
								dismissProgressDialog();
								
								if (iv_main.mShowViews.size() > 0) {
									
									Bitmap original = null;
									Uri old_uri = null;
									
									ShowView showView = iv_main.getObjectSelected();
									if (showView != null) {
										try {
											// The selected object may be an image or a text
											// object; a failed cast falls back to the text
											// object's rendered image, and old_uri then stays
											// null.
											ImageObject imageObject = (ImageObject) showView;
											original = imageObject.getmImageOriginal();
											old_uri = imageObject.getmUriOriginal();
										} catch (ClassCastException e) {
											TextObject textObject = (TextObject) showView;
											original = textObject.getImage();
										}
										Bitmap bm_result = makeFrameImage(original, loadedImageFrame, loadedImageMask);
										if (bm_result != null) {
											Uri new_uri = Uri.parse(model.getLink());
											// Without an original URI the selection is removed and
											// the framed bitmap is added as a new object;
											// otherwise setImage swaps the bitmap in place, keyed
											// by the old and new URIs.
											if (old_uri == null) {
												iv_main.removeObjectSelected();
												// The framed result is flagged as not an image
												// object, so the brightness and filter handlers,
												// which check that flag, reject it.
												addImage(bm_result, new_uri, false);
											} else {
												addImage(bm_result, old_uri, new_uri, false);
											}
										}
									}
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								dismissProgressDialog();
							}
						});
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissProgressDialog();
					}
				});
			}
			break;
		case BACKGROUND:
			if (resultCode == RESULT_OK) {
				final PhotoModel model = (PhotoModel) data.getSerializableExtra("result");
				imageLoader.loadImage(model.getLink(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog();
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						dismissProgressDialog();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						dismissProgressDialog();
						
						// The chosen background becomes the canvas's own background drawable,
						// which resetLayout clears with null.
						BitmapDrawable ob = new BitmapDrawable(context.getResources(), loadedImage);
						iv_main.setBackground(ob);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissProgressDialog();
					}
				});
			}
			break;
		case CLIPART:
			if (resultCode == RESULT_OK) {
				final PhotoModel model = (PhotoModel) data.getSerializableExtra("result");
				imageLoader.loadImage(model.getLink(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog();
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						dismissProgressDialog();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						dismissProgressDialog();
						
						Uri uri = Uri.parse(model.getLink());
						// Clip art is added with the image flag off, like framed results.
						addImage(loadedImage, uri, false);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissProgressDialog();
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a sample
	 * size. The stream is opened again because the first pass has consumed it, and a URI the
	 * resolver cannot open throws FileNotFoundException.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(in, null, o);
		IoUtils.closeSilently(in);
		int width = o.outWidth;
		int height = o.outHeight;
		int reqWidth = AppSharedPreferences.getScreenWidth(context);
		int reqHeight = AppSharedPreferences.getScreenHeight(context);
		int scale = 1;
		
		// Downsample images larger than the screen
		if (height > reqHeight || width > reqWidth) {
			if (width > height)
				scale = Math.round((float) width / reqWidth);
			else
				scale = Math.round((float) height / reqHeight);
		}
						
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = context.getContentResolver().openInputStream(selectedImage);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
		IoUtils.closeSilently(in);
		return bitmap;
	}
	
	/**
	 * The adapter is created and bound on the first call only; later calls just notify it that
	 * list_images changed.
	 */
	private void changeAdapter() {
		if (adapter == null) {
			adapter = new ImageAdapter(context, list_images, image_left_width);
			lv_images.setAdapter(adapter);	
		} else
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * The list starts with five empty slots that picker results fill first.
	 */
	private void initListImage() {
		for (int i = 0; i < 5; i++) {
			PhotoSelectedModel model = new PhotoSelectedModel();
			list_images.add(model);
		}
		changeAdapter();
	}
	
	private void showInstagramPhotoPicker(String access_token) {
		Intent intent = new Intent(MainActivity.this, InstagramPhotoPickerActivity.class);
		intent.putExtra("access_token", access_token);
		startActivityForResult(intent, INSTAGRAM_CODE);
	}
	
	/**
	 * Goes straight to the Facebook photo picker; its result arrives under FACEBOOK_CODE.
	 */
	private void loginFacebook() {
		showFBPhotoPicker();
	}
	
	private void showFBPhotoPicker() {
		Intent intent = new Intent(MainActivity.this, FBPhotoActivity.class);
		startActivityForResult(intent, FACEBOOK_CODE);
	}
	
	/**
	 * Acts only when the selected object is an image object with a known original URI, which is
	 * sent as the "image_data" string; the crop comes back under CROP_IMAGE.
	 */
	public void cropImage() {
		if (iv_main.getListShowView().size() > 0) {
    		ShowView showView = iv_main.getObjectSelected();
    		if (showView != null && showView.isImageObject()) {
    			ImageObject imageObject = (ImageObject) showView;
				mImageUri = imageObject.getmUriOriginal();
				if (mImageUri != null) {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("image_data", mImageUri.toString());
					startActivityForResult(intent, CROP_IMAGE);
				}
    		}	
    	}
	}
	
	/**
	 * Mirrors the brightness tab: it always hides brightness and toggles the strip, which opens
	 * only for a selected image object.
	 */
	public void showFilter() {
		lay_brightness.setVisibility(View.GONE);
		if (lv_filters.getVisibility() == View.VISIBLE)
			lv_filters.setVisibility(View.GONE);
		else {
			if (iv_main.mShowViews.size() > 0) {
				if (iv_main.getObjectSelected() != null) {
					ShowView showView = iv_main.getObjectSelected();
					if (showView != null && showView.isImageObject()) {
						lv_filters.setVisibility(View.VISIBLE);
						initShowFilter();
					}
				} else 
					showAlert("", context.getString(R.string.please_select_layout));
			}
		}
	}
	
	/**
	 * The filter list and its adapter are built once, on the first open; later opens only notify.
	 */
	public void initShowFilter() {
		if (filterAdapter == null) {
			Filter filter = new Filter(context);
			list_filter = filter.getListFilter();
			filterAdapter = new FilterAdapter(context, list_filter);
			lv_filters.setAdapter(filterAdapter);
		} else
			filterAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Maps a strip position to BitmapFilter.changeStyle, adding fixed or size-based arguments for
	 * some styles; positions above 18 pass only the style number.
	 */
	private Bitmap applyFilterStyle(Bitmap originBitmap, int styleNo) {
		Bitmap changeBitmap;
		switch (styleNo) {
		case 0:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 0);
			break;
		case 1:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 1);
			break;
		case 2:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 2);
			break;
		case 3:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 3, 5);
			break;
		case 4:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 4, 5);
			break;
		case 5:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 5, 200, 100, 50);
			break;
		case 6:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 6, 10);
			break;
		case 7:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 7);
			break;
		case 8:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 8);
			break;
		case 9:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 9);
			break;
		case 10:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 10);
			break;
		case 11:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 11);
			break;
		case 12:
		{
			// Arguments come from the bitmap size; a 600 x 400 bitmap gives 200, 200 and 300.
			int width = originBitmap.getWidth();
			int height = originBitmap.getHeight();
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 12, width/3, height/2, width/2);
			break;
		}
		case 13:
			// A 600 px wide bitmap gives 600 / 2 * 95 / 100 = 285.0.
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 13, originBitmap.getWidth()/2.0*95.0/100.0);
			break;
		case 14:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 14);
			break;
		case 15:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 15, 1.2);
			break;
		case 16:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 16, 0.6);
			break;
		case 17:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 17);
			break;
		case 18:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, 18, 10, 1);
			break;
		default:
			changeBitmap = BitmapFilter.changeStyle(originBitmap, styleNo);
			break;
		}
		return changeBitmap;
	}
	
	/**
	 * A null bitmap, such as a failed decode, adds nothing; otherwise the new object gets its
	 * source URI and flag before it is put on the canvas.
	 */
	private void addImage(final Bitmap bitmap, final Uri original_uri, boolean isImageObject) {
		if (bitmap != null) {
			ImageObject image = new ImageObject(this, bitmap);
			image.setmUriOriginal(original_uri);
			image.createScript();
			image.setImageObject(isImageObject);
			iv_main.addObject(image);
		}
	}
	
	/**
	 * Replaces the selected object's bitmap on the canvas instead of adding one, then redraws.
	 */
	private void addImage(final Bitmap bitmap, final Uri old_uri, final Uri new_uri, boolean isImageObject) {
		if (bitmap != null) {
			iv_main.setImage(old_uri, new_uri, bitmap, isImageObject);
			iv_main.invalidate();
		}
	}
	
	// Cuts the original to the mask's shape, then draws the frame on top
	public Bitmap makeFrameImage(Bitmap original, Bitmap frame, Bitmap mask) {
		// Frame and mask are stretched to the original's size without filtering, so a 500 x 500
		// mask on a 1000 x 800 photo becomes 1000 x 800.
		Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap frame_new = Bitmap.createScaledBitmap(frame, original.getWidth(), original.getHeight(), false);
		Bitmap mask_new = Bitmap.createScaledBitmap(mask, original.getWidth(), original.getHeight(), false);
		
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// DST_IN keeps the original's pixels only where the mask is opaque, weighted by the mask's
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mCanvas.drawBitmap(original, 0, 0, null);
		mCanvas.drawBitmap(mask_new, 0, 0, paint);
		paint.setXfermode(null);
		
		if (result != null) {
			// A second bitmap holds the masked photo with the frame drawn on top of it.
			Bitmap finalBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvasFinal = new Canvas(finalBitmap); 
			mCanvasFinal.drawBitmap(result, new Matrix(), null);
			mCanvasFinal.drawBitmap(frame_new, 0, 0, null);
			return finalBitmap;	
		} else
			return result;
	}
	
	private void openOrderActivity() {
		Intent intent = new Intent(this, OrderActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Hides both overlays of the top bar, brightness panel and filter strip.
	 */
	public void hideOverlayTopbar() {
		lay_brightness.setVisibility(View.GONE);
		lv_filters.setVisibility(View.GONE);
	}
	
	/**
	 * The selection is cleared first, then the canvas is laid out at the origin at its measured
	 * size and drawn into a bitmap of that size before the bitmap is saved.
	 */
	private void saveImage() {
		iv_main.unSelectAllObject();

		Bitmap bitmap = Bitmap.createBitmap(iv_main.getMeasuredWidth(),
				iv_main.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.TRANSPARENT);
		iv_main.layout(0, 0, iv_main.getMeasuredWidth(),
				iv_main.getMeasuredHeight());
		iv_main.draw(c);

		if (bitmap != null) {
			Utils.saveImage(bitmap);
		}
	}
	
	/**
	 * Holds the target object and style; the bitmap is computed in doInBackground and applied in
	 * onPostExecute, which runs on the main thread where the canvas can be redrawn.
	 */
	private class FilterAsync extends AsyncTask<Void, Void, Void> {
		
		ImageObject imageObject;
		int style_no = 0;
		Bitmap bitmap = null;
		
		public FilterAsync(ImageObject imageObject, int style_no) {
			this.imageObject = imageObject;
			this.style_no = style_no;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Style 0 restores the original image
			if (style_no > 0) {
				// Every filter starts from the object's original bitmap, so filters never stack on
				// one another.
				bitmap = applyFilterStyle(imageObject.getmImageOriginal(), style_no);
			} else
				bitmap = imageObject.getmImageOriginal();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (bitmap != null) {
				imageObject.setImage(bitmap);
				iv_main.invalidate();
			}
		}
	}
	
	/**
	 * After confirmation the canvas objects and its background are cleared; the photo list on the
	 * left keeps its entries.
	 */
	private void resetLayout() {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setMessage(R.string.confirm_to_reset)
    	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    	{
        	public void onClick(DialogInterface dialog, int which) {
        		iv_main.setEmptyImageObject();
        		iv_main.setBackground(null);
        	}
    	})
    	.setNegativeButton(android.R.string.cancel, null)
    	.create()
    	.show();
	}
	
	/**
	 * Once called, the frame tab is always enabled; filter and brightness are enabled and shown in
	 * red only for image objects.
	 */
	public void updateMenuState(boolean isImageObject) {
		lay_frame.setEnabled(true);
		tv_frame.setTextColor(context.getResources().getColor(R.color.color_red));
		if (isImageObject) {
			lay_filter.setEnabled(true);
			lay_brightness_tab.setEnabled(true);
			tv_filter.setTextColor(context.getResources().getColor(R.color.color_red));
			tv_brightness.setTextColor(context.getResources().getColor(R.color.color_red));
		} else {
			lay_filter.setEnabled(false);
			lay_brightness_tab.setEnabled(false);
			tv_filter.setTextColor(context.getResources().getColor(R.color.color_text));
			tv_brightness.setTextColor(context.getResources().getColor(R.color.color_text));
		}
	}
	
	/**
	 * Starting state: filter, brightness and frame tabs are disabled and grey until
	 * updateMenuState enables them.
	 */
	public void initActionAtTheBeginning() {
		lay_filter.setEnabled(false);
		lay_brightness_tab.setEnabled(false);
		tv_filter.setTextColor(context.getResources().getColor(R.color.color_text));
		tv_brightness.setTextColor(context.getResources().getColor(R.color.color_text));
		
		lay_frame.setEnabled(false);
		tv_frame.setTextColor(context.getResources().getColor(R.color.color_text));
	}
}
