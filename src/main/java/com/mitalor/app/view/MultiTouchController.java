/*
 * Every touch event is first read into one shared PointInfo. A first down asks the canvas for the
 * object under the finger; if there is one, the controller selects it and snapshots its state into
 * mStart, together with the finger position, spread and angle. Each move builds mCurrent from that
 * snapshot plus the change since, and hands it to the canvas. A change in finger count takes a new
 * snapshot so the object does not jump, and up or cancel forgets the object. A gesture must begin
 * with ACTION_DOWN: while no object is held, moves return false and finger-count changes do
 * nothing.
 */
package com.mitalor.app.view;

import android.view.MotionEvent;

/**
 * Turns touch events into object moves on a canvas: one finger drags the object under it, two
 * fingers scale it by their change in spread and rotate it by their change in angle. Every step
 * goes through the canvas, which owns the objects.
 */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void selectObject(T obj, PointInfo touchPoint);
	}

	private final MultiTouchObjectCanvas<T> mCanvas;
	private T mDragged;
	private final PointInfo mPoint = new PointInfo();
	private final PositionAndScale mStart = new PositionAndScale();
	private final PositionAndScale mCurrent = new PositionAndScale();
	// Where the gesture started: the first finger, or the two fingers' spread and angle.
	private float mStartX, mStartY, mStartSpan, mStartAngle;

	public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
		mCanvas = canvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Read before the switch so every canvas call below sees this event's fingers; for
		// ACTION_DOWN it also marks the point as a first down.
		mPoint.read(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragged = mCanvas.getDraggableObjectAtPoint(mPoint);
			if (mDragged != null) {
				mCanvas.selectObject(mDragged, mPoint);
				anchor();
			}
			return mDragged != null;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			if (mDragged != null) {
				// The finger count changed: the gesture starts again from the fingers that stay.
				if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
					mPoint.read(event, event.getActionIndex());
				// During ACTION_POINTER_UP the lifting finger is still counted by the event, hence
				// the re-read without it. Re-anchoring takes the object's current state as the new
				// start, so the next move measures from here.
				anchor();
			}
			return mDragged != null;
		case MotionEvent.ACTION_MOVE:
			if (mDragged == null)
				return false;
			if (mPoint.isMultiTouch()) {
				// Scale follows the ratio of spreads: start scale 1, start spread 40 and spread
				// now 80 give 2. A zero spread on either side keeps the start scale instead of
				// dividing by zero. Position stays at the start offsets, so two fingers never move
				// the object, and both per-axis scales take the uniform value.
				float scale = mPoint.mSpan > 0 && mStartSpan > 0 ? mStart.scale * mPoint.mSpan / mStartSpan : mStart.scale;
				mCurrent.set(mStart.xOff, mStart.yOff, true, scale, true, scale, scale, true,
						mStart.angle + mPoint.mAngle - mStartAngle);
			} else {
				// One finger moves the object by the finger's travel since the anchor: start
				// offset 100 and a finger gone from 50 to 80 give 130. Scale and angle are kept.
				mCurrent.set(mStart.xOff + mPoint.mX - mStartX, mStart.yOff + mPoint.mY - mStartY, true,
						mStart.scale, true, mStart.scaleX, mStart.scaleY, true, mStart.angle);
			}
			return mCanvas.setPositionAndScale(mDragged, mCurrent, mPoint);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel report the event as handled even when nothing was dragged.
			mDragged = null;
			return true;
		default:
			return mDragged != null;
		}
	}

	/**
	 * Needs mDragged set. It reads the state back from the canvas, so the new start is whatever
	 * the canvas last kept.
	 */
	private void anchor() {
		mCanvas.getPositionAndScale(mDragged, mStart);
		mStartX = mPoint.mX;
		mStartY = mPoint.mY;
		mStartSpan = mPoint.mSpan;
		mStartAngle = mPoint.mAngle;
	}

	/**
	 * The touch as the canvas sees it: the first finger's position, whether this is the first
	 * down, and whether two fingers are on the screen (with their spread and angle).
	 */
	public static class PointInfo {
		private float mX, mY, mSpan, mAngle;
		private boolean mDown, mMultiTouch;

		void read(MotionEvent event) {
			// Only this one-argument read sets mDown; the skip read used on pointer up keeps the
			// value set here for the same event.
			mDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
			read(event, -1);
		}

		/** Reads the fingers still down, leaving out the pointer at index skip. */
		void read(MotionEvent event, int skip) {
			// first is index 0 unless skipped, and second is the next index that is not skipped.
			// Three fingers with skip 0 give 1 and 2; two fingers with skip 1 give 0 and none, so
			// the point becomes single-touch.
			int first = skip == 0 ? 1 : 0;
			int second = -1;
			for (int i = first + 1; i < event.getPointerCount() && second < 0; i++)
				if (i != skip)
					second = i;
			mX = event.getX(first);
			mY = event.getY(first);
			mMultiTouch = second >= 0;
			// With one finger, mSpan and mAngle keep their last values; the move step only uses
			// them when isMultiTouch holds.
			if (mMultiTouch) {
				float dx = event.getX(second) - mX, dy = event.getY(second) - mY;
				mSpan = (float) Math.hypot(dx, dy);
				// The angle of the line from the first to the second finger, in radians within
				// atan2's range of minus pi to pi.
				mAngle = (float) Math.atan2(dy, dx);
			}
		}

		public float getX() {
			return mX;
		}

		public float getY() {
			return mY;
		}

		public boolean isDown() {
			return mDown;
		}

		public boolean isMultiTouch() {
			return mMultiTouch;
		}
	}

	/**
	 * An object's centre, scale (uniform, or per axis) and angle in radians.
	 */
	public static class PositionAndScale {
		/**
		 * Scales start at 1, so a fresh instance is the identity state.
		 */
		private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			// Offsets are always written; scale, per-axis scale and angle only when their flag is
			// true, otherwise the earlier value stays.
			if (updateScale)
				this.scale = scale;
			if (updateScaleXY) {
				this.scaleX = scaleX;
				this.scaleY = scaleY;
			}
			if (updateAngle)
				this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}
}
