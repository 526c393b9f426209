package com.km.pilotdress.stickerview_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A text sticker: the text is drawn once into a bitmap, scaled to fit the size given to load.
 */
public class TextObject extends DraggableObject {
	private String mText;

	public TextObject(String text) {
		super(null);
		mText = text;
	}

	/** Fits the text to width × height and centres it on textRect. */
	public void load(Resources res, float width, float height, RectF textRect) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(100);
		Rect bounds = new Rect();
		paint.getTextBounds(mText, 0, mText.length(), bounds);
		mBitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
				Bitmap.Config.ARGB_8888);
		new Canvas(mBitmap).drawText(mText, -bounds.left, -bounds.top, paint);
		mScaleX = mScaleY = Math.min(width / mBitmap.getWidth(), height / mBitmap.getHeight());
		mCenterX = textRect.centerX();
		mCenterY = textRect.centerY();
	}

	public boolean isSticker() {
		return true;
	}
}
