/*
 * Displays a stack of ShowView objects and lets the user pick, drag, scale and rotate them by
 * touch. Every touch goes to a double-tap detector, which asks the activity to crop, and then to a
 * MultiTouchController. The controller calls back into getDraggableObjectAtPoint, selectObject,
 * getPositionAndScale and setPositionAndScale. Selection state and z-indices live in mShowViews
 * and mShowViewSelected. List order is both draw order and reverse hit-test order, so the last
 * entry is topmost. setContext must be called before the first touch lands on an object or on
 * empty space, since the hit test calls the activity without a null check.
 */
package com.mitalor.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mitalor.app.MainActivity;
import com.mitalor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageShowView extends View implements MultiTouchController.MultiTouchObjectCanvas<ShowView>, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Ordered back to front: onDraw paints from index 0 upward, and getDraggableObjectAtPoint
	 * searches from the end.
	 */
	public List<ShowView> mShowViews;

	/**
	 * Bit flags. Every constructor sets UI_MODE_ROTATE (1), so rotation is on and the anisotropic
	 * bit (2) is off.
	 */
	private int mUIMode = 0;
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	private MultiTouchController<ShowView> mMultiTouchController;
	private ShowView mShowViewSelected;
	public boolean isFirst = true;
	MainActivity mActivity;
	/**
	 * mWidth and mHeight stay 0 until onSizeChanged runs, so objects added before the first layout
	 * are initialised with a 0x0 display.
	 */
	private int mColorBG = Color.WHITE, mWidth, mHeight;

	private GestureDetectorCompat mDetector;

	public ImageShowView(Context context) {
		super(context);
		mUIMode = UI_MODE_ROTATE;
		mMultiTouchController = new MultiTouchController<ShowView>(this);
		mShowViews = new ArrayList<ShowView>();
		mWidth = 0;
		mHeight = 0;
		init(context);
	}

	public ImageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mUIMode = UI_MODE_ROTATE;
		mMultiTouchController = new MultiTouchController<ShowView>(this);
		mShowViews = new ArrayList<ShowView>();
		init(context);
	}

	public ImageShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mUIMode = UI_MODE_ROTATE;
		mMultiTouchController = new MultiTouchController<ShowView>(this);
		mShowViews = new ArrayList<ShowView>();
		init(context);
	}

	public void setContext(MainActivity mActivity) {
		this.mActivity = mActivity;
	}

	private void init(Context context) {
		mDetector = new GestureDetectorCompat(context, this);
		mDetector.setOnDoubleTapListener(this);
	}

	/**
	 * init runs before the object joins the list so it can place itself using the current view
	 * size; orderListObjectView then puts it on top and selects it.
	 */
	public void addObject(ShowView showView) {
		showView.init(mWidth, mHeight);
		mShowViews.add(showView);
		orderListObjectView(showView);
		this.invalidate();
	}

	public List<ShowView> getListShowView() {
		return mShowViews;
	}

	public void addToParent(ViewGroup parent, int l, int t) {
		RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ivParams.leftMargin = l;
		ivParams.topMargin = t;

		// Detaching from this parent first lets the view be re-added with new margins, instead of
		// addView failing on a child that already has a parent.
		parent.removeViewInLayout(this);
		parent.addView(this, ivParams);
	}

	@Override
	public ShowView getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		// Every selection flag is cleared first, so at most one object ends up selected. The
		// reverse walk makes overlapping objects resolve to the one drawn last.
		float x = pt.getX(), y = pt.getY();
		ShowView found = null;
		for (ShowView object : mShowViews)
			object.isSelected(false);

		for (int i = mShowViews.size() - 1; i >= 0; i--) {
			mShowViews.get(i).isSelected(false);
			if (mShowViews.get(i).containsPoint(x, y)) {
				mShowViews.get(i).isSelected(true);
				found = mShowViews.get(i);
				// The activity is told whether the hit object is an image or text so its menu
				// matches the selection.
				mActivity.updateMenuState(found.isImageObject());
				break;
			}
		}
		// A touch on empty space resets the activity's top bar and actions and drops the current
		// selection.
		if (found == null) {
			mActivity.hideOverlayTopbar();
			mActivity.initActionAtTheBeginning();
			mShowViewSelected = null;
			this.invalidate();
		}
		return found;
	}

	@Override
	public void getPositionAndScale(ShowView object, MultiTouchController.PositionAndScale objPosAndScaleOut) {
		// With mUIMode = 1 the anisotropic test is 0, so uniform scale is enabled and (s+s)/2
		// reports the object's own scale (for example 1.5 gives 1.5). Separate x/y scale is
		// disabled and rotation is enabled with the object's angle.
		objPosAndScaleOut.set(object.getCenterX(), object.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (object.getScaleFactor() + object.getScaleFactor()) / 2.0f, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, object.getScaleFactor(), object.getScaleFactor(), (mUIMode
				& UI_MODE_ROTATE) != 0, object.getAngle());
	}

	@Override
	public boolean setPositionAndScale(ShowView showView, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
		// The object applies the new transform itself; the view redraws only when the object
		// accepts it.
		boolean ok = showView.setPos(newImgPosAndScale, mUIMode, UI_MODE_ANISOTROPIC_SCALE, touchPoint.isMultiTouch());
		if (ok)
			this.invalidate();
		return ok;
	}

	/**
	 * Renumbers z-indices while keeping the other objects in order, then puts the given object
	 * last with the highest value. Example: list [A,B,C] and call with A gives B=700, C=800, A=900
	 * and list [B,C,A].
	 */
	public void orderListObjectView(ShowView showView) {
		List<ShowView> showViews = new ArrayList<ShowView>();
		// Removing first keeps the moved object out of the numbering loop; remove drops only the
		// first occurrence if it appears twice.
		mShowViews.remove(showView);
		int zIndex = 600;
		for (ShowView sv : mShowViews) {
			zIndex += 100;
			sv.setZIndex(zIndex);
			showViews.add(sv);
		}
		mShowViews.clear();
		mShowViews.addAll(showViews);
		showView.setZIndex(zIndex + 100);
		mShowViews.add(showView);
		mShowViewSelected = showView;
		this.invalidate();
	}

	@Override
	public void selectObject(ShowView showView, MultiTouchController.PointInfo touchPoint) {
		// Reordering happens only when the touch goes down, not on the later move events of the
		// same gesture.
		if (touchPoint.isDown()) {
			mShowViewSelected = showView;
			orderListObjectView(mShowViewSelected);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
	}

	public void setColor(int color) {
		mColorBG = color;
	}

	public int getColor() {
		return mColorBG;
	}

	/**
	 * Later list entries paint over earlier ones.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ShowView showView : mShowViews) {
			showView.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event only to catch double taps; its result is ignored, and the
		// multi-touch controller decides whether the event is consumed.
		mDetector.onTouchEvent(ev);
		return mMultiTouchController.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		// Guarded because setContext may not have run yet.
		if (mActivity != null)
			mActivity.cropImage();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		return false;
	}

	public JSONArray getJSONFrameText(View viewFrame, float density) {
		// An empty list yields null rather than an empty array.
		if (mShowViews.size() == 0) {
			return null;
		}
		// Offset of the frame inside this view, from raw screen positions. Example: frame raw left
		// 40 and view raw left 10 give x = 30, which getBound subtracts from each object's
		// rectangle.
		int x = Utils.getRawLeft(viewFrame) - Utils.getRawLeft(this), y = Utils.getRawTop(viewFrame) - Utils.getRawTop(this);
		JSONArray jsonTexts = new JSONArray();
		for (ShowView showView : mShowViews) {
			JSONObject jsonText = new JSONObject();
			try {
				jsonText.put("patternInfo", showView.getPatternInfo());
				jsonText.put("bound", showView.getBound(x, y, density));
				jsonText.put("rotate", showView.getRotation());
				jsonText.put("zindex", showView.getZIndex());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonTexts.put(jsonText);
		}
		return jsonTexts;
	}

	public void setEmptyImageObject() {
		mShowViews.clear();
		mShowViewSelected = null;
		this.invalidate();
	}

	public ShowView getObjectSelected() {
		return mShowViewSelected;
	}

	public void removeObjectSelected() {
		if (mShowViewSelected != null) {
			mShowViews.remove(mShowViewSelected);
			mShowViewSelected = null;
			this.invalidate();
		}
	}

	/**
	 * Only the selected object whose original URI equals oldUri gets the new bitmap. Its pattern
	 * info is cleared and init re-runs with the current size; entries that are not ImageObject
	 * fail the cast and are skipped.
	 */
	public void setImage(Uri oldUri, Uri newUri, Bitmap bitmap, boolean isImageObject) {
		for (ShowView showView : mShowViews) {
			try {
				ImageObject imageObject = (ImageObject) showView;
				if (imageObject.getmUriOriginal().equals(oldUri)) {
					if (showView == mShowViewSelected) {
						imageObject.setImage(bitmap);
						imageObject.setImageObject(isImageObject);
						imageObject.setmUriOriginal(newUri);
						imageObject.setPatternInfo(null);
						imageObject.init(mWidth, mHeight);
						break;
					}
				}
			} catch (ClassCastException e) {
				continue;
			}
		}
		this.invalidate();
	}

	/**
	 * Clears the selection flags without changing list order or z-indices.
	 */
	public void unSelectAllObject() {
		for (ShowView view : mShowViews) {
			view.isSelected(false);
		}
		this.invalidate();
		mShowViewSelected = null;
	}

}
