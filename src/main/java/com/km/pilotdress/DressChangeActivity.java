/*
 * Lets the user lay a body outfit and a hat as movable stickers over a picked photo and save the
 * result as a PNG. onCreate loads the ad, creates a main-thread Handler and calls initViews.
 * There, a one-shot layout listener waits until the sticker view has a size, then decodes the
 * image URI from the launching intent, fits and centers it, and fills two thumbnail strips.
 * Picking a thumbnail calls back into onEffectBodySelect or onEffectHatSelect, which route to
 * loadImages. Save renders the sticker view on a worker thread, trims the transparent border and
 * writes a file.
 */
package com.km.pilotdress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.pilotdress.beans.AppConstant;
import com.km.pilotdress.listener.EffectSelectListener;
import com.km.pilotdress.listener.ImageSavedListener;
import com.km.pilotdress.stickerview_utils.CustomTouch;
import com.km.pilotdress.stickerview_utils.ImageObject;
import com.km.pilotdress.stickerview_utils.ImageObject_ForDress;
import com.km.pilotdress.stickerview_utils.ImageObject_ForHat;
import com.km.pilotdress.utils.BitmapUtil;
import com.km.pilotdress.utils.ScalingUtilities;
import com.km.pilotdress.utils.UtilUIEffectMenu;
import com.km.pilotdress.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DressChangeActivity extends Activity implements
		EffectSelectListener, ImageSavedListener {
	protected static final String TAG = null;
	private ScrollView			mScrollBodyView;
	private ScrollView			mScrollHatView;
	private StickerView			mStickerView;
	private ImageObject_ForDress	mImageObject_ForDress;
	private ImageObject_ForHat		mImageObject_ForHat;
	/**
	 * The decoded and fitted photo; it is recycled and nulled in onDestroy and after an
	 * OutOfMemoryError while loading.
	 */
	private Bitmap mSelectedBmp;
	private String uriString;
	private Uri imageUri = null;
	private Intent intent;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the save thread run where
	 * Toasts can be shown.
	 */
	private Handler handler=null;
	
	/**
	 * Loaded in onCreate and then paused, resumed and destroyed alongside the activity's own
	 * lifecycle calls.
	 */
	AdView adView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loads the intent
		intent = this.getIntent();
		
		setContentView(R.layout.activity_dress_change);
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
        .build();
 		adView.loadAd(adRequest);
		handler=new Handler();
		// Must follow setContentView, since initViews looks up views from this layout.
		initViews();
	}

	/*
	 * Function called when Save button is clicked in the view
	 */
	public void onSaveClick(View v) {
		try {
			final ProgressDialog dialog = ProgressDialog.show(DressChangeActivity.this, "",
                    "Saving. Please wait...", true);
			dialog.show();
			
			// The save runs off the UI thread so the per-pixel crop scan and the PNG write don't
			// block the screen while the dialog shows.
			Thread thread=new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						saveOutput();
						// Reached only when saveOutput returns normally. On an exception the dialog
						// is closed and the user is told, and the screen stays open.
						dialog.dismiss();
						handler.post(new Runnable(){
							public void run(){
								Toast.makeText(DressChangeActivity.this, "Pilot Dress saved. You can view them anytime using \"Your Creations\" and share them.", Toast.LENGTH_LONG).show();
							}
						});
						
						// Called from the worker thread; the activity closes only after a
						// successful save.
						finish();
					} catch (Exception e) {
						Log.v(TAG, "error image saving", e);
						dialog.dismiss();
						handler.post(new Runnable(){
							public void run(){
								Toast.makeText(DressChangeActivity.this, "Pilot Dress could not be saved.", Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			});
			
			thread.start();
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The name is the current time as a 14-digit yyyyMMddHHmmss stamp, to the second, followed by
	 * AppConstant.FILE_EXTENSION.
	 */
	public static String getCurrentImageName()
	{
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = df.format(new Date());
		return date+AppConstant.FILE_EXTENSION;
	}

	private void saveOutput() throws Exception
	{
		// With the drawing cache on, getDrawingCache returns a bitmap of what the sticker view
		// currently shows; it is turned off again after the write.
		mStickerView.setDrawingCacheEnabled(true);
		Bitmap croppedImage = cropTransparentArea(mStickerView.getDrawingCache());
		// The resource path is joined by plain string concatenation, so it has to carry its own
		// leading and trailing separators to form a valid path.
		String filePath = Environment.getExternalStorageDirectory().toString()+getString(R.string.image_path)+getCurrentImageName();
		Log.v(TAG,"File Path:"+filePath);
		File f = new File(filePath);
		// Creates any missing folders; folders that already exist are fine.
		f.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(f);
		// The finally block closes the stream even when compress throws; PNG is lossless, so the
		// quality value 90 has no effect.
		try {
			croppedImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
		} finally {
			fos.close();
		}
		mStickerView.setDrawingCacheEnabled(false);

	}
	/**
	 * Finds the smallest box holding every pixel whose ARGB value is not 0, so only fully
	 * transparent pixels are trimmed. The box spans minX..maxX, so it is maxX - minX + 1 wide.
	 * When no such pixel exists, width and height are not positive and the input bitmap is
	 * returned unchanged.
	 */
	public static Bitmap cropTransparentArea(Bitmap bitmap) {
		// Min values start at the bitmap size and max values at 0, so the first non-zero pixel
		// sets all four bounds.
		int minX = bitmap.getWidth();
		int maxX = 0;
		int minY = bitmap.getHeight();
		int maxY = 0;
		// Visits every pixel with getPixel, so the cost grows with width times height.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int color = bitmap.getPixel(x, y);
				if (color == 0)
					continue;
				if (minY > y)
					minY = y;
				if (maxY < y)
					maxY = y;
				if (minX > x)
					minX = x;
				if (maxX < x)
					maxX = x;
			}
		}
		// Example: a 100x80 bitmap with non-zero pixels only at x 10..29 and y 5..14 gives width
		// 20 and height 10. If all pixels are zero, width is 0 - 100 + 1 = -99.
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;
		return width > 0 && height > 0 ? Bitmap.createBitmap(bitmap,
				minX, minY, width, height) : bitmap;
	}

	/*
	 * Function onVerticalViewBodyClick to show/hide the below mini frames
	 */
	public void onVerticalViewBodyClick(View v) {
		// isShown is false if this view or any ancestor is hidden.
		if (mScrollBodyView.isShown()) {
			mScrollBodyView.setVisibility(View.GONE);
		} else {
			mScrollBodyView.setVisibility(View.VISIBLE);
		}

		// Opening the body strip closes the hat strip, so at most one strip is open after this
		// toggle.
		if (mScrollHatView.isShown()) {
			mScrollHatView.setVisibility(View.GONE);
		}
	}

	public void onVerticalViewHatClick(View v) {
		if (mScrollBodyView.isShown()) {
			mScrollBodyView.setVisibility(View.GONE);
		}

		if (mScrollHatView.isShown()) {
			mScrollHatView.setVisibility(View.GONE);
		} else {
			mScrollHatView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {

		mStickerView = findViewById(R.id.stickerView);
		mScrollBodyView = findViewById(R.id.vertical_scrl_body_photo);
		mScrollHatView = findViewById(R.id.vertical_scrl_hat_photo);		
		
		// The sticker view reports size 0 until its first layout, so the photo is loaded from a
		// layout callback rather than from onCreate.
		ViewTreeObserver vto = mStickerView.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override
		    public void onGlobalLayout() { 
		        // remove layout listener to not be called again
		    	mStickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	
		        if(intent!=null){
		    		// Parses the Uri of the picked image
		    		uriString=intent.getStringExtra(AppConstant.EXTRA_IMAGE_URI);
		    		
		    		imageUri = Uri.parse(uriString);
		    		
		    			try {
			    			// The decode is bounded by the sticker view's measured width and
			    			// height.
			    			mSelectedBmp = BitmapUtil.getBitmapFromUri(DressChangeActivity.this, mStickerView.getWidth(), mStickerView.getHeight(), true, imageUri, null);
			    				    			
			    			if (mSelectedBmp != null) {
			    				
			    				mSelectedBmp = ScalingUtilities.createScaledBitmap(mSelectedBmp, mStickerView.getWidth(), mStickerView.getHeight(), ScalingUtilities.ScalingLogic.FIT);
			    				
			    				ImageObject img = new ImageObject(mSelectedBmp, getResources());
			    				
			    				mStickerView.init(img);
			    				
			    				// Centers the image in the view
			    				int[] cord = { (mStickerView.getWidth() / 2) - ((mSelectedBmp.getWidth() / 2)),
			    						(mStickerView.getHeight() / 2) - ((mSelectedBmp.getHeight() / 2)) };
			    				
			    				
			    				mStickerView.loadImages(DressChangeActivity.this, true, cord);
			    				mStickerView.invalidate();
			    				
			    				// Loads and update the mini effect frames
			    				updateBodyBmpList();
			    				updateHatBmpList();
			    				
			    			}
			    		} catch (OutOfMemoryError e) {
			    			// Frees whatever bitmap was produced before memory ran out, then tells
			    			// the user the load failed.
			    			if (mSelectedBmp != null) {
			    				mSelectedBmp.recycle();
			    				mSelectedBmp = null;
			    				System.gc();
			    			}
			    			Toast.makeText(DressChangeActivity.this, getString(R.string.loading_fail_message),
			    					Toast.LENGTH_SHORT).show();
			    		}

		    	}

		    }

		});


		// Only dress and hat stickers answer a long press; the base photo object matches neither
		// type and gets no delete dialog.
		mStickerView.setClickListener(new StickerView.ClickListener() {

			@Override
			public void onLongClickListener(Object img,
					CustomTouch.PointInfo touchPoint) {
				if (img instanceof ImageObject_ForDress) {
					showPhotoDeleteAlertDialog(img);
				} else if (img instanceof  ImageObject_ForHat) {
					showPhotoDeleteAlertDialog(img);
				}

			}

			@Override
			public void onSingleClickListener() {
				if (mScrollBodyView.isShown()) {
					mScrollBodyView.setVisibility(View.GONE);

				}
				if (mScrollHatView.isShown()) {
					mScrollHatView.setVisibility(View.GONE);

				}

			}
		});
	}

	/*
	 * Function showPhotoDeleteAlertDialog to delete the image which is
	 * long-pressed
	 */
	private void showPhotoDeleteAlertDialog(final Object img) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Delete Image");

		// set dialog message
		alertDialogBuilder
				.setMessage("Do you want to delete this image ?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deletes the tracked field rather than the passed object. loadImages
						// keeps at most one dress and one hat, so they are the same object.
						// Nulling the field makes the next pick of that kind add a new sticker.
						if (img instanceof ImageObject_ForDress) {
							mStickerView.deleteDress(mImageObject_ForDress);
							mImageObject_ForDress = null;
						} else if (img instanceof ImageObject_ForHat) {
							mStickerView.deleteHat(mImageObject_ForHat);
							mImageObject_ForHat = null;
						}

					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Closes the dialog and leaves the stickers unchanged.
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/*
	 * Function updateBodyBmpList to load the body Bitmaps in the mini frames
	 */
	private void updateBodyBmpList() {
		// Old thumbnails are removed first so repeated calls, such as from onResume, don't stack
		// duplicates.
		LinearLayout linearLayout = findViewById(R.id.linearLayout_body);
		if (linearLayout.getChildCount() > 0)
			linearLayout.removeAllViews();

		// Passing this as the listener makes a thumbnail tap call onEffectBodySelect with its
		// index.
		UtilUIEffectMenu.loadEffectsShape(this,
				AppConstant.DRESS_BODY_SELECTOR_ARRAY, linearLayout, this);
	}

	/*
	 * Function updateHatBmpList to load the Hat Bitmaps in the mini frames
	 */
	private void updateHatBmpList() {
		LinearLayout linearLayout = findViewById(R.id.linearLayout_hat);
		if (linearLayout.getChildCount() > 0)
			linearLayout.removeAllViews();

		UtilUIEffectMenu.loadEffectsShape(this,
				AppConstant.DRESS_HAT_SELECTOR_ARRAY, linearLayout, this);
	}

	/*
	 * Function loadImages to load the Bitmaps in the selected frames
	 */
	private void loadImages(Integer tag, int[] hatBodySelectorArray) {

		// tag is the thumbnail's index into the resource ID array, and each pick decodes a fresh
		// bitmap.
		Bitmap dressBmp = BitmapFactory.decodeResource(getResources(),
				hatBodySelectorArray[tag]);

		// The array reference, not its contents, picks the kind; any array other than the body
		// array is treated as a hat.
		if (hatBodySelectorArray == AppConstant.DRESS_BODY_SELECTOR_ARRAY) {
			if (mImageObject_ForDress == null) {
				mImageObject_ForDress = new ImageObject_ForDress(dressBmp,
						getResources());
				mStickerView.init(mImageObject_ForDress);

				// New stickers start at the view's center, e.g. {360, 500} for a 720x1000 view.
				int[] cord = { mStickerView.getWidth() / 2,
						mStickerView.getHeight() / 2 };
				mStickerView.loadImages(DressChangeActivity.this, true, cord);

			} else {
				// An existing sticker only gets its bitmap swapped, so its place on the photo is
				// kept.
				mImageObject_ForDress.setBitmap(dressBmp);
			}

		} else {
			if (mImageObject_ForHat == null) {
				mImageObject_ForHat = new ImageObject_ForHat(dressBmp, getResources());
				mStickerView.init(mImageObject_ForHat);

				int[] cord = { mStickerView.getWidth() / 2,
						mStickerView.getHeight() / 2 };
				mStickerView.loadImages(DressChangeActivity.this, true, cord);
			} else {
				mImageObject_ForHat.setBitmap(dressBmp);
			}
		}

		// Both strips close after a pick, so the choice is seen on the photo at once.
		hideDressAfterSelection();
		mStickerView.invalidate();
	}

	/*
	 * Hide after selection
	 */
	private void hideDressAfterSelection() {
		if (mScrollBodyView.isShown()) {
			mScrollBodyView.setVisibility(View.GONE);
		}

		if (mScrollHatView.isShown()) {
			mScrollHatView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the strips are filled before the photo has
		// loaded.
		updateBodyBmpList();
		updateHatBmpList();
		if(adView!=null){
			adView.resume();
		}
	}

	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	@Override
	protected void onDestroy() {
		// The photo bitmap is recycled here so its memory is freed when the activity goes away.
		if (mSelectedBmp != null) {
			mSelectedBmp.recycle();
			mSelectedBmp = null;
		}
		
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onEffectBodySelect(Integer index) {
		loadImages(index, AppConstant.DRESS_BODY_SELECTOR_ARRAY);
	}

	@Override
	public void onEffectHatSelect(Integer index) {
		loadImages(index, AppConstant.DRESS_HAT_SELECTOR_ARRAY);
	}

	@Override
	public void onImageSaved() {
		// Turns off the drawing cache, as saveOutput does after it writes the file.
		mStickerView.setDrawingCacheEnabled(false);
	}
	@Override
	public void onPause() {
		// The ad is paused before the superclass call, the reverse of onResume.
		if(adView!=null){
			adView.pause();
		}
		
		super.onPause();
	}
}
