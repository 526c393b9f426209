package com.km.pilotdress.stickerview_utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the touch events of a view into moves of its objects. A finger down selects the object
 * under it; one finger moves it, two fingers scale it by the change of their distance (or each
 * axis by the change of its span) and turn it by the turn of the line between them, as the
 * object's PositionAndScale allows. A press held still calls onLongClick.
 */
public class CustomTouch {
	/** Below this span, in pixels, two fingers give no scale on that axis. */
	private static final float MIN_SPAN = 10;

	private CommonListener mListener;
	private Object mSelected;
	private PointInfo mCurrPt = new PointInfo();
	/** The touch and the object's values when the current number of fingers came down. */
	private PointInfo mStartPt = new PointInfo();
	private ImageObject_ForDress.PositionAndScale mStartPos = new ImageObject_ForDress.PositionAndScale();
	private ImageObject_ForDress.PositionAndScale mNewPos = new ImageObject_ForDress.PositionAndScale();

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mSelected != null)
				mListener.onLongClick(mSelected, mCurrPt);
		}
	};

	public CustomTouch(CommonListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		mCurrPt.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSelected = mListener.getDraggableObjectAtPoint(mCurrPt);
			mListener.selectObject(mSelected, mCurrPt);
			start();
			if (mSelected != null)
				mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mHandler.removeCallbacks(mLongPress);
			start();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(mCurrPt.getX() - mStartPt.getX(), mCurrPt.getY() - mStartPt.getY())
					> ViewConfiguration.getTouchSlop())
				mHandler.removeCallbacks(mLongPress);
			move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongPress);
			mSelected = null;
			mListener.selectObject(null, mCurrPt);
		}
		return true;
	}

	private void start() {
		mStartPt.set(mCurrPt);
		if (mSelected != null)
			mListener.getPositionAndScale(mSelected, mStartPos);
	}

	private void move() {
		if (mSelected == null || mCurrPt.getNumTouchPoints() != mStartPt.getNumTouchPoints())
			return;
		ImageObject_ForDress.PositionAndScale s = mStartPos;
		float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
		if (mCurrPt.getNumTouchPoints() >= 2) {
			if (s.updateScale)
				scale *= ratio(mCurrPt.distance(), mStartPt.distance());
			if (s.updateScaleXY) {
				scaleX *= ratio(mCurrPt.spanX(), mStartPt.spanX());
				scaleY *= ratio(mCurrPt.spanY(), mStartPt.spanY());
			}
			if (s.updateAngle)
				angle += (float) Math.toDegrees(mCurrPt.angle() - mStartPt.angle());
		}
		mNewPos.set(s.x + mCurrPt.getX() - mStartPt.getX(), s.y + mCurrPt.getY() - mStartPt.getY(),
				s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
		mListener.setPositionAndScale(mSelected, mNewPos, mCurrPt);
	}

	private static float ratio(float now, float then) {
		return then < MIN_SPAN ? 1 : now / then;
	}

	/**
	 * The fingers that are down: their positions and pressures. getX and getY give their centre.
	 */
	public static class PointInfo {
		private int mNum;
		private float[] mXs = new float[2], mYs = new float[2], mPressures = new float[2];

		public void set(PointInfo other) {
			mNum = other.mNum;
			mXs = other.mXs.clone();
			mYs = other.mYs.clone();
			mPressures = other.mPressures.clone();
		}

		/** Takes the fingers of the event, leaving out one that lifts. */
		void set(MotionEvent event) {
			int action = event.getActionMasked();
			int lifted = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
					? event.getActionIndex() : -1;
			mNum = 0;
			for (int i = 0; action != MotionEvent.ACTION_CANCEL && i < event.getPointerCount()
					&& mNum < 2; i++) {
				if (i == lifted)
					continue;
				mXs[mNum] = event.getX(i);
				mYs[mNum] = event.getY(i);
				mPressures[mNum++] = event.getPressure(i);
			}
		}

		public boolean isDown() {
			return mNum > 0;
		}

		public float getX() {
			return mNum < 2 ? mXs[0] : (mXs[0] + mXs[1]) / 2;
		}

		public float getY() {
			return mNum < 2 ? mYs[0] : (mYs[0] + mYs[1]) / 2;
		}

		public float[] getXs() {
			return mXs;
		}

		public float[] getYs() {
			return mYs;
		}

		public float[] getPressures() {
			return mPressures;
		}

		public int getNumTouchPoints() {
			return mNum;
		}

		float spanX() {
			return Math.abs(mXs[1] - mXs[0]);
		}

		float spanY() {
			return Math.abs(mYs[1] - mYs[0]);
		}

		float distance() {
			return (float) Math.hypot(spanX(), spanY());
		}

		double angle() {
			return Math.atan2(mYs[1] - mYs[0], mXs[1] - mXs[0]);
		}
	}

	/**
	 * What the view that holds the objects answers to the controller.
	 */
	public interface CommonListener {
		Object getDraggableObjectAtPoint(PointInfo touchPoint);

		void selectObject(Object img, PointInfo touchPoint);

		void getPositionAndScale(Object img,
				ImageObject_ForDress.PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(Object img,
				ImageObject_ForDress.PositionAndScale newImgPosAndScale,
				PointInfo touchPoint);

		void onLongClick(Object img, PointInfo touchPoint);
	}
}
