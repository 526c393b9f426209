/*
 * Custom view that draws a centred background bitmap and then a stack of movable items (images,
 * dresses, hats, text) in list order, passing every touch to a CustomTouch controller. The
 * controller calls back through CommonListener: getDraggableObjectAtPoint picks the topmost item
 * under the finger, getPositionAndScale reports its current transform, and setPositionAndScale
 * applies the new one and redraws. A separate Layer list holds 50x50 thumbnails for items added
 * through init's fallback branch. The loadImages methods work on entries already in the list, so
 * init must add an item before it is loaded.
 */
package com.km.pilotdress.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.pilotdress.stickerview_utils.CustomTouch;
import com.km.pilotdress.stickerview_utils.DraggableObject;
import com.km.pilotdress.stickerview_utils.ImageObject;
import com.km.pilotdress.stickerview_utils.ImageObject_ForDress;
import com.km.pilotdress.stickerview_utils.ImageObject_ForHat;
import com.km.pilotdress.stickerview_utils.Layer;
import com.km.pilotdress.stickerview_utils.TextObject;

import java.util.ArrayList;

public class StickerView extends View implements CustomTouch.CommonListener {
	/**
	 * Gets a layer only for items added through init's fallback branch. deleteDress and deleteHat
	 * remove from it by position.
	 */
	private ArrayList<Layer> mLayers = new ArrayList<Layer>();
	/**
	 * Holds ImageObject, ImageObject_ForDress, ImageObject_ForHat, TextObject and other
	 * DraggableObject types, and every method dispatches by casting to these types.
	 */
	private ArrayList<Object> mImages = new ArrayList<Object>();

	private Bitmap mbitmap;
	private CustomTouch multiTouchController = new CustomTouch(this);
	private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();

	/**
	 * Always true here, so every frame with an active touch also draws the touch circles.
	 */
	private boolean mShowDebugInfo = true;

	/**
	 * Bit flags tested with & against mUIMode. Mode 3, where both bits are set, is never reached
	 * because trackballClicked wraps at 3.
	 */
	private static final int UI_MODE_ROTATE = 1,
			UI_MODE_ANISOTROPIC_SCALE = 2;

	private int mUIMode = UI_MODE_ROTATE;

	private Paint mPaint = new Paint();

	public StickerView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor sets a black background. The other two leave the default.
	 */
	public StickerView(final Context context) {
		this(context, null);
		this.setBackgroundColor(Color.BLACK);
	}

	public StickerView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setBitmap(Bitmap mbitmap) {
		this.mbitmap = mbitmap;
	}

	/**
	 * Known object types are appended on top. Any other DraggableObject is inserted before the
	 * first dress sticker entry, or before the last entry, and gets a layer with its thumbnail.
	 */
	public void init(Object img) {
		if (img instanceof ImageObject || img instanceof ImageObject_ForDress
				|| img instanceof ImageObject_ForHat
				|| img instanceof TextObject) {
			mImages.add(img);
		} else {

			Layer mLayer = new Layer();
			for (int i = 0; i < mImages.size(); i++) {

				if ((mImages.get(i) instanceof ImageObject_ForDress
						&& ((ImageObject_ForDress) mImages.get(i)).isSticker())
						|| mImages.size() == i + 1) {
					mImages.add(i, img);
					break;
				}
			}
			if (mImages.size() == 0) {
				mImages.add(img);
			}
			// The first layer gets 0, otherwise one less than the current count. With three
			// existing layers the new one gets 2, and the second layer added also gets 0.
			mLayer.setPosition(getLayers().size() == 0 ? 0 : getLayers().size() - 1);

			// Always scaled to 50x50, whatever the source aspect ratio, so thumbnails may look
			// stretched.
			Bitmap resized = Bitmap.createScaledBitmap(
					((DraggableObject) img).getBitmap(), 50, 50, true);
			mLayer.setThumb(resized);
			getLayers().add(mLayer);
		}
	}

	public void loadImages(final Context context, boolean isSticker, int[] id) {
		Resources res = context.getResources();
		// Needs at least one entry. Index n - 1 is the newest, topmost item.
		final int n = mImages.size();
		if (isSticker) {
			// Three independent type checks. A newest entry that is none of these three types is
			// not loaded at all.
			if (mImages.get(n - 1) instanceof ImageObject)
				((ImageObject) mImages.get(n - 1)).load(res, id);
			if (mImages.get(n - 1) instanceof ImageObject_ForDress)
				((ImageObject_ForDress) mImages.get(n - 1)).load(res, id);
			if (mImages.get(n - 1) instanceof ImageObject_ForHat)
				((ImageObject_ForHat) mImages.get(n - 1)).load(res, id);
		} else {
			// Loads the entry just before the first sticker or the last entry. For [A, B, S],
			// where S is a sticker, B is loaded. A match at index 0 loads entry 0. Only dresses
			// and texts can be stickers.
			for (int i = 0; i < mImages.size(); i++) {
				if (mImages.get(i) instanceof ImageObject_ForDress) {
					if (((ImageObject_ForDress) mImages.get(i)).isSticker()
							|| mImages.size() == i + 1) {
						((DraggableObject) mImages.get(i != 0 ? i - 1
								: 0)).load(res, id);
						break;
					}
				} else {
					if ((mImages.get(i) instanceof TextObject
							&& ((TextObject) mImages.get(i)).isSticker())
							|| mImages.size() == i + 1) {
						((DraggableObject) mImages.get(i != 0 ? i - 1
								: 0)).load(res, id);
						break;
					}
				}
			}

		}
	}

