package com.km.pilotdress.stickerview_utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A body sticker.
 */
public class ImageObject_ForDress extends DraggableObject {

	public ImageObject_ForDress(Bitmap bitmap, Resources res) {
		super(bitmap);
	}

	public boolean isSticker() {
		return true;
	}

	/**
	 * A move or a new size: the centre, then either one scale for both axes or a scale each
	 * (updateScaleXY), then the angle in degrees.
	 */
	public static class PositionAndScale {
		float x, y, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void set(float x, float y, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}
}
