/*
 * Holds one placed photo's geometry and draws it. init sets the starting centre and scale and
 * creates the paints, which draw needs, so init must run before the first draw. The setPos
 * overload driven by MultiTouchController then moves, scales and turns the photo by recomputing
 * mDstRect around its centre. createScript and apply both rebuild the shown bitmap from
 * mImageOriginal, so brightness changes never compound. getBound reports the box relative to a
 * given origin.
 */
package com.mitalor.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.mitalor.app.MainActivity;
import com.mitalor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo on the canvas, the image sibling of TextObject. It keeps the original bitmap and the
 * URI it came from; the shown bitmap is the original at the current brightness, or what a filter
 * or frame put in its place.
 */
public class ImageObject extends ShowView {

	/** Brightness with no change; the bar runs from 0 (black) to twice this (white). */
	private static final int BRIGHTNESS_NORMAL = 100;

	private Rect mSrcRect, mDstRect;
	private Bitmap mImage, mImageOriginal;
	private Paint itemPaint, itemPaintBorder;
	private boolean mIsSelect = false;
	private Uri mUriOriginal;
	/**
	 * Read only by apply; setting it alone changes nothing on screen until apply runs.
	 */
	private int mBrightness = BRIGHTNESS_NORMAL;
	private JSONObject mPatternInfo;

	/**
	 * mScaleFactor tracks only the horizontal scale; the vertical scale exists only in the size of
	 * mDstRect.
	 */
	private float mCenterX = 0, mCenterY = 0, mScaleFactor = 1, mAngle = 0;
	MainActivity mActivity;

	public ImageObject(MainActivity activity, Bitmap image) {
		mSrcRect = new Rect();
		mDstRect = new Rect();
		this.mActivity = activity;
		mImageOriginal = image;
		setImage(image);
	}

	/**
	 * Places the object at the display centre, shrunk to fit the display when it is larger.
	 */
	@Override
	public void init(int displayWidth, int displayHeight) {
		float scale = 1;
		// Only shrinks the image, never enlarges it. When either side is larger than the display,
		// the scale becomes 1 divided by the value calculateInSampleSize returns for these sizes.
		// Otherwise, or when either display size is not positive, it stays 1.
		if (displayWidth > 0 && displayHeight > 0
				&& (mImage.getWidth() > displayWidth || mImage.getHeight() > displayHeight)) {
			scale = 1 / calculateInSampleSize(displayWidth, displayHeight, mImage.getWidth(), mImage.getHeight());
		}
		// The image starts centred at half the display size. Passing mAngle keeps any existing
		// rotation.
		setPos(0.5f * displayWidth, 0.5f * displayHeight, scale, scale, mAngle);
		itemPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		itemPaint.setAntiAlias(true);
		itemPaint.setFilterBitmap(true);
		itemPaintBorder = new Paint();
		itemPaintBorder.setStyle(Paint.Style.STROKE);
		itemPaintBorder.setStrokeWidth(2.0f);
		itemPaintBorder.setColor(mActivity.getResources().getColor(R.color.color_red));
	}

