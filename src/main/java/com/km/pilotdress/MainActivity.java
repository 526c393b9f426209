/*
 * Starts the app by asking the system picker for any image, then opens DressChangeActivity with
 * the picked uri as a string extra. The launcher finishes after any result, picked or cancelled.
 */
package com.km.pilotdress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.km.pilotdress.beans.AppConstant;

/**
 * The launcher: asks for a photo and opens the dress screen with it.
 */
public class MainActivity extends Activity {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, so a recreated launcher does not send a second picker request.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			startActivity(new Intent(this, DressChangeActivity.class).putExtra(
					AppConstant.EXTRA_IMAGE_URI, data.getData().toString()));
		}
		finish();
	}
}
