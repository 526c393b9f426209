/*
 * Robolectric tests that lay out a StickerView at 200 by 100, add entries through init, place them
 * with loadImages, then check drawn pixels, centres, scale, list position and layer count.
 */
package com.km.pilotdress.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.km.pilotdress.stickerview_utils.DraggableObject;
import com.km.pilotdress.stickerview_utils.ImageObject;
import com.km.pilotdress.stickerview_utils.ImageObject_ForHat;
import com.km.pilotdress.stickerview_utils.TextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

	@Test
	public void drawsTheBackgroundCentredAndTheTextFittedOnItsRect() {
		StickerView view = new StickerView(RuntimeEnvironment.getApplication());
		// The centring checks below rely on this 200 by 100 size.
		view.layout(0, 0, 200, 100);
		Bitmap background = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		background.eraseColor(Color.BLUE);
		view.setBitmap(background);
		TextObject text = new TextObject("Pilot");
		view.init(text);
		view.loadImages(RuntimeEnvironment.getApplication(), 60, 40, new RectF(0, 0, 80, 100));

		Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The 20 by 10 bitmap, centred, spans x 90 to 109 ((200-20)/2 = 90) and y 45 to 54, so
		// pixels at x 89 and 110 fall outside it and are black.
		assertEquals(Color.BLUE, screen.getPixel(90, 45));
		assertEquals(Color.BLUE, screen.getPixel(109, 54));
		assertEquals(Color.BLACK, screen.getPixel(89, 50));
		assertEquals(Color.BLACK, screen.getPixel(110, 50));

		// The text is centred on the 80 by 100 rect, at (40, 50).
		assertEquals(40, text.getCenterX(), 0);
		assertEquals(50, text.getCenterY(), 0);
		float width = text.getBitmap().getWidth() * text.getScaleX();
		float height = text.getBitmap().getHeight() * text.getScaleY();
		// Fitted to the 60 by 40 box, the larger of the width and height ratios comes out as 1.
		assertEquals(1, Math.max(width / 60, height / 40), 0.001f);
		// Counting white pixels inside the rect shows the text was painted there.
		int white = 0;
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 100; y++)
				if (screen.getPixel(x, y) == Color.WHITE)
					white++;
		assertTrue(white > 20);
	}

	@Test
	public void entriesThatAreNoDressOrTextAreNotReadAsOne() {
		Context context = RuntimeEnvironment.getApplication();
		StickerView view = new StickerView(context);
		view.layout(0, 0, 200, 100);
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		ImageObject photo = new ImageObject(bitmap, context.getResources());
		view.init(photo);
		view.init(new ImageObject_ForHat(bitmap, context.getResources()));
		// no sticker: the entry before the last one, the photo, is loaded
		view.loadImages(context, false, new int[] { 30, 40 });
		assertEquals(40, photo.getCenterX(), 0);
		// another draggable type goes in before the last entry and gets a layer
		DraggableObject other = new DraggableObject(bitmap) {
		};
		view.init(other);
		// Index 1 is between the photo and the hat, which stays last.
		assertEquals(1, view.getImages().indexOf(other));
		assertEquals(1, view.getLayersCount());
		// Drawing with this mixed entry list must complete without throwing.
		view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
	}
}