	public void loadImages(final Context context, float width, float height,
			RectF textRect) {
		Resources res = context.getResources();
		// Loads the newest entry only if it is a TextObject. Any other type is left untouched.
		final int n = mImages.size();
		if (mImages.get(n - 1) instanceof TextObject)
			((TextObject) mImages.get(n - 1)).load(res, width, height, textRect);
	}

	@Deprecated
	public int getStickersCount() {
		return mImages.size();
	}

	public int getLayersCount() {
		return mLayers.size();
	}

	/**
	 * Sets the listener that receives every touch and the controller's long clicks.
	 */
	public void setClickListener(ClickListener listener) {
		mListener = listener;
	}

	private ClickListener mListener;

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (mbitmap != null) {
			// Integer halving centres the bitmap. A 1080x1920 view with an 800x600 bitmap draws it
			// at (140, 660). A bitmap larger than the view gets negative offsets and is cropped on
			// both sides.
			canvas.drawBitmap(mbitmap, (getWidth() - mbitmap.getWidth()) / 2,
					(getHeight() - mbitmap.getHeight()) / 2, mPaint);
		}
		final int n = mImages.size();
		// Later entries paint over earlier ones, which is why hit testing scans the list
		// backwards.
		for (int i = 0; i < n; i++) {
			// Hats and every other type fall through to the DraggableObject cast.
			if (mImages.get(i) instanceof TextObject)
				((TextObject) mImages.get(i)).draw(canvas);
			else if (mImages.get(i) instanceof ImageObject)
				((ImageObject) mImages.get(i)).draw(canvas);
			else if (mImages.get(i) instanceof ImageObject_ForDress)
				((ImageObject_ForDress) mImages.get(i)).draw(canvas);
			else
				((DraggableObject) mImages.get(i)).draw(canvas);

		}
		if (mShowDebugInfo)
			printOnScreen(canvas);
	}

	public void trackballClicked() {
		// Cycles 1, 2, 0, 1. Mode 1 allows rotation with uniform scale, mode 2 allows separate x
		// and y scale without rotation, and mode 0 allows only moving and uniform scale.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	private void printOnScreen(Canvas canvas) {
		if (currTouchPoint.isDown()) {

			mPaint.setColor(Color.GREEN);
			mPaint.setStrokeWidth(1f);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();
			// Only the first two touch points are drawn. The radius is 40 times the pressure, so a
			// pressure of 0.5 gives a 20 px circle.
			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < numPoints; i++)
				canvas.drawCircle(xs[i], ys[i], 20 * pressures[i] * 2, mPaint);
			if (numPoints == 2) {
				mPaint.setStrokeWidth(2f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Runs for every event, including moves, before the controller sees it. mListener is used
		// without a check, so setClickListener must be called before the view receives touches.
		mListener.onSingleClickListener();
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	public Object getDraggableObjectAtPoint(CustomTouch.PointInfo touchPoint) {
		final float x = touchPoint.getX(), y = touchPoint.getY();
		final int n = mImages.size();
		// Scanning from the end returns the topmost item that contains the point. It returns null
		// for an empty list, a miss, or items of any other type.
		for (int i = n - 1; i >= 0; i--) {
			Object im = mImages.get(i);
			if (im instanceof TextObject) {
				if (((TextObject) im).containsPoint(x, y))
					return im;
			} else if (im instanceof ImageObject) {
				if (((ImageObject) im).containsPoint(x, y))
					return im;
			} else if (im instanceof ImageObject_ForDress) {
				if (((ImageObject_ForDress) im).containsPoint(x, y))
					return im;
			} else if (im instanceof ImageObject_ForHat) {
				if (((ImageObject_ForHat) im).containsPoint(x, y))
					return im;
			}

		}
		return null;
	}

	@Override
	public void selectObject(Object img, CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		invalidate();
	}

	@Override
	public void getPositionAndScale(Object img,
			ImageObject_ForDress.PositionAndScale objPosAndScaleOut) {
		// The uniform scale is the mean of x and y, so 1.2 and 0.8 report 1.0. The uniform and
		// anisotropic flags are always opposite, and rotation follows the mode's rotate bit.
		if (img instanceof TextObject) {
			TextObject mImage = ((TextObject) img);
			objPosAndScaleOut
					.set(mImage.getCenterX(), mImage.getCenterY(),
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
							(mImage.getScaleX() + mImage.getScaleY()) / 2,
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
							mImage.getScaleX(), mImage.getScaleY(),
							(mUIMode & UI_MODE_ROTATE) != 0,
							mImage.getAngle());
		} else if (img instanceof ImageObject) {
			ImageObject mImage = ((ImageObject) img);
			objPosAndScaleOut
					.set(mImage.getCenterX(), mImage.getCenterY(),
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
							(mImage.getScaleX() + mImage.getScaleY()) / 2,
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
							mImage.getScaleX(), mImage.getScaleY(),
							(mUIMode & UI_MODE_ROTATE) != 0,
							mImage.getAngle());
		} else if (img instanceof ImageObject_ForDress) {
			ImageObject_ForDress mImage = ((ImageObject_ForDress) img);
			objPosAndScaleOut
					.set(mImage.getCenterX(), mImage.getCenterY(),
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
							(mImage.getScaleX() + mImage.getScaleY()) / 2,
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
							mImage.getScaleX(), mImage.getScaleY(),
							(mUIMode & UI_MODE_ROTATE) != 0,
							mImage.getAngle());
		} else {
			// Anything that is not text, image or dress is treated as a hat here.
			ImageObject_ForHat mImage = ((ImageObject_ForHat) img);
			objPosAndScaleOut
					.set(mImage.getCenterX(), mImage.getCenterY(),
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
							(mImage.getScaleX() + mImage.getScaleY()) / 2,
							(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
							mImage.getScaleX(), mImage.getScaleY(),
							(mUIMode & UI_MODE_ROTATE) != 0,
							mImage.getAngle());
		}
	}

	@Override
	public boolean setPositionAndScale(Object img,
			ImageObject_ForDress.PositionAndScale newImgPosAndScale,
			CustomTouch.PointInfo touchPoint) {
		// The touch point is stored before the transform is applied, so the debug circles follow
		// the gesture.
		currTouchPoint.set(touchPoint);
		boolean ok;
		if (img instanceof ImageObject)
			ok = ((ImageObject) img).setPos(newImgPosAndScale);
		else if (img instanceof ImageObject_ForDress)
			ok = ((ImageObject_ForDress) img).setPos(newImgPosAndScale);
		else if (img instanceof ImageObject_ForHat)
			ok = ((ImageObject_ForHat) img).setPos(newImgPosAndScale);
		else
			ok = ((TextObject) img).setPos(newImgPosAndScale);

		// Redraws only when the item accepts the new transform. The same result goes back to the
		// controller.
		if (ok)
			invalidate();
		return ok;
	}

	public interface ClickListener {
		public void onSingleClickListener();

		public void onLongClickListener(Object img,
				CustomTouch.PointInfo touchPoint);
	}

	@Override
	public void onLongClick(Object img, CustomTouch.PointInfo touchPoint) {
		mListener.onLongClickListener(img, touchPoint);

	}

	public void deleteDress(ImageObject_ForDress currentObject) {
		// Removed by identity. The layer removed is the one at index getPosition(), which is
		// looked up whenever any layer's stored position matches.
		mImages.remove(currentObject);
		for (int i = 0; i < getLayers().size(); i++) {
			if (getLayers().get(i).getPosition() == currentObject.getPosition()) {
				getLayers().remove(currentObject.getPosition());
			}
		}
		invalidate();

	}
	public void deleteHat(ImageObject_ForHat currentObject) {
		// Same removal as deleteDress, applied to a hat.
		mImages.remove(currentObject);
		for (int i = 0; i < getLayers().size(); i++) {
			if (getLayers().get(i).getPosition() == currentObject.getPosition()) {
				getLayers().remove(currentObject.getPosition());
			}
		}
		invalidate();

	}
	public Bitmap getBitmap() {
		return mbitmap;
	}

	public ArrayList<Object> getImages() {
		return mImages;
	}

	public ArrayList<Layer> getLayers() {
		return mLayers;
	}

	public void setLayers(ArrayList<Layer> mLayers) {
		this.mLayers = mLayers;
	}

	public int[] getSavedImageDimension() {

		// Needs a bitmap to have been set. Reports the background's pixel size, while
		// getViewDimension reports the view's own size.
		return new int[] { mbitmap.getWidth(), mbitmap.getHeight() };

	}

	public int[] getViewDimension() {

		return new int[] { getWidth(), getHeight() };

	}

	@Override
	protected void onDetachedFromWindow() {
		if (mbitmap != null) {
			// The bitmap is recycled on detach. After that getBitmap returns null, and setBitmap
			// must be called again before getSavedImageDimension.
			mbitmap.recycle();
			mbitmap = null;
		}
		System.gc();
		super.onDetachedFromWindow();
	}
}
