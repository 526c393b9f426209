/*
 * A hat sticker: drawn, hit-tested and moved entirely as DraggableObject does.
 */
package com.km.pilotdress.stickerview_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A hat sticker.
 */
public class ImageObject_ForHat extends DraggableObject {

	public ImageObject_ForHat(Bitmap bitmap, Resources res) {
		super(bitmap);
	}
}
