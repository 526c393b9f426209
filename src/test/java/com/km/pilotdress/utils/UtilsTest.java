/*
 * Tests helpers apart from the screen: saveImage writing a PNG under PilotDress on external
 * storage and returning false when it cannot, cropShape masking, cropTransparentArea trimming, and
 * PrefManager reading and writing default shared preferences.
 */
package com.km.pilotdress.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.km.pilotdress.DressChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void saveImageWritesAPngAndSaysFalseWhenItCannot() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		assertTrue(Utils.saveImage(bitmap, 7, 5, "pilot"));
		File file = new File(Environment.getExternalStorageDirectory(), "PilotDress/pilot.png");
		assertEquals(7, BitmapFactory.decodeFile(file.getPath()).getWidth());

		// a file where the folder should be
		File folder = file.getParentFile();
		// Each step must succeed, so that a plain file really blocks the folder before the failure
		// check.
		assertTrue(file.delete() && folder.delete() && folder.createNewFile());
		assertFalse(Utils.saveImage(bitmap, 7, 5, "pilot"));
	}

	@Test
	public void cropShapeKeepsThePictureOnlyWhereTheMaskIsOpaque() {
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// A 2 × 1 mask with only its left pixel opaque; the result is expected at the picture's
		// width, red on the left and clear at the right edge.
		Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		mask.setPixel(0, 0, Color.WHITE);
		Bitmap result = Utils.cropShape(mask, picture);
		assertEquals(8, result.getWidth());
		assertEquals(Color.RED, result.getPixel(0, 4));
		assertEquals(0, Color.alpha(result.getPixel(7, 4)));
	}

	@Test
	public void cropTransparentAreaKeepsEveryOpaquePixel() {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// A fully transparent bitmap is expected back as the very same object.
		assertSame(bitmap, DressChangeActivity.cropTransparentArea(bitmap));
		// A column at x 3, rows 2 to 5, so the crop must be exactly 1 × 4.
		for (int y = 2; y <= 5; y++)
			bitmap.setPixel(3, y, Color.GREEN);
		Bitmap cropped = DressChangeActivity.cropTransparentArea(bitmap);
		assertEquals(1, cropped.getWidth());
		assertEquals(4, cropped.getHeight());
	}

	@Test
	public void prefManagerGivesOnUntilAValueIsStoredAndStoresTheCameraFlag() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing is stored yet, so "on" comes back as the default.
		assertEquals("on", PrefManager.getPreviewButtonPref(context, "preview"));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preview", "off").commit();
		assertEquals("off", PrefManager.getPreviewButtonPref(context, "preview"));
		PrefManager.setCameraPref(context, true);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isCameraRunning", false));
	}
}
