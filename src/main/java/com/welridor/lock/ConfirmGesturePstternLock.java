/*
 * This is the second step of setting a gesture lock: the user redraws a pattern, which is matched
 * against the gestures loaded from gesture.txt in the app's files directory. A top prediction
 * scoring at least 4.0 marks the lock as set, saves a capture of the root layout and writes
 * LOGIN_TYPE; a lower score clears the flag. Once the lock is set, Confirm and Cancel both finish
 * with RESULT_OK. Without a match, Confirm only shows a toast, while Cancel deletes the
 * GestureName entry, resets LOGIN_TYPE to 0 and finishes. The back key routes through the Cancel
 * handler.
 */
package com.welridor.lock;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.Constant;
import com.cytenia.utils.Utils;
import com.torteren.applock.applockpro.R;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class ConfirmGesturePstternLock extends Activity {

	GestureOverlayView gestures;
	GestureLibrary mLibrary;
	TextView Cancel, Confirm, pl_message_text;
	RelativeLayout rootviews;
	View view;
	/**
	 * Reflects only the latest recognized gesture; it decides what Confirm and Cancel do.
	 */
	boolean IsPasswordSet = false;

	/**
	 * Returns null when the text is not valid Base64 or the bytes do not decode to an image, since
	 * decodeByteArray gives null in that case.
	 */
	public static Bitmap StringToBitMap(String encodedString) {

		Bitmap bitmap = null;
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
		}
		return bitmap;

	}

	/**
	 * Draws the view into an ARGB_8888 bitmap of its current size; it returns null for a null view
	 * or when creation fails, for example at zero width or height.
	 */
	public static Bitmap captureScreen(View v) {
		Bitmap screenshot = null;
		if (v != null) {
			try {
				screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(screenshot);
				v.draw(canvas);
			} catch (Exception e) {
				Log.d("ScreenShotActivity",
						"Failed to capture screenshot because:" + e.getMessage());
			}
		}
		return screenshot;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_savegesturepatternlock);

		try {

			rootviews = (RelativeLayout) findViewById(R.id.rootviews);
			Bitmap b;
			// An empty stored string means no custom background was chosen, so the bundled
			// applock_0 image is used.
			if (!Utils.getFromUserDefaults(this,
					Constant.PARAM_VALID_BACKGROUND).equals("")) {

				b = StringToBitMap(Utils.getFromUserDefaults(
						getApplicationContext(),
						Constant.PARAM_VALID_BACKGROUND));

			} else {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.applock_0);
			}
			Drawable d = new BitmapDrawable(getResources(), b);
			rootviews.setBackgroundDrawable(d);
			Cancel = (TextView) findViewById(R.id.redaw);
			Cancel.setText("CANCEL");
			Confirm = (TextView) findViewById(R.id.continues);
			Confirm.setText("CONFIRM");
			pl_message_text = (TextView) findViewById(R.id.pl_message_text);
			pl_message_text.setText("Draw the pattern again to confirm");

			gestures = (GestureOverlayView) findViewById(R.id.savegestures);
			gestures.addOnGesturePerformedListener(handleGestureListener);
			gestures.setGestureStrokeAngleThreshold(90);

			// The library must be loaded before recognize() is called; Cancel later edits and
			// saves this same file.
			mLibrary = GestureLibraries.fromFile(getFilesDir()
					+ "/gesture.txt");
			mLibrary.load();
		} catch (Exception e) {
		}

		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no confirmed match, Cancel deletes the stored gesture and sets LOGIN_TYPE
				// to 0, so no half-set gesture lock remains.
				if (IsPasswordSet) {
					setResult(RESULT_OK);
					ConfirmGesturePstternLock.this.finish();
				} else {
					try {
						mLibrary.removeEntry(GestureConstant.GestureName);
						mLibrary.save();
						Utils.saveIntegerToUserDefaults(ConfirmGesturePstternLock.this, Constant.LOGIN_TYPE, 0);
						setResult(RESULT_OK);
						ConfirmGesturePstternLock.this.finish();
					} catch (Exception e) {
					}

				}
			}
		});

		Confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsPasswordSet) {
					setResult(RESULT_OK);
					ConfirmGesturePstternLock.this.finish();
				} else {
					Toast.makeText(ConfirmGesturePstternLock.this,
							"Enter correct password", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Runs the Cancel handler first, so leaving by the back key follows the same cleanup path.
		Cancel.performClick();
		super.onBackPressed();
	}

	private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
		@Override
		public void onGesturePerformed(GestureOverlayView gestureview,
				Gesture gesture) {

			// recognize() returns predictions sorted by descending score, so the first one is the
			// best match.
			ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

			// An empty list changes nothing, and IsPasswordSet keeps its previous value.
			if (predictions.size() > 0) {
				Prediction prediction = predictions.get(0);

				if (prediction.score >= 4.0) {
					Toast.makeText(ConfirmGesturePstternLock.this,
							"Set your password Successfully", Toast.LENGTH_SHORT)
							.show();
					// saveScreenshot writes LOGIN_TYPE 1 when it succeeds, but the write of 3 that
					// follows wins, so a match ends with 3.
					saveScreenshot(rootviews);
					Utils.saveIntegerToUserDefaults(
							ConfirmGesturePstternLock.this,
							Constant.LOGIN_TYPE, 3);
					IsPasswordSet = true;
				} else {
					Toast.makeText(ConfirmGesturePstternLock.this,
							"Password does not match", Toast.LENGTH_SHORT)
							.show();
					IsPasswordSet = false;

				}
			}
		}
	};

	/**
	 * Captures the layout and stores it at JPEG quality 100 in private storage, then records the
	 * file name under FILE_NAME. If the capture is null or the write fails, the exception is
	 * printed, and neither FILE_NAME nor LOGIN_TYPE 1 is written.
	 */
	public void saveScreenshot(RelativeLayout viewgroup) {
		String filename = "MyFile.png";
		try {

			FileOutputStream fos = openFileOutput(filename, MODE_PRIVATE);

			Bitmap bm = captureScreen(viewgroup);

			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			Utils.saveToUserDefaults(getApplicationContext(),
					Constant.FILE_NAME, filename);
			fos.flush();
			fos.close();
			Utils.saveIntegerToUserDefaults(ConfirmGesturePstternLock.this,
					Constant.LOGIN_TYPE, 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
