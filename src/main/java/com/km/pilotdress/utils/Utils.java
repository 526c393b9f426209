/*
 * Independent static helpers with no shared state: screen width and height, saving a bitmap as a
 * PNG under the app folder on external storage, masking a picture with a shape, and decoding a
 * drawable resource. cropShape depends on BitmapUtil.fitToViewByRect to bring the shape to the
 * picture's size before masking.
 */
package com.km.pilotdress.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.km.pilotdress.beans.AppConstant;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {
	/**
	 * handle getWith and getHeight
	 * 
	 * @param mContext
	 * */
	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context mContext) {
		int screenWidth = 0;
		Point mSize = new Point();
		WindowManager w = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		// On API 11 and later the size comes from Display.getSize. Older devices use the
		// deprecated Display.getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			d.getSize(mSize);
			screenWidth = mSize.x;
		} else {
			screenWidth = d.getWidth();
		}
		return screenWidth;
	}

	/**
	 * handle getWith and getHeight
	 * 
	 * @param mContext
	 * */
	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context mContext) {
		int screenheight = 0;
		Point mSize = new Point();
		WindowManager w = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		// Same API split as getDeviceWidth, taking y from getSize or falling back to
		// Display.getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			d.getSize(mSize);
			screenheight = mSize.y;
		} else {
			screenheight = d.getHeight();
		}
		return screenheight;
	}

	/**
	 * handle save image
	 * 
	 * @param bitmapSave
	 *            : image need save
	 * @param originalbmpwidth
	 * @param originalbmpheight
	 * @param filename
	 *            : image filename
	 * */
	public static boolean saveImage(Bitmap bitmapSave, int originalbmpwidth,
			int originalbmpheight, String filename) {
		boolean isSaved = false;
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/" + AppConstant.APP_FOLDER + "/");
		// The folder is created on first save. An existing file with the same name is overwritten
		// by the output stream.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File mFile = new File(dir, filename + AppConstant.FILE_EXTENSION);
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			try {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				// The stream is closed even if compress or flush throws. The exception still
				// reaches the outer catch, so isSaved stays false.
				out.close();
			}
			// Reached only when writing and closing finished without an exception. Every failure
			// is printed and reported as false, never thrown.
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaved;
	}

	/**
	 * handle crop shape from background
	 * 
	 * @param shape
	 *            shape bitmap
	 * @param picture
	 *            background bitmap
	 * */
	public static Bitmap cropShape(Bitmap shape, Bitmap picture) {
		int picW = picture.getWidth();
		int picH = picture.getHeight();
		Log.e("photofilter", "photo :" + picW + "x" + picH);
		Bitmap bitmap = BitmapUtil.fitToViewByRect(shape, picW, picH);
		Log.e("photofilter", "shape :" + bitmap.getWidth() + "x"
				+ bitmap.getHeight());

		// The result always has the picture's size and ARGB_8888 format, so the areas cut away can
		// be fully transparent.
		Bitmap result = Bitmap.createBitmap(picW, picH, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the picture's pixels and multiplies their alpha by the shape's alpha. An
		// opaque shape pixel keeps the picture, a transparent one clears it, and a
		// half-transparent one halves it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// The picture must be drawn first so it is the destination the shape then masks. Both are
		// drawn at the origin, so the fitted shape lines up with the picture's top-left corner.
		mCanvas.drawBitmap(picture, 0, 0, null);
		mCanvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(null);
		return result;
	}

	/**
	 * handle get Bitmap from Resource
	 * 
	 * @param resId
	 *            Resource id
	 * @param res
	 * */
	public static Bitmap getBitmap(int resId, Resources res) {
		return BitmapFactory.decodeResource(res, resId);
	}
}
