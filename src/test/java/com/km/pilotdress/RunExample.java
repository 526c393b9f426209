/*
 * Runs the app from its launch intent under Robolectric instead of a device. It starts the
 * activity the package's launch intent names and answers its picker with the file from the photo
 * system property. It then builds the screen from the intent the launcher starts and draws that
 * screen's window into a PNG.
 */
package com.km.pilotdress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: mvn -Prun test -Dphoto=FILE. Starts the
 * launcher, answers its picker with FILE, opens the screen it asks for and writes a picture of
 * it to target/run/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
	@Test
	public void run() throws Exception {
		// Resolving the launcher through the package manager uses the same entry point the system
		// would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.km.pilotdress");
		Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		ShadowActivity shadow = shadowOf(launcher);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
		Activity screen = Robolectric.buildActivity(DressChangeActivity.class,
				shadow.getNextStartedActivity()).setup().get();
		// Runs work the screen posted to the main looper before its window is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = screen.getWindow().getDecorView();
		// Takes the decor view's laid-out size; a zero size would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File file = new File("target/run/screen.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + file.getAbsolutePath());
	}
}
