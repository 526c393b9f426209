package com.km.pilotdress.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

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
		view.layout(0, 0, 200, 100);
		Bitmap background = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		background.eraseColor(Color.BLUE);
		view.setBitmap(background);
		TextObject text = new TextObject("Pilot");
		view.init(text);
		view.loadImages(RuntimeEnvironment.getApplication(), 60, 40, new RectF(0, 0, 80, 100));

		Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(Color.BLUE, screen.getPixel(90, 45));
		assertEquals(Color.BLUE, screen.getPixel(109, 54));
		assertEquals(Color.BLACK, screen.getPixel(89, 50));
		assertEquals(Color.BLACK, screen.getPixel(110, 50));

		assertEquals(40, text.getCenterX(), 0);
		assertEquals(50, text.getCenterY(), 0);
		float width = text.getBitmap().getWidth() * text.getScaleX();
		float height = text.getBitmap().getHeight() * text.getScaleY();
		assertEquals(1, Math.max(width / 60, height / 40), 0.001f);
		int white = 0;
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 100; y++)
				if (screen.getPixel(x, y) == Color.WHITE)
					white++;
		assertTrue(white > 20);
	}
}
