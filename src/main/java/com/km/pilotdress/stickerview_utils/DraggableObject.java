package com.km.pilotdress.stickerview_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * What the photo, the body, the hat and the text share: a bitmap drawn at its centre, scale and
 * angle (degrees, clockwise), which the touch controller moves through setPos.
 */
public abstract class DraggableObject {
	/** Refuses a size whose shorter drawn side falls below this, in pixels: too small to touch. */
	private static final float MIN_SIZE = 20;

	protected Bitmap mBitmap;
	protected float mCenterX, mCenterY, mAngle;
	protected float mScaleX = 1, mScaleY = 1;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int mPosition;

	protected DraggableObject(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/** cord is the object's centre. */
	public void load(Resources res, int[] cord) {
		mCenterX = cord[0];
		mCenterY = cord[1];
	}

	/** The object's layer position. */
	public int getPosition() {
		return mPosition;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mAngle);
		canvas.scale(mScaleX, mScaleY);
		canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mPaint);
		canvas.restore();
	}

	/** Turns the point back into the bitmap's own frame and tests it against the bitmap. */
	public boolean containsPoint(float x, float y) {
		double a = Math.toRadians(-mAngle);
		float dx = x - mCenterX, dy = y - mCenterY;
		double lx = (dx * Math.cos(a) - dy * Math.sin(a)) / mScaleX;
		double ly = (dx * Math.sin(a) + dy * Math.cos(a)) / mScaleY;
		return Math.abs(lx) <= mBitmap.getWidth() / 2f && Math.abs(ly) <= mBitmap.getHeight() / 2f;
	}

	public boolean setPos(ImageObject_ForDress.PositionAndScale pos) {
		float scaleX = pos.updateScaleXY ? pos.scaleX : pos.scale;
		float scaleY = pos.updateScaleXY ? pos.scaleY : pos.scale;
		if (Math.min(mBitmap.getWidth() * scaleX, mBitmap.getHeight() * scaleY) < MIN_SIZE)
			return false;
		mCenterX = pos.x;
		mCenterY = pos.y;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = pos.angle;
		return true;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public float getAngle() {
		return mAngle;
	}
}
