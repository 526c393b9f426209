/*
 * Drives the dress screen end to end under Robolectric and checks what a user would see. It covers
 * the fitted photo, the body and hat panels, adding and swapping stickers, one-finger moves,
 * two-finger scaling and turning in each trackball mode, long-press deletion and saving. Each test
 * first calls open, which runs the real launcher and picker flow. It then touches the StickerView
 * with built MotionEvents and reads the objects back from getImages.
 */
package com.km.pilotdress;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.pilotdress.stickerview_utils.ImageObject;
import com.km.pilotdress.stickerview_utils.ImageObject_ForDress;
import com.km.pilotdress.stickerview_utils.ImageObject_ForHat;
import com.km.pilotdress.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DressChangeActivityTest {
	/**
	 * Set by open; every test must call open before touching these.
	 */
	private DressChangeActivity activity;
	private StickerView stickerView;

	/** A 640 × 160 red photo, opened through the launcher as the app does. */
	private void open() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		// A 4:1 photo, so fitting it to the view's width should give a height of a quarter of that
		// width.
		Bitmap bitmap = Bitmap.createBitmap(640, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		open(photo);
	}

	private void open(File photo) {
		// setup runs onCreate with no saved state, so the launcher sends its picker request, which
		// is taken and answered below with the file's uri.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity launcher = shadowOf(main);
		Intent pick = launcher.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		launcher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The launcher finishes after handing on the result; the intent it started then builds the
		// dress screen.
		assertTrue(main.isFinishing());
		activity = Robolectric.buildActivity(DressChangeActivity.class, launcher.getNextStartedActivity())
				.setup().get();
		// Runs work posted to the main looper, so sizes and images are in place before tests read
		// them.
		idle();
		stickerView = activity.findViewById(R.id.stickerView);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int panel, int index) {
		((ViewGroup) activity.findViewById(panel)).getChildAt(index).performClick();
	}

	private void press(String word) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds buttons by their text rather than ids and presses the first match.
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private Object top() {
		// The last entry of getImages is taken as the topmost object.
		return stickerView.getImages().get(stickerView.getImages().size() - 1);
	}

	/** A touch with one pointer per x, y pair. */
	private void touch(int action, float... xy) {
		// Each x, y pair becomes one pointer whose id is its index.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		// Going through dispatchTouchEvent sends the event along the same path a real finger
		// takes.
		stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
	}

	private void pinch(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		// The shifted index marks pointer 1 as the finger that goes down here, and up further
		// below; from holds both fingers.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
		// A single MOVE takes both fingers straight to their end positions, so the expected scale
		// and angle come from start and end alone.
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
	}

	@Test
	public void openedPhotoIsFittedAndCentredWithThumbnails() throws Exception {
		open();
		assertEquals(1, stickerView.getImages().size());
		ImageObject photo = (ImageObject) stickerView.getImages().get(0);
		assertEquals(stickerView.getWidth(), photo.getBitmap().getWidth());
		// 640 × 160 fitted to the view: width equal to the view's, height a quarter of it.
		assertEquals(stickerView.getWidth() / 4, photo.getBitmap().getHeight());
		assertEquals(stickerView.getWidth() / 2f, photo.getCenterX(), 0.5f);
		assertEquals(stickerView.getHeight() / 2f, photo.getCenterY(), 0.5f);
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.linearLayout_body)).getChildCount());
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.linearLayout_hat)).getChildCount());
	}

	@Test
	public void fileThatIsNoImageOrIsMissingShowsNoPhoto() throws Exception {
		File text = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes());
		out.close();
		// Both a file that holds no image and a missing file must leave the view empty instead of
		// failing.
		for (File file : new File[] { text, new File(text.getPath() + ".gone") }) {
			open(file);
			assertTrue(stickerView.getImages().isEmpty());
		}
	}

	@Test
	public void cancelledPickerOpensNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity launcher = shadowOf(main);
		// Cancelled: the launcher still finishes but must start nothing.
		launcher.receiveResult(launcher.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
		assertNull(launcher.getNextStartedActivity());
	}

	@Test
	public void pickingBodyAndHatAddsThemCentredThenSwapsInPlace() throws Exception {
		open();
		pick(R.id.linearLayout_body, 0);
		ImageObject_ForDress body = (ImageObject_ForDress) top();
		assertEquals(stickerView.getWidth() / 2, body.getCenterX(), 0);
		assertEquals(stickerView.getHeight() / 2, body.getCenterY(), 0);
		touch(MotionEvent.ACTION_DOWN, body.getCenterX(), body.getCenterY());
		touch(MotionEvent.ACTION_MOVE, body.getCenterX() + 30, body.getCenterY());
		// The UP at the old centre is expected not to drag the body back.
		touch(MotionEvent.ACTION_UP, body.getCenterX(), body.getCenterY());
		Bitmap first = body.getBitmap();
		// Another body swaps the bitmap of the same object and keeps the dragged position.
		pick(R.id.linearLayout_body, 2);
		assertSame(body, top());
		assertNotSame(first, body.getBitmap());
		assertEquals(stickerView.getWidth() / 2 + 30, body.getCenterX(), 0);

		// A hat is a separate object, added on top at the centre; picking another hat swaps its
		// bitmap, so the count stays at photo, body and hat.
		pick(R.id.linearLayout_hat, 1);
		ImageObject_ForHat hat = (ImageObject_ForHat) top();
		assertEquals(stickerView.getWidth() / 2, hat.getCenterX(), 0);
		assertEquals(stickerView.getHeight() / 2, hat.getCenterY(), 0);
		pick(R.id.linearLayout_hat, 0);
		assertSame(hat, top());
		assertEquals(3, stickerView.getImages().size());
	}

	@Test
	public void panelsShowOneAtATimeAndATouchHidesThem() throws Exception {
		open();
		View bodies = activity.findViewById(R.id.vertical_scrl_body_photo);
		View hats = activity.findViewById(R.id.vertical_scrl_hat_photo);
		// Each button toggles its own panel and hides the other; a touch on the sticker view hides
		// any open panel.
		press("Body");
		assertEquals(View.VISIBLE, bodies.getVisibility());
		press("Hat");
		assertEquals(View.GONE, bodies.getVisibility());
		assertEquals(View.VISIBLE, hats.getVisibility());
		press("Hat");
		assertEquals(View.GONE, hats.getVisibility());
		press("Body");
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.GONE, bodies.getVisibility());
	}

	@Test
	public void oneFingerMovesTheTopmostObjectOnly() throws Exception {
		open();
		ImageObject photo = (ImageObject) stickerView.getImages().get(0);
		pick(R.id.linearLayout_body, 0);
		ImageObject_ForDress body = (ImageObject_ForDress) top();
		float x = body.getCenterX(), y = body.getCenterY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A move of about 22 px, expected to exceed the touch slop so no long press follows.
		touch(MotionEvent.ACTION_MOVE, x + 20, y - 10);
		// a finger that moved held down is no long press
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		touch(MotionEvent.ACTION_UP, x + 20, y - 10);
		assertEquals(x + 20, body.getCenterX(), 0);
		assertEquals(y - 10, body.getCenterY(), 0);
		// The photo underneath stays put: only the topmost object under the finger moves.
		assertEquals(x, photo.getCenterX(), 0.5f);

		// x 5 is off the body but on the photo, which spans the view's width, so this drag moves
		// the photo.
		touch(MotionEvent.ACTION_DOWN, 5, y);
		touch(MotionEvent.ACTION_MOVE, 5, y + 15);
		touch(MotionEvent.ACTION_UP, 5, y + 15);
		assertEquals(y + 15, photo.getCenterY(), 0.5f);
		assertEquals(x + 20, body.getCenterX(), 0);
	}

	@Test
	public void twoFingersScaleAndTurnAsTheTrackballModeAllows() throws Exception {
		open();
		pick(R.id.linearLayout_body, 0);
		ImageObject_ForDress body = (ImageObject_ForDress) top();
		float x = body.getCenterX(), y = body.getCenterY();
		// mode 1: twice the distance, a quarter turn
		pinch(new float[] { x - 20, y, x + 20, y }, new float[] { x, y - 40, x, y + 40 });
		assertEquals(2, body.getScaleX(), 0.001f);
		assertEquals(2, body.getScaleY(), 0.001f);
		assertEquals(90, body.getAngle(), 0.01f);
		assertEquals(x, body.getCenterX(), 0.01f);
		// the turned body is now wide: a point beside its old width hits it
		assertTrue(body.containsPoint(x + 120, y));
		// mode 2: each axis by its own span, no turn
		stickerView.trackballClicked();
		// Spans go from 40 × 40 to 80 × 50: x scale 2 × 2 = 4, y scale 2 × 1.25 = 2.5.
		pinch(new float[] { x - 20, y - 20, x + 20, y + 20 }, new float[] { x - 40, y - 20, x + 40, y + 30 });
		assertEquals(4, body.getScaleX(), 0.001f);
		assertEquals(2.5f, body.getScaleY(), 0.001f);
		assertEquals(90, body.getAngle(), 0.01f);
		// mode 0: evenly from the mean scale, no turn
		stickerView.trackballClicked();
		// Both spans double; the expected 6.5 is the mean of 4 and 2.5 (3.25) times 2, on both
		// axes.
		pinch(new float[] { x - 20, y - 20, x + 20, y + 20 }, new float[] { x - 40, y - 40, x + 40, y + 40 });
		assertEquals(6.5f, body.getScaleX(), 0.001f);
		assertEquals(6.5f, body.getScaleY(), 0.001f);
		assertEquals(90, body.getAngle(), 0.01f);
		// a size too small to touch again is refused
		pinch(new float[] { x - 60, y, x + 60, y }, new float[] { x - 1, y, x + 1, y });
		assertEquals(6.5f, body.getScaleX(), 0.001f);
	}

	@Test
	public void longPressAsksAndYesDeletesNoKeeps() throws Exception {
		open();
		pick(R.id.linearLayout_body, 0);
		Object body = top();
		// Answers No first, then Yes, on the same body held at the view's centre.
		for (int answer : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			touch(MotionEvent.ACTION_DOWN, stickerView.getWidth() / 2, stickerView.getHeight() / 2);
			// Advances the clock just past the long-press timeout, so the delayed long press runs
			// and shows its dialog.
			shadowOf(Looper.getMainLooper()).idleFor(
					Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Delete Image", shadowOf(dialog).getTitle().toString());
			dialog.getButton(answer).performClick();
			touch(MotionEvent.ACTION_UP, stickerView.getWidth() / 2, stickerView.getHeight() / 2);
			idle();
			// No keeps the body; Yes removes it.
			assertEquals(answer == DialogInterface.BUTTON_NEGATIVE, stickerView.getImages().contains(body));
			// Clears the recorded dialog, so the next round reads its own.
			ShadowAlertDialog.reset();
		}
		// With the body gone, a pick adds a new object instead of swapping the deleted one.
		pick(R.id.linearLayout_body, 1);
		assertNotSame(body, top());
		assertEquals(2, stickerView.getImages().size());
	}

	@Test
	public void saveWritesThePhotoAndBodyCroppedToTheirBox() throws Exception {
		open();
		pick(R.id.linearLayout_body, 0);
		Bitmap body = ((ImageObject_ForDress) top()).getBitmap();
		File folder = new File(Environment.getExternalStorageDirectory(), "PilotDress");
		press("Save");
		// Waits up to 10 s (200 × 50 ms) for the screen to finish, then drains the looper so the
		// toast is shown.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++)
			Thread.sleep(50);
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pilot Dress saved."));
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The name is 14 digits, then .png.
		assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(picture);
		assertEquals(stickerView.getWidth(), picture.getWidth());
		// Cropped to the drawn content: the photo gives the full width, and the body is expected
		// to set the height.
		assertEquals(body.getHeight(), picture.getHeight());
	}

	@Test
	public void failedSaveClosesTheProgressAndSaysSo() throws Exception {
		open();
		// a file stands where the folder should be
		File folder = new File(Environment.getExternalStorageDirectory(), "PilotDress");
		// The parent is made first so createNewFile can succeed; a plain file named PilotDress
		// then stands in the folder's place.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		press("Save");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Polls for the failure toast, draining the looper each round so posted work can run.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		// The progress dialog must be gone and the screen must stay open.
		assertFalse(progress.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals("Pilot Dress could not be saved.", ShadowToast.getTextOfLatestToast());
	}
}
