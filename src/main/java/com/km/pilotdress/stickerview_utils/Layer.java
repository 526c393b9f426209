package com.km.pilotdress.stickerview_utils;

import android.graphics.Bitmap;

/**
 * A layer entry of the sticker view: its position and a small thumbnail.
 */
public class Layer {
	private int mPosition;
	private Bitmap mThumb;

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setThumb(Bitmap thumb) {
		mThumb = thumb;
	}
}
