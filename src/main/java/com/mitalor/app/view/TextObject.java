/*
 * Renders a string once into a bitmap at size 200 and treats that bitmap as a movable object. The
 * object has a center, a scale and an angle in radians. setPos turns those into the destination
 * rectangle used by drawing, hit testing and getBound. init must run before draw, because it
 * positions the object and creates the paints. getPatternInfo and getBound serialize the rendered
 * bitmap and its frame-relative bounds for export.
 */
package com.mitalor.app.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;

import com.mitalor.app.MainActivity;
import com.mitalor.app.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TextObject extends ShowView {

	private Rect mSrcRect, mDstRect;
	/**
	 * Text is rasterized at this pixel size; on-screen size comes from mScaleFactor applied to the
	 * bitmap.
	 */
	final int FONT_SIZE = 200;
	private Bitmap mImage;
	private Paint itemPaint,itemPaintBorder;
	private boolean mIsSelect = false;

	private String mContent;
	private Typeface mFontStyle;
	private int mColor;

	/**
	 * A center of exactly 0 is read by init as "not placed yet".
	 */
	private float mCenterX = 0, mCenterY = 0, mScaleFactor = 1, mAngle = 0;
	MainActivity mActivity;

	public TextObject(MainActivity activity, String contentText, Typeface font, int color) {
		mSrcRect = new Rect();
		mDstRect = new Rect();
		this.mActivity = activity;
		setImageObject(false);
		mContent = contentText;
		mFontStyle = font;
		mColor = color;
		// The bitmap is built only here; setContent, setFontStyle and setColor change the fields
		// but not the rendered image.
		mImage = createImageText(mContent, FONT_SIZE, mFontStyle, color);
		mSrcRect.set(0, 0, mImage.getWidth(), mImage.getHeight());

	}

	@Override
	public void init(int displayWidth, int displayHeight) {
		float startX, startY;
		// An unplaced object starts at the display center (1080x1920 gives 540,960); an already
		// placed one keeps its position when init runs again.
		startX = (mCenterX == 0 ? 0.5f * displayWidth : mCenterX);
		startY = (mCenterY == 0 ? 0.5f * displayHeight : mCenterY);
		setPos(startX, startY, mScaleFactor, mScaleFactor, mAngle);
		itemPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		itemPaint.setAntiAlias(true);
		itemPaint.setFilterBitmap(true);
		itemPaint.setDither(true);
		itemPaintBorder = new Paint();
		itemPaintBorder.setStyle(Paint.Style.STROKE);
		itemPaintBorder.setStrokeWidth(2.0f);
		// Needs mActivity non-null, since the border color is read from its resources.
		itemPaintBorder.setColor(mActivity.getResources().getColor(R.color.color_red));
	}

	public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale, int UIMode, int UI_MODE_ANISOTROPIC_SCALE, boolean isMultiTouch) {
		float x = newImgPosAndScale.getXOff();
		float y = newImgPosAndScale.getYOff();
		// With two fingers the center stays put and only scale and angle change; one finger moves
		// the object to the controller's offsets.
		if (isMultiTouch) {
			x = mCenterX;
			y = mCenterY;
		}
		return setPos(x,
				y,
				(UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
				(UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
				newImgPosAndScale.getAngle());
	}

	private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		// Half-extents of the scaled bitmap. Example: 400x240 at scale 1.5 and center (540,960)
		// gives ws=300 and hs=180, so the rectangle is (240,780,840,1140). Only scaleX is kept as
		// mScaleFactor, and the int casts truncate.
		float ws = (mImage.getWidth() * scaleX / 2), hs = (mImage.getHeight() * scaleY / 2);
		float newMinX = centerX - ws, newMinY = centerY - hs, newMaxX = centerX + ws, newMaxY = centerY + hs;
		this.mCenterX = centerX;
		this.mCenterY = centerY;
		this.mScaleFactor = scaleX;
		this.mAngle = angle;

		mDstRect.set((int) newMinX, (int) newMinY, (int) newMaxX, (int) newMaxY);
		return true;
	}

	@Override
	public boolean containsPoint(float scrnX, float scrnY) {
		// Hit testing uses the unrotated rectangle, so a rotated object responds to touches inside
		// its upright bounds.
		return mDstRect.contains((int) scrnX, (int) scrnY);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mImage != null) {
			// Rotates about the rectangle's center, converting the radian angle to degrees; the
			// selection border is drawn in the same rotated frame.
			float dx = (mDstRect.right + mDstRect.left) / 2.0f;
			float dy = (mDstRect.top + mDstRect.bottom) / 2.0f;
			canvas.save();
			canvas.translate(dx, dy);
			canvas.rotate(mAngle * 180.0f / (float) Math.PI);
			canvas.translate(-dx, -dy);
			canvas.drawBitmap(mImage, mSrcRect, mDstRect, itemPaint);
			if (mIsSelect) {
				Rect rectStroke = new Rect(mDstRect.left, mDstRect.top, mDstRect.right, mDstRect.bottom);
				canvas.drawRect(rectStroke, itemPaintBorder);
			}
			canvas.restore();
		}
	}

	/**
	 * Create image text object
	 * 
	 * @param content
	 *            : Content text object
	 * @param textSize
	 *            : Font size of content
	 * @param typeface
	 *            : Typeface of object
	 * @param textColor
	 *            : Color of content
	 * @return Bitmap object
	 */
	public Bitmap createImageText(String content, int textSize, Typeface typeface, int textColor) {
		Bitmap image;
		Paint paint;
		int width, height;
		float baseline;
		paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		// The measured width is rounded. The baseline is the negated ascent, rounded, and height
		// adds the descent. Example: ascent -185.5 and descent 48.8 give baseline 186 and height
		// 235. Empty content gives width 0, which Bitmap.createBitmap rejects.
		width = (int) (paint.measureText(content) + 0.5f);
		baseline = (int) (-paint.ascent() + 0.5f);
		height = (int) (baseline + paint.descent() + 0.5f);
		image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.setDensity(300);
		// Drawing at the baseline keeps the ascent inside the bitmap's top edge.
		canvas.drawText(content, 0, baseline, paint);
		return image;
	}

	/**
	 * Create Typeface with style.
	 * 
	 * @param res
	 *            : Resources
	 * @param style
	 *            : Style name
	 * @return Typeface
	 */
	public static Typeface createTypeface(Resources res, String style) {
		// style must be a file name under assets/fonts, including any extension.
		return Typeface.createFromAsset(res.getAssets(), "fonts/" + style);
	}

	/**
	 * Get the CenterX
	 * 
	 * @return CenterX
	 */
	public float getCenterX() {
		return mCenterX;
	}

	/**
	 * Get the CenterY
	 * 
	 * @return CenterY
	 */
	public float getCenterY() {
		return mCenterY;
	}

	/**
	 * Get the ScaleFactor
	 * 
	 * @return ScaleFactor
	 */
	public float getScaleFactor() {
		return mScaleFactor;
	}

	/**
	 * Set the ScaleFactor
	 */
	public void setScaleFactor(float scaleFactor) {
		this.mScaleFactor = scaleFactor;
	}

	/**
	 * Get the Angle
	 * 
	 * @return Angle
	 */
	public float getAngle() {
		return mAngle;
	}

	/**
	 * Set object is selected
	 * 
	 * @param isSelected
	 */
	public void isSelected(boolean isSelected) {
		mIsSelect = isSelected;
	}

	/**
	 * Return status object is selected
	 * 
	 * @return true if object selected, false if not select
	 */
	public boolean isSelected() {
		return mIsSelect;
	}

	/**
	 * Return content of text object
	 * 
	 * @return string content
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * Set content of text object
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		this.mContent = content;
	}

	/**
	 * Return font style of object
	 * 
	 * @return Typeface
	 */
	public Typeface getFontStyle() {
		return mFontStyle;
	}

	/**
	 * Set font style for object
	 * 
	 * @param mFontStyle
	 */
	public void setFontStyle(Typeface mFontStyle) {
		this.mFontStyle = mFontStyle;
	}

	@Override
	public JSONObject getBound(int x, int y, float density) {
		JSONObject jsonBound = new JSONObject();
		// The rectangle is shifted into frame coordinates and padded. Height grows by 4·density,
		// width by 2·density, x moves left by density and y moves up by 2·density. Example:
		// density 2 and a 100x50 rectangle at (30,20) give width 104, height 58, x 28 and y 16.
		Rect dstRectMap = new Rect(mDstRect.left - x, mDstRect.top - y, mDstRect.right - x, mDstRect.bottom - y);
		try {
			jsonBound.put("height", dstRectMap.height() + 2.0f * density * 2);
			jsonBound.put("width", dstRectMap.width() + 2.0f * density);
			jsonBound.put("x", dstRectMap.left - density);
			jsonBound.put("y", dstRectMap.top - 2 * density);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBound;
	}

	/**
	 * Get color of object
	 * 
	 * @return color of object
	 */
	public int getColor() {
		return mColor;
	}

	/**
	 * Set color of object
	 * 
	 * @param mColor
	 */
	public void setColor(int mColor) {
		this.mColor = mColor;
	}

	@Override
	public float getRotation() {
		return mAngle;
	}

	@Override
	public JSONObject getPatternInfo() {
		JSONObject jsonPatternInfo = new JSONObject();
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect. Base64.DEFAULT wraps the
			// output into lines. Any exception is caught, leaving a partly filled object.
			mImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byte_arr = stream.toByteArray();
			String mStringImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
			jsonPatternInfo.put("content", mStringImage);
			jsonPatternInfo.put("color", mColor);
			jsonPatternInfo.put("style", mFontStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonPatternInfo;
	}

	/**
	 * Get image text object
	 * 
	 * @return Bitmap object
	 */
	public Bitmap getImage() {
		return mImage;
	}
}
