package com.km.pilotdress.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Decodes the image at uri. With subsample, it is read at the largest power-of-two reduction
	 * that still covers width × height. config null keeps the decoder's default. Returns null when
	 * the uri can't be read or holds no image.
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height,
			boolean subsample, Uri uri, Bitmap.Config config) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (subsample && options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height)
				options.inSampleSize *= 2;
			if (config != null)
				options.inPreferredConfig = config;
			return decode(context, uri, options);
		} catch (Exception e) {
			Log.e("BitmapUtil", "can't read " + uri, e);
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
			throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The bitmap stretched to width × height. */
	public static Bitmap fitToViewByRect(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
