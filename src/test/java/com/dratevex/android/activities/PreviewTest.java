/*
 * Robolectric tests that run Preview end to end. Home's buttons start it, the camera or gallery
 * answer is simulated, and the GREY JPEG it decodes is checked as shown, filtered, saved, shared
 * or dropped. AsyncTasks run inline, and idle() drains the main looper, so after a click followed
 * by idle() all of its work is done. Pictures are written under external storage in
 * Pictures/Dratevex, where savedPictures counts the numbered JPEGs. Colour checks come from
 * EffectAlgorithmTest, whose cells and grey values describe what each effect makes of a GREY
 * photo.
 */
package com.dratevex.android.activities;

import static com.dratevex.android.classes.EffectAlgorithmTest.FREE_CELL;
import static com.dratevex.android.classes.EffectAlgorithmTest.GREY;
import static com.dratevex.android.classes.EffectAlgorithmTest.assertColor;
import static com.dratevex.android.classes.EffectAlgorithmTest.assertFirstEffect;
import static com.dratevex.android.classes.EffectAlgorithmTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dratevex.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	/**
	 * Each AsyncTask's background work runs at once on the calling thread. Its result still
	 * reaches the UI through the main looper, which is why the helpers and tests call idle() after
	 * each action that starts a task.
	 */
	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GREY JPEG, as the camera or the gallery would hand it over. */
	private static File jpeg(File file, int width, int height) throws IOException {
		// Quality 100 keeps the decoded pixels close to GREY, which the colour checks need, since
		// they allow only 3 per channel. mkdirs creates folders such as DCIM or the app folder
		// before writing.
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(GREY, GREY, GREY));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Home's button starts Preview, which asks the camera or the gallery. */
	private static Preview startFromHome(int button) {
		Home home = Robolectric.setupActivity(Home.class);
		home.findViewById(button).performClick();
		// Preview is built from the intent Home recorded, so it gets the same picture-mode extra
		// as a real launch. setup() takes it through create, start and resume, and callers expect
		// its camera or gallery request to have been started by then.
		return Robolectric.buildActivity(Preview.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The camera app writes its JPEG where Preview asked and answers RESULT_OK. */
	private static Preview takePhoto(int width, int height) throws IOException {
		Preview preview = startFromHome(R.id.bTakePhoto);
		IntentForResult camera = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera must be told to write into image.tmp in the app folder on external storage.
		// The test then writes its own JPEG there, in place of the camera.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "com.dratevex.android/image.tmp"),
				new File(output.getPath()));
		jpeg(new File(output.getPath()), width, height);
		// receiveResult delivers the answer to Preview's onActivityResult for the original
		// request. The data is null, because the picture is read from the file named in
		// EXTRA_OUTPUT.
		shadowOf(preview).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		return preview;
	}

	/** The gallery app answers with the Uri of the picked file. */
	private static Preview choosePhoto(File picked) {
		Preview preview = startFromHome(R.id.bChoosePhoto);
		IntentForResult chooser = shadowOf(preview).getNextStartedActivityForResult();
		// Preview wraps its GET_CONTENT request in a chooser, so the real request is the chooser's
		// EXTRA_INTENT.
		Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
		assertEquals("image/*", getContent.getType());
		// The answer carries a file Uri of the picked file as its data, as a gallery would.
		shadowOf(preview).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		return preview;
	}

	private static Bitmap shown(Preview preview) {
		// Gives null when the ImageView holds a BitmapDrawable with no bitmap, as after a file
		// that is no picture. A null drawable would make this throw a NullPointerException
		// instead.
		return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
	}

	private static File dratevexFolder() {
		return new File(Environment.getExternalStorageDirectory(), "Pictures/Dratevex");
	}

	private static File[] savedPictures() {
		// Only names made of digits plus .jpg are counted, so share.jpg is left out. listFiles
		// returns null when the folder is missing or is a plain file, and that case is turned into
		// an empty array.
		File[] saved = dratevexFolder().listFiles((dir, name) -> name.matches("\\d+\\.jpg"));
		return saved == null ? new File[0] : saved;
	}

	/** Preview opened Home and finishes. */
	private static void assertBackHome(Preview preview) {
		// Home must be the next activity started, and Preview must finish itself.
		assertEquals(Home.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void takePhotoShowsItFittedToTheDisplayWithTheFirstEffect() throws IOException {
		// A 1280x960 photo is wider than it is tall, so the screen is set to landscape. The photo
		// is scaled to the display width while keeping 4:3; a display 480 wide, for example, gives
		// 480 * 3 / 4 = 360 rows.
		Preview preview = takePhoto(1280, 960);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.getRequestedOrientation());
		int displayWidth = preview.getWindowManager().getDefaultDisplay().getWidth();
		Bitmap shown = shown(preview);
		assertEquals(displayWidth, shown.getWidth());
		assertEquals(displayWidth * 3 / 4, shown.getHeight());
		assertFirstEffect(shown);
		ImageView thumb = preview.findViewById(R.id.ivThumb);
		// The thumbnail reuses the very bitmap that is shown, and it stays invisible until the
		// filter panel opens.
		assertSame(shown, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
		assertEquals(View.INVISIBLE, thumb.getVisibility());
	}

	@Test
	public void choosePhotoSmallerThanTheDisplayKeepsItsSize() throws IOException {
		// A 100x150 picture is smaller than the display, so it is shown at its own size, not
		// enlarged. Because it is taller than it is wide, the screen is set to portrait.
		Preview preview = choosePhoto(jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/small.jpg"), 100, 150));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, preview.getRequestedOrientation());
		Bitmap shown = shown(preview);
		assertEquals(100, shown.getWidth());
		assertEquals(150, shown.getHeight());
		assertFirstEffect(shown);
	}

	@Test
	public void choosingAFileThatIsNoPictureShowsNoPictureAndSavesNone() throws IOException {
		File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes());
		}
		Preview preview = choosePhoto(text);
		assertNull(shown(preview));
		// Drops the intents recorded so far, so that the final null check sees only what Save and
		// Share start.
		shadowOf(preview).clearNextStartedActivities();
		// With no picture, Save must only show the save_error toast.
		preview.findViewById(R.id.bSave).performClick();
		idle();
		assertEquals(preview.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
		// Share must then write no numbered picture, start no chooser and leave Preview open.
		preview.findViewById(R.id.bShare).performClick();
		idle();
		assertEquals(0, savedPictures().length);
		assertNull(shadowOf(preview).getNextStartedActivity());
		assertFalse(preview.isFinishing());
	}

	@Test
	public void cancelledCaptureGoesBackHome() {
		Preview preview = startFromHome(R.id.bTakePhoto);
		IntentForResult camera = shadowOf(preview).getNextStartedActivityForResult();
		// A cancelled capture sends no data and no file, and Preview must go straight back to
		// Home.
		shadowOf(preview).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertBackHome(preview);
	}

	@Test
	public void eachEffectReloadsTheOriginalPicture() throws IOException {
		Preview preview = takePhoto(640, 480);
		View filter = preview.findViewById(R.id.llFilter);
		View menu = preview.findViewById(R.id.llMenu);
		// Opening the filter panel swaps llMenu for llFilter. The thumbnail appears only after a
		// delay, so the main looper's clock is moved on by one second.
		preview.findViewById(R.id.bNewFilter).performClick();
		assertEquals(View.VISIBLE, filter.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.ivThumb).getVisibility());

		// Each radio button applies its effect to the original GREY picture, not to the last
		// result. The free cell reads 138 after the second effect, then back to GREY after the
		// third, which keeps GREY; had the third worked on the second's output, the cell would
		// still read 138.
		preview.findViewById(R.id.rbSecondEffect).performClick();
		idle();
		assertColor(138, 138, 138, cell(shown(preview), FREE_CELL));
		preview.findViewById(R.id.rbThirdEffect).performClick();
		idle();
		assertColor(GREY, GREY, GREY, cell(shown(preview), FREE_CELL));
		preview.findViewById(R.id.rbFirstEffect).performClick();
		idle();
		assertFirstEffect(shown(preview));

		// Select filter closes the panel and brings back the menu. The back key does the same
		// while the panel is open.
		preview.findViewById(R.id.bSelectFilter).performClick();
		assertEquals(View.GONE, filter.getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());

		preview.findViewById(R.id.bNewFilter).performClick();
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, filter.getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	@Test
	public void saveWritesTheShownPictureAsANewJpegEachTime() throws Exception {
		Preview preview = takePhoto(640, 480);
		Bitmap shown = shown(preview);
		preview.findViewById(R.id.bSave).performClick();
		idle();
		// Two saves must give two numbered files. The 2 ms pause keeps the two saves from falling
		// in the same millisecond, so that their names differ.
		Thread.sleep(2);
		preview.findViewById(R.id.bSave).performClick();
		idle();
		File[] saved = savedPictures();
		assertEquals(2, saved.length);
		// listFiles returns files in no fixed order, so saved[0] may be either file; both must
		// hold the same picture at the shown size.
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(shown.getWidth(), picture.getWidth());
		assertEquals(shown.getHeight(), picture.getHeight());
		assertFirstEffect(picture);
		assertFalse(preview.isFinishing());
	}

	@Test
	public void shareWritesShareJpgAndOffersIt() throws IOException {
		Preview preview = takePhoto(640, 480);
		preview.findViewById(R.id.bShare).performClick();
		idle();
		// share.jpg is written into the same folder as the saved pictures, and it holds the
		// filtered picture.
		File share = new File(dratevexFolder(), "share.jpg");
		assertFirstEffect(BitmapFactory.decodeFile(share.getPath()));

		// Sharing starts a chooser titled share_with around an ACTION_SEND intent.
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(preview.getString(R.string.share_with), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream is a file Uri of share.jpg, and the same share_text string fills the subject,
		// the title and the text.
		assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
		String text = preview.getString(R.string.share_text);
		assertEquals(text, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static AlertDialog confirmSave(Preview preview) {
		// Takes the newest dialog and checks that it is the save question, so the caller can press
		// one of its buttons.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(preview.getString(R.string.confirm_save), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void newPhotoYesSavesThenGoesHome() throws IOException {
		Preview preview = takePhoto(640, 480);
		preview.findViewById(R.id.bNewPhoto).performClick();
		// Yes must write exactly one numbered JPEG and then open Home.
		confirmSave(preview).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, savedPictures().length);
		assertBackHome(preview);
	}

	@Test
	public void newPhotoYesKeepsThePictureWhenItCannotBeSaved() throws IOException {
		Preview preview = takePhoto(640, 480);
		// A file where the folder should be: no picture can be written there.
		dratevexFolder().getParentFile().mkdirs();
		// createNewFile returns false when something already exists there, so this assertion makes
		// sure the blocking file was really created.
		assertTrue(dratevexFolder().createNewFile());
		preview.findViewById(R.id.bNewPhoto).performClick();
		confirmSave(preview).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// When saving fails, Yes shows save_error and keeps Preview open with the filtered
		// picture, instead of going to Home.
		assertEquals(preview.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
		assertFalse(preview.isFinishing());
		assertFirstEffect(shown(preview));
	}

	@Test
	public void backThenNoGoesHomeWithoutSaving() throws IOException {
		Preview preview = takePhoto(640, 480);
		// Outside the filter panel, back asks the save question first.
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// No must go to Home and save nothing.
		confirmSave(preview).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, savedPictures().length);
		assertBackHome(preview);
	}

	@Test
	public void menuBackToHomeOpensHome() throws IOException {
		Preview preview = takePhoto(640, 480);
		// performPanelIdentifierAction returns true only when the menu item was handled.
		assertTrue(preview.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.backtohome, 0));
		assertBackHome(preview);
	}

	@Test
	public void menuExitFinishesAndEndsTheProcess() throws IOException {
		Preview preview = takePhoto(640, 480);
		// As in Home, the exit item must finish Preview and call System.exit(0).
		ExitTrap.assertExits(() -> preview.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.exit, 0));
		assertTrue(preview.isFinishing());
	}

	@Test
	public void cropImageCentresLargerSidesAndKeepsSmallerOnes() {
		Bitmap source = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
		// Red is 20 per column and green 20 per row, so each pixel's colour shows where it came
		// from. The values stay in range: at most 9 * 20 = 180 and 7 * 20 = 140.
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 8; y++)
				source.setPixel(x, y, Color.rgb(x * 20, y * 20, 0));

		// Both sides larger than the window: the middle is kept.
		Bitmap crop = Preview.cropImage(source.copy(Bitmap.Config.ARGB_8888, false), 6, 4);
		// The offsets are half the surplus: (10 - 6) / 2 = 2 across and (8 - 4) / 2 = 2 down. So
		// crop (0,0) is source (2,2), and crop (5,3) is source (7,5).
		assertEquals(6, crop.getWidth());
		assertEquals(4, crop.getHeight());
		assertEquals(source.getPixel(2, 2), crop.getPixel(0, 0));
		assertEquals(source.getPixel(7, 5), crop.getPixel(5, 3));

		// Equal width, smaller height: no offset, the height stays the bitmap's.
		crop = Preview.cropImage(source.copy(Bitmap.Config.ARGB_8888, false), 10, 20);
		// A requested side at or above the bitmap's is clamped to the bitmap's and gets offset 0.
		// So the 10x8 bitmap comes back whole, and pixel (9,7) maps to itself.
		assertEquals(10, crop.getWidth());
		assertEquals(8, crop.getHeight());
		assertEquals(source.getPixel(9, 7), crop.getPixel(9, 7));

		// Smaller width, larger height: the width stays, the height is centred.
		crop = Preview.cropImage(source.copy(Bitmap.Config.ARGB_8888, false), 30, 4);
		// The width of 30 is clamped to 10, while (8 - 4) / 2 = 2 rows are skipped at the top. So
		// crop (3,0) is source (3,2).
		assertEquals(10, crop.getWidth());
		assertEquals(4, crop.getHeight());
		assertEquals(source.getPixel(3, 2), crop.getPixel(3, 0));
	}
}
