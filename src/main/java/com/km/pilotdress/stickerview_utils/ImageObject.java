package com.km.pilotdress.stickerview_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * The picked photo, at the bottom of the sticker view.
 */
public class ImageObject extends DraggableObject {

	public ImageObject(Bitmap bitmap, Resources res) {
		super(bitmap);
	}

	/** cord is the photo's top-left corner. */
	@Override
	public void load(Resources res, int[] cord) {
		mCenterX = cord[0] + mBitmap.getWidth() / 2f;
		mCenterY = cord[1] + mBitmap.getHeight() / 2f;
	}
}