	public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale, int UIMode, int UI_MODE_ANISOTROPIC_SCALE, boolean isMultiTouch) {
		float x = newImgPosAndScale.getXOff();
		float y = newImgPosAndScale.getYOff();
		// During a multi-touch gesture the center stays fixed; only scale and angle change.
		if (isMultiTouch) {
			x = mCenterX;
			y = mCenterY;
		}
		// When the anisotropic bit is set in UIMode, x and y scale separately; otherwise both use
		// the single pinch scale.
		return setPos(x,
				y,
				(UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
				(UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
				newImgPosAndScale.getAngle());
	}

	private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		// ws and hs are half the scaled size, so the box spans the centre plus or minus half. For
		// example, a 200 by 100 image at scale 1.5 centred at (300, 200) gets left 150, top 125,
		// right 450, bottom 275.
		float ws = (mImage.getWidth() * scaleX / 2), hs = (mImage.getHeight() * scaleY / 2);
		this.mCenterX = centerX;
		this.mCenterY = centerY;
		this.mScaleFactor = scaleX;
		this.mAngle = angle;
		mDstRect.set((int) (centerX - ws), (int) (centerY - hs), (int) (centerX + ws), (int) (centerY + hs));
		return true;
	}

	@Override
	public boolean containsPoint(float scrnX, float scrnY) {
		// Judged by the upright box, as TextObject does.
		return mDstRect.contains((int) scrnX, (int) scrnY);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mImage != null) {
			// The rotation is about the box centre, so the selection border turns with the image.
			// restore undoes the rotation for objects drawn later on the same canvas.
			float dx = mDstRect.exactCenterX();
			float dy = mDstRect.exactCenterY();
			canvas.save();
			canvas.rotate((float) Math.toDegrees(mAngle), dx, dy);
			canvas.drawBitmap(mImage, mSrcRect, mDstRect, itemPaint);
			if (mIsSelect) {
				canvas.drawRect(mDstRect, itemPaintBorder);
			}
			canvas.restore();
		}
	}

	/**
	 * Readies the shown bitmap for apply: a mutable ARGB copy of the original.
	 */
	public void createScript() {
		setImage(mImageOriginal.copy(Bitmap.Config.ARGB_8888, true));
	}

	/**
	 * Redraws the shown bitmap from the original at the current brightness: every colour channel
	 * moves by (brightness - 100) * 255 / 100, clamped to 0..255.
	 */
	public void apply() {
		int width = mImageOriginal.getWidth(), height = mImageOriginal.getHeight();
		int[] pixels = new int[width * height];
		mImageOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
		// Uses integer arithmetic. Brightness 150 gives 50 * 255 / 100 = 127, brightness 40 gives
		// -60 * 255 / 100 = -153, and 100 gives 0, which is an unchanged copy.
		int offset = (mBrightness - BRIGHTNESS_NORMAL) * 255 / BRIGHTNESS_NORMAL;
		// Each pixel keeps its alpha; only the three colour channels shift.
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + offset),
					clamp(Color.green(p) + offset), clamp(Color.blue(p) + offset));
		}
		Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		shown.setPixels(pixels, 0, width, 0, 0, width, height);
		setImage(shown);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	@Override
	public void setImage(Bitmap image) {
		mImage = image;
		// The source rect always covers the whole new bitmap. A bitmap of a different size is
		// therefore stretched into the current mDstRect until setPos runs again.
		mSrcRect.set(0, 0, image.getWidth(), image.getHeight());
	}

	public Bitmap getmImageOriginal() {
		return mImageOriginal;
	}

	public Uri getmUriOriginal() {
		return mUriOriginal;
	}

	public void setmUriOriginal(Uri mUriOriginal) {
		this.mUriOriginal = mUriOriginal;
	}

	public int getmBrightness() {
		return mBrightness;
	}

	public void setmBrightness(int mBrightness) {
		this.mBrightness = mBrightness;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.mScaleFactor = scaleFactor;
	}

	public float getAngle() {
		return mAngle;
	}

	@Override
	public float getRotation() {
		return mAngle;
	}

	public void isSelected(boolean isSelected) {
		mIsSelect = isSelected;
	}

	public boolean isSelected() {
		return mIsSelect;
	}

	@Override
	public JSONObject getBound(int x, int y, float density) {
		JSONObject jsonBound = new JSONObject();
		try {
			jsonBound.put("height", mDstRect.height());
			jsonBound.put("width", mDstRect.width());
			// x and y are the box's top-left corner minus the given origin. For example, a box at
			// (150, 125) with origin (100, 100) reports x 50 and y 25. density is not used, and
			// the sizes are those of the unrotated box.
			jsonBound.put("x", mDstRect.left - x);
			jsonBound.put("y", mDstRect.top - y);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBound;
	}

	@Override
	public void setPatternInfo(JSONObject patternInfo) {
		// Stored and handed back; this class never reads it.
		mPatternInfo = patternInfo;
	}

	@Override
	public JSONObject getPatternInfo() {
		return mPatternInfo;
	}
}
