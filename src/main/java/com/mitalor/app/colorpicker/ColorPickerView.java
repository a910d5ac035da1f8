/*
 * Draws two stacked gradients, sized in onSizeChanged, and maps touches back to HSV. onTouchEvent
 * clamps the touch to the view and passes the colour through setColor, which stores it, notifies
 * the listener when asked, and redraws.
 */
package com.mitalor.app.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: across, the hue runs round the colour wheel; down, the colour darkens to black.
 * A touch picks the colour under the finger and tells the listener.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * The seven stops are spread evenly across the width, one sixth apart, matching hues 0, 60,
	 * and so on up to 360.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private final Paint mHuePaint = new Paint();
	private final Paint mShadePaint = new Paint();
	private OnColorChangedListener mListener;
	private int mColor = Color.BLACK;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setColor(int color, boolean callback) {
		mColor = color;
		if (callback && mListener != null)
			mListener.onColorChanged(color);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mHuePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		mShadePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), mHuePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mShadePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout there is no area to map a touch onto, and the divisions below would divide
		// by zero.
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		float y = Math.max(0, Math.min(event.getY(), getHeight()));
		// Saturation is fixed at 1. For example, x = 150 on a 300 px wide view gives hue 180, and
		// y = 75 on a 300 px tall view gives value 0.75. The % 360 turns the right edge back to
		// hue 0, which is red.
		float[] hsv = { 360f * x / getWidth() % 360f, 1f, 1f - y / getHeight() };
		setColor(Color.HSVToColor(hsv), true);
		return true;
	}
}
