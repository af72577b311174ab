/*
 * Obtains a photo from the camera or a gallery picker, depending on the extra sent by Home, fits
 * it to the screen, applies one of three EffectAlgorithm effects, and lets the user save it or
 * share it. onCreate launches the camera or picker, and onActivityResult stores the image Uri in
 * fileUri and starts PictureResizeTask with START. That task decodes, scales and crops through
 * readBitmap, rescaleBitmap and cropImage, applies an effect, and on its first run inflates the
 * layout and wires every listener, so the view fields are set only after that first run finishes.
 * The background tasks and the UI thread share currentBitmap and progressDialog.
 */
package com.dratevex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratevex.android.R;
import com.dratevex.android.classes.AppVars;
import com.dratevex.android.classes.EffectAlgorithm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Preview extends Activity implements OnClickListener {

	/**
	 * Request codes for startActivityForResult and ids for onCreateDialog are separate namespaces,
	 * so SELECT_PICTURE and DIALOG_RESIZING_PICTURE can both be 1.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_PIC_REQUEST = 2;
	private static final int DIALOG_RESIZING_PICTURE = 1;
	private static final int DIALOG_RECORD_PICTURE = 2;

	/**
	 * Source image for every resize task; each effect change decodes from here again, so effects
	 * are not stacked on one another.
	 */
	private Uri fileUri = null;
	/**
	 * Written on a background thread by PictureResizeTask and read by the UI and by the save and
	 * share tasks; null means the picture could not be read.
	 */
	private Bitmap currentBitmap = null;

	private ImageView ivPhoto;
	private LinearLayout llMenu;
	private RelativeLayout llFilter;
	private Button bNewPhoto, bNewFilter, bSave, bShare, bSelectFilter;

	private RadioGroup rgSelectFilter;
	private ProgressDialog progressDialog;

	private ImageView ivThumb;

	/**
	 * Arguments for PictureResizeTask. START matches no effect case, so the switch's default
	 * applies FirstEffect, and START also makes onPostExecute build the layout.
	 */
	private static final int FIRST_EFFECT = 1;
	private static final int SECOND_EFFECT = 2;
	private static final int THIRD_EFFECT = 3;
	private static final int START = 4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent iWelcome;
		switch (item.getItemId()) {
		case R.id.backtohome:
			// The bitmap goes to AppVars.clearBitmap before leaving, because this activity is
			// finished and does not come back.
			AppVars.clearBitmap(currentBitmap);
			iWelcome = new Intent(this, Home.class);
			startActivity(iWelcome);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.exit:
			// finish() runs first, then System.exit(0) ends the whole process rather than just
			// this screen.
			finish();
			System.exit(0);
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window uses 32-bit RGBA, the same depth as the ARGB_8888 bitmaps that cropImage
		// builds.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		Intent iPictureMode = getIntent();
		// No content view is set yet; the layout appears only after the first PictureResizeTask. A
		// mode other than the two known values launches nothing.
		String pictureMode = iPictureMode.getStringExtra(Home.INTENT_PICTURE);
		if (pictureMode.equals(Home.INTENT_TAKE_PICTURE)) {
			Intent iTakePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			iTakePicture.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			// The camera writes the full image to the fixed temp file, and onActivityResult
			// rebuilds the same Uri from getTempFile instead of reading it from the result intent.
			iTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(this)));
			startActivityForResult(iTakePicture, CAMERA_PIC_REQUEST);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else if (pictureMode.equals(Home.INTENT_SELECT_PICTURE)) {
			Intent iPickPicture = new Intent();
			iPickPicture.setType("image/*");
			iPickPicture.setAction(Intent.ACTION_GET_CONTENT);
			iPickPicture.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			// The chooser lets the user pick which app supplies the image; the picked Uri comes
			// back in the result intent's data.
			startActivityForResult(Intent.createChooser(iPickPicture, getString(R.string.choose_photo)), SELECT_PICTURE);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bNewFilter:
			// The photo fades out while the thumbnail fades in from the moment the fade-out
			// starts. setFillAfter keeps each view at its final alpha after the animation ends.
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(600);
			animation.setFillAfter(true);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					AlphaAnimation animMenu = new AlphaAnimation(0.0f, 1.0f);
					animMenu.setDuration(400);
					animMenu.setFillAfter(true);
					ivThumb.setVisibility(View.VISIBLE);
					ivThumb.startAnimation(animMenu);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			ivPhoto.startAnimation(animation);
			llFilter.setVisibility(View.VISIBLE);
			llMenu.setVisibility(View.GONE);

			break;

		case R.id.bSelectFilter:

			// Reverses the bNewFilter transition: the thumbnail fades out, the photo fades back
			// in, and the main menu replaces the filter panel.
			AlphaAnimation animationThumb = new AlphaAnimation(1.0f, 0.0f);

			animationThumb.setDuration(600);
			animationThumb.setFillAfter(true);
			animationThumb.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					AlphaAnimation animMenu = new AlphaAnimation(0.0f, 1.0f);
					animMenu.setDuration(400);
					animMenu.setFillAfter(true);
					ivPhoto.startAnimation(animMenu);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			ivThumb.startAnimation(animationThumb);
			llFilter.setVisibility(View.GONE);
			llMenu.setVisibility(View.VISIBLE);
			break;

		case R.id.bShare:
			new PrepareToShare().execute();

			break;

		case R.id.bSave:
			// false means stay on this screen after a successful save.
			new PictureSaveTask().execute(false);
			break;

		case R.id.bNewPhoto:
			// A non-cancelable dialog: yes saves and then returns to Home, no returns to Home
			// without saving. onKeyDown builds the same dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.confirm_save))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									//Save the picture and go back to the home page
									new PictureSaveTask().execute(true);
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									//Only go back to the home page
									AppVars.clearBitmap(currentBitmap);
									Intent iWelcome = new Intent(Preview.this, Home.class);
									startActivity(iWelcome);
									finish();
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}

	}

	/**
	 * Every call yields the same path, so each camera shot overwrites the previous image.tmp.
	 * mkdir creates only the final directory level.
	 */
	private File getTempFile(Context context) {
		//it will return <external storage>/<package name>/image.tmp
		File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if (!path.exists()) {
			path.mkdir();
		}
		return new File(path, "image.tmp");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user cancelling, sends both request codes
		// back to Home, because this screen has no picture to show.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PICTURE:
				fileUri = data.getData();
				new PictureResizeTask().execute(START);
				break;
			case CAMERA_PIC_REQUEST:
				fileUri = Uri.fromFile(getTempFile(this));
				new PictureResizeTask().execute(START);
				break;
			}
		} else {
			switch (requestCode) {
			case SELECT_PICTURE:
			case CAMERA_PIC_REQUEST:
				Intent iIntentCancel = new Intent(this, Home.class);
				startActivity(iIntentCancel);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			}
		}
	}

	/**
	 * The decoder reduces each dimension by sampleSize; for example, a 4000x3000 image at
	 * sampleSize 2 decodes at about 2000x1500.
	 */
	public Bitmap readBitmap(Uri selectedImage, int sampleSize) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// On OutOfMemoryError the decode is retried with inSampleSize one larger, recursing until
		// it fits. An IOException returns null. The stream is closed before any retry.
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			bm = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
			//Retry with a larger sample size...
			bm = readBitmap(selectedImage, sampleSize + 1);
		}

		return bm;
	}

	/**
	 * Requests landscape or portrait to match the picture's aspect, scales it so its longer side
	 * is at most the matching display side (never enlarging it), then center-crops it to the
	 * display. If readBitmap returns null, the first getWidth throws a NullPointerException, which
	 * PictureResizeTask catches.
	 */
	protected Bitmap rescaleBitmap(Uri uri) throws FileNotFoundException {

		Bitmap bitmapTemp = readBitmap(uri, 1);

		/*
		 * The screen size will be used to scale the bitmap to the right size
		 */
		if (bitmapTemp.getWidth() > bitmapTemp.getHeight()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Display display = getWindowManager().getDefaultDisplay();

		float futureWidth, futureHeight;
		// Worked case: a 3000x2000 picture on a 1280-wide display gives futureWidth 1280 and
		// futureHeight 2000 × (1280/3000) = 853.33, rounded to 853. futureWidth is a float, so the
		// ratio is not cut to zero by integer division.
		if (bitmapTemp.getWidth() > bitmapTemp.getHeight()) {
			futureWidth = Math.min(bitmapTemp.getWidth(), display.getWidth());
			futureHeight = bitmapTemp.getHeight() * (futureWidth / bitmapTemp.getWidth());
		} else {
			futureHeight = Math.min(bitmapTemp.getHeight(), display.getHeight());
			futureWidth = bitmapTemp.getWidth() * (futureHeight / bitmapTemp.getHeight());
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapTemp, Math.round(futureWidth),
				Math.round(futureHeight), true);

		//free the memory used, unless createScaledBitmap handed back the same bitmap (no resize needed)
		if (scaledBitmap != bitmapTemp)
			AppVars.clearBitmap(bitmapTemp);

		//Crop the image, because of free space
		Bitmap croppedBitmap = cropImage( scaledBitmap, display.getWidth(), display.getHeight());

		//Free the memory used
		AppVars.clearBitmap(scaledBitmap);

		return croppedBitmap;
	}

	/**
	 * Center-crops scaledBitmap to neededWidth by neededHeight, copying pixel by pixel into a new
	 * ARGB_8888 bitmap. A side shorter than needed is kept whole, so the result never exceeds the
	 * source. Example: 1280x853 cropped to 1280x720 gives widthToCrop 0 and heightToCrop (853 −
	 * 720) / 2 = 66, so rows 66 to 785 are copied.
	 */
	protected static Bitmap cropImage(Bitmap scaledBitmap, int neededWidth, int neededHeight) {

		int widthToCrop, heightToCrop;
		if (scaledBitmap.getWidth() < neededWidth) {
			// -1 marks a side shorter than needed; the branch below turns it into offset 0 and
			// uses the source's full length for that side.
			widthToCrop = -1;
		} else if (scaledBitmap.getWidth() == neededWidth) {
			widthToCrop = 0;
		} else {
			widthToCrop = (scaledBitmap.getWidth() - neededWidth) / 2;
		}

		if (scaledBitmap.getHeight() < neededHeight) {
			heightToCrop = -1;
		} else if (scaledBitmap.getHeight() == neededHeight) {
			heightToCrop = 0;
		} else {
			heightToCrop = (scaledBitmap.getHeight() - neededHeight) / 2;
		}

		Bitmap croppedBitmap;

		// Once the -1 markers are replaced, the copy loop reads only inside the source, since
		// offset plus length never passes its edge.
		if (widthToCrop < 0 || heightToCrop < 0) {
			if (widthToCrop < 0) {
				widthToCrop = 0;
				neededWidth = scaledBitmap.getWidth();
			}

			if (heightToCrop < 0) {
				heightToCrop = 0;
				neededHeight = scaledBitmap.getHeight();
			}

			croppedBitmap = Bitmap.createBitmap(neededWidth, neededHeight, Bitmap.Config.ARGB_8888);

			// The source is read at (x, y) and written at the position shifted back by the crop
			// offsets, so the copy lands at (0,0) in the result.
			for (int x = widthToCrop; x < neededWidth + widthToCrop; x++) {
				for (int y = heightToCrop; y < neededHeight + heightToCrop; y++) {
					croppedBitmap.setPixel(x - widthToCrop, y - heightToCrop, scaledBitmap.getPixel(x, y));
				}
			}
		} else {
			croppedBitmap = Bitmap.createBitmap(neededWidth, neededHeight,
							Bitmap.Config.ARGB_8888);

			for (int x = widthToCrop; x < neededWidth + widthToCrop; x++) {
				for (int y = heightToCrop; y < neededHeight + heightToCrop; y++) {
					croppedBitmap.setPixel(x - widthToCrop, y - heightToCrop, scaledBitmap.getPixel(x, y));
				}
			}
		}

		//Free the memory used
		AppVars.clearBitmap(scaledBitmap);

		return croppedBitmap;
	}

	/**
	 * Each case creates a fresh dialog and stores it in the shared progressDialog field.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_RESIZING_PICTURE:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(android.R.drawable.ic_dialog_info);
			progressDialog.setTitle(getString(R.string.process_title));
			progressDialog.setMessage(getString(R.string.process_progress));
			return progressDialog;
		case DIALOG_RECORD_PICTURE:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(android.R.drawable.ic_dialog_info);
			progressDialog.setTitle(getString(R.string.record_title));
			progressDialog.setMessage(getString(R.string.record_progress));
			return progressDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the filter panel is open, Back closes it with the same animation as bSelectFilter;
		// otherwise it asks about saving, as bNewPhoto does. Returning true consumes the key, so
		// the activity is not finished by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//Check the Menu
			if (llFilter.getVisibility() == View.VISIBLE) {
				AlphaAnimation animationThumb = new AlphaAnimation(1.0f, 0.0f);
				animationThumb.setDuration(600);
				animationThumb.setFillAfter(true);
				animationThumb.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						AlphaAnimation animMenu = new AlphaAnimation(0.0f, 1.0f);
						animMenu.setDuration(400);
						animMenu.setFillAfter(true);
						ivPhoto.startAnimation(animMenu);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
				ivThumb.startAnimation(animationThumb);
				llFilter.setVisibility(View.GONE);
				llMenu.setVisibility(View.VISIBLE);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.confirm_save))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//Save the picture and go back to the home page
										new PictureSaveTask().execute(true);
									}
								})
						.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										//Only go back to the home page
										AppVars.clearBitmap(currentBitmap);
										Intent iWelcome = new Intent(Preview.this, Home.class);
										startActivity(iWelcome);
										finish();
										overridePendingTransition(R.anim.fade, R.anim.hold);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decodes, fits and filters the picture off the UI thread; its argument is one of the effect
	 * constants or START.
	 */
	private class PictureResizeTask extends AsyncTask<Integer, String, Boolean> {

		@Override
		protected void onPreExecute() {
			// The dialog goes into the shared field, and onPostExecute dismisses it from there; a
			// task started while another runs replaces the field.
			progressDialog = ProgressDialog.show(Preview.this,
					getString(R.string.process_title), getString(R.string.process_progress));

		}

		@Override
		protected Boolean doInBackground(Integer... effect) {
			// Reset first, so that any failure below leaves null for onPostExecute to report with
			// a toast.
			currentBitmap = null;
			try {
				try {
					// Decoded again from fileUri each time, so a new effect always starts from the
					// unfiltered picture.
					currentBitmap = rescaleBitmap(fileUri);

					switch (effect[0]) {
					case FIRST_EFFECT:
						currentBitmap = EffectAlgorithm.FirstEffect(currentBitmap, getResources());
						break;
					case SECOND_EFFECT:
						currentBitmap = EffectAlgorithm.SecondEffect(currentBitmap, getResources());
						break;
					case THIRD_EFFECT:
						currentBitmap = EffectAlgorithm.ThirdEffect(currentBitmap, getResources());
						break;
					default:
						currentBitmap = EffectAlgorithm.FirstEffect(currentBitmap, getResources());
						break;
					}
				} catch (NullPointerException e) {
					//Occurs when the bitmap could not be read
				}

			} catch (FileNotFoundException e) {
			}
			//Will return true only if it's the first time
			return effect[0] == START;
		}

		@Override
		protected void onPostExecute(Boolean start) {
			//If it's the first time, so set the content view
			if (start) {
				// Every view field is assigned here, on the first run only; later runs reuse them.
				setContentView(R.layout.activity_preview);

				bNewPhoto = (Button) findViewById(R.id.bNewPhoto);
				// Each button loads the typeface from the assets separately.
				bNewPhoto.setTypeface(Typeface.createFromAsset(getAssets(),
						"font.ttf"));
				bNewPhoto.setOnClickListener(Preview.this);

				bNewFilter = (Button) findViewById(R.id.bNewFilter);
				bNewFilter.setOnClickListener(Preview.this);
				bNewFilter.setTypeface(Typeface.createFromAsset(getAssets(),
						"font.ttf"));

				bSave = (Button) findViewById(R.id.bSave);
				bSave.setOnClickListener(Preview.this);
				bSave.setTypeface(Typeface.createFromAsset(getAssets(),
						"font.ttf"));

				bShare = (Button) findViewById(R.id.bShare);
				bShare.setOnClickListener(Preview.this);
				bShare.setTypeface(Typeface.createFromAsset(getAssets(),
						"font.ttf"));

				bSelectFilter = (Button) findViewById(R.id.bSelectFilter);
				bSelectFilter.setOnClickListener(Preview.this);
				bSelectFilter.setTypeface(Typeface.createFromAsset(getAssets(),
						"font.ttf"));

				ivThumb = (ImageView) findViewById(R.id.ivThumb);
				ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

				// The thumbnail shows the same bitmap but stays invisible until the filter panel
				// opens.
				ivPhoto.setImageBitmap(currentBitmap);
				ivThumb.setImageBitmap(currentBitmap);
				ivThumb.setVisibility(View.INVISIBLE);
				llFilter = (RelativeLayout) findViewById(R.id.llFilter);
				llMenu = (LinearLayout) findViewById(R.id.llMenu);

				rgSelectFilter = (RadioGroup) findViewById(R.id.rgSelectFilter);
				// Each change of the checked radio button starts a new PictureResizeTask with the
				// matching effect.
				rgSelectFilter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rbFirstEffect:
							new PictureResizeTask().execute(FIRST_EFFECT);
							break;
						case R.id.rbSecondEffect:
							new PictureResizeTask().execute(SECOND_EFFECT);
							break;
						case R.id.rbThirdEffect:
							new PictureResizeTask().execute(THIRD_EFFECT);
							break;
						}
					}

				});
			} else {
				//Just update the ImageView
				ivPhoto.setImageBitmap(currentBitmap);
				ivThumb.setImageBitmap(currentBitmap);
			}
			// The dialog is dismissed whether or not reading worked, then a null bitmap is
			// reported to the user.
			progressDialog.dismiss();
			if (currentBitmap == null)
				Toast.makeText(Preview.this, getString(R.string.read_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes currentBitmap as a JPEG to a new file. Its argument says whether to leave for Home
	 * after a successful save, and a null result means nothing was saved.
	 */
	private class PictureSaveTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Preview.this,
					getString(R.string.record_title), getString(R.string.record_progress));
		}

		@Override
		protected Boolean doInBackground(Boolean... newPhoto) {
			//No picture was read, so there is none to save
			if (currentBitmap == null)
				return null;
			// The directories are created one level at a time, because mkdir makes only the last
			// level of a path.
			File directory = new File(Environment.getExternalStorageDirectory(),
					"Pictures");
			if (!directory.exists()) {
				directory.mkdir();
			}
			directory = new File(directory, "Dratevex");
			if (!directory.exists()) {
				directory.mkdir();
			}
			try {
				// The millisecond timestamp names each save as a new file, so earlier saves are
				// kept. A failed write returns null, so the user stays with the picture.
				OutputStream fOut = new FileOutputStream(new File(directory,
						System.currentTimeMillis() + ".jpg"));
				// Quality 100 is the highest JPEG quality; compress returns false when the bitmap
				// could not be written.
				boolean written = currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				if (!written)
					return null;
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
			//Return true if the user want to get out
			return newPhoto[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Three outcomes: null shows an error toast, true returns to Home, and false keeps the
			// user on this screen.
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(Preview.this, getString(R.string.save_error), Toast.LENGTH_LONG).show();
			} else if (result) {
				//If it's a new photo, so we go back to the home page
				AppVars.clearBitmap(currentBitmap);
				Intent iNewPhoto = new Intent(Preview.this, Home.class);
				startActivity(iNewPhoto);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}

	}

	/**
	 * Writes the picture to a fixed share.jpg, overwriting any earlier share, and hands the file
	 * to a share chooser; a null result means nothing is shared.
	 */
	private class PrepareToShare extends AsyncTask<Void, Void, File> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Preview.this,
					getString(R.string.record_title), getString(R.string.record_progress));
		}

		@Override
		protected File doInBackground(Void... nothing) {
			//No picture was read, so there is none to share
			if (currentBitmap == null)
				return null;
			File directory = new File(Environment.getExternalStorageDirectory(),
					"Pictures");
			if (!directory.exists()) {
				directory.mkdir();
			}
			directory = new File(directory, "Dratevex");
			if (!directory.exists()) {
				directory.mkdir();
			}
			//Save the file and return
			File fileToShare = new File(directory, "share.jpg");
			try {
				OutputStream fOut = new FileOutputStream(fileToShare);
				currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();

			} catch (FileNotFoundException e) {
				//Reset the value
				fileToShare = null;
			} catch (IOException e) {
				//Reset the value
				fileToShare = null;
			}
			return fileToShare;
		}

		@Override
		protected void onPostExecute(File result) {
			// The dialog must still be dismissed on this path, because it returns before the
			// dismissal further down.
			if (result == null) {
				//The picture could not be written, nothing to share
				progressDialog.dismiss();
				return;
			}
			// The same share text goes in the subject, title and body, so it reaches apps that
			// read any one of these extras.
			Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
			picMessageIntent.setType("image/*");
			picMessageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
			picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text));
			picMessageIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_text));
			picMessageIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
			// The progress dialog is closed before the chooser opens over this activity.
			progressDialog.dismiss();
			startActivity(Intent.createChooser(picMessageIntent, getString(R.string.share_with)));
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

	}

}
