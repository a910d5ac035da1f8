/*
 * Base type for objects drawn by ImageShowView, with no-op or zero defaults that subclasses such
 * as TextObject override. The only state kept here is the z-index and the image-versus-text flag.
 * With the defaults, containsPoint is false, so a bare ShowView can never be picked by touch.
 */
package com.mitalor.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.json.JSONObject;

public abstract class ShowView {
	private boolean isImageObject;
	/**
	 * Starts at 600, the same base that ImageShowView.orderListObjectView counts up from in steps
	 * of 100.
	 */
	private int mZIndex = 600;

	public ShowView() {
		// Objects count as images unless a subclass clears the flag, as TextObject does.
		isImageObject = true;
	}

	public void draw(Canvas canvas) {
	}

	public void init(int displayWidth, int displayHeight) {
	}

	public void isSelected(boolean b) {
	}

	public boolean isSelected() {
		return false;
	}

	public boolean containsPoint(float scrnX, float scrnY) {
		return false;
	}

	public float getCenterX() {
		return 0;
	}

	public float getCenterY() {
		return 0;
	}

	public float getScaleFactor() {
		return 0;
	}

	public void setScaleFactor(float scaleFactor) {
	}

	public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale, int UIMode, int UI_MODE_ANISOTROPIC_SCALE, boolean isMultiTouch) {
		return false;
	}

	public float getAngle() {
		return 0;
	}

	/**
	 * Returns the larger of the two display-to-request ratios as a float, not rounded to a power
	 * of two. Example: display 2000x1000 and request 500x500 give height 2 and width 4, so the
	 * result is 4. A zero request size yields Infinity or NaN.
	 */
	public float calculateInSampleSize(int reqWidth, int reqHeight, int disWidth, int disHeight) {
		final float heightRatio = (float) disHeight / reqHeight;
		final float widthRatio = (float) disWidth / reqWidth;
		float inSampleSize = 1;

		if (heightRatio > widthRatio) {
			inSampleSize = heightRatio;
		} else {
			inSampleSize = widthRatio;
		}
		return inSampleSize;
	}

	public void setImage(Bitmap mImageSelected) {
	}

	public void setPathFileOriginal(String mPathFileOriginal) {
	}

	public String getPathFileOriginal() {
		return "";
	}

	public JSONObject getBound(int x, int y, float density) {
		return null;
	}

	public void setPatternInfo(JSONObject patternInfo) {
	}

	public JSONObject getPatternInfo() {
		return null;
	}

	public void setZIndex(int zIndex) {
		mZIndex = zIndex;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public float getRotation() {
		return 0;
	}

	public boolean isImageObject() {
		return isImageObject;
	}

	public void setImageObject(boolean isImageObject) {
		this.isImageObject = isImageObject;
	}

}
