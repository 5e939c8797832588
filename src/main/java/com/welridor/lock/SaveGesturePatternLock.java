/*
 * Lets the user draw a gesture and stores it as their unlock pattern. Initialization builds the
 * screen (a background from a stored Base64 image or a bundled drawable, the two buttons, the
 * gesture overlay and the gesture library file), and the gesture listener records whether and what
 * was drawn. On Confirm, a drawn gesture is written into the library, a snapshot of the root
 * layout is written to private storage, the login type is recorded and the confirmation screen
 * starts. Any result from that screen, or Back, ends this activity with RESULT_OK; Redraw rebuilds
 * the whole view and clears the recorded gesture.
 */
package com.welridor.lock;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.RatingDialogue;
import com.cytenia.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.torteren.applock.applockpro.R;

import java.io.FileOutputStream;

public class SaveGesturePatternLock extends Activity {

	TextView Confirm, Redraw;
	RelativeLayout rootviews;
	private InterstitialAd interstitialAds;
	private boolean isFromTAB = false;
    /**
     * Decodes a Base64 string into a bitmap.
     * @param encodedString Base64-encoded image data
     * @return the decoded bitmap, or null if decoding fails
     */
    public static Bitmap StringToBitMap(String encodedString){
        // Stays null on failure: Base64.decode throws on malformed input, and decodeByteArray
        // returns null for bytes that are not an image.
        Bitmap bitmap = null;
        try{
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }catch(Exception e){
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size. A null view gives null,
     * and a view not yet laid out has zero width or height, which createBitmap rejects, so the
     * exception is logged and null is returned.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }

	GestureOverlayView gesturesOverlayView;
	GestureLibrary mLibrary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savegesturepatternlock);
		Initialization();

	}

	public void Initialization() {
		try {
			rootviews = (RelativeLayout) findViewById(R.id.rootviews);

            //Main Background Image
            Bitmap bitmap;
            Drawable drawable;
            // A non-empty stored background is decoded first; if it decodes to null, the else
            // branch below falls back to the bundled drawable, so the root gets a background in
            // each case.
            if (!Utils.getFromUserDefaults(this, "valid_background").equals("")){
                bitmap = StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background"));
            }else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applock_0);
            }
            if (bitmap != null) {
                drawable = new BitmapDrawable(getResources(), bitmap);
                rootviews.setBackgroundDrawable(drawable);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applock_0);
                drawable = new BitmapDrawable(getResources(), bitmap);
                rootviews.setBackgroundDrawable(drawable);
            }
			Redraw = (TextView) findViewById(R.id.redaw);
			Redraw.setText("REDRAW");
			Confirm = (TextView) findViewById(R.id.continues);
			Confirm.setText("CONFIRM");
			gesturesOverlayView = (GestureOverlayView) findViewById(R.id.savegestures);
			gesturesOverlayView.addOnGestureListener(mGestureListener);
			// Loads the gestures saved earlier in the app's private files directory, so
			// StoreGesture can replace the existing entry.
			mLibrary = GestureLibraries.fromFile(getFilesDir()
					+ "/gesture.txt");
			mLibrary.load();
		} catch (Exception e) {
		}
		
		Confirm.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// mGestureDrawn is set as soon as a stroke starts and is cleared only by Redraw.
				if (mGestureDrawn == true) {
                    RatingDialogue ratingDialogue = new RatingDialogue(SaveGesturePatternLock.this);
                    ratingDialogue.getDialogue();

                    StoreGesture();

                    // Save a screenshot of the layout for later use as background
                    saveScreenshot(rootviews);

					// Written after saveScreenshot, which stores 1 under the same key, so the
					// value left here is 3.
					Utils.saveIntegerToUserDefaults(SaveGesturePatternLock.this, "login_type", 3);
	                // Uses request code 1; onActivityResult finishes this screen whatever the
	                // confirmation returns.
	                startActivityForResult(new Intent(SaveGesturePatternLock.this, ConfirmGesturePstternLock.class), 1);

				} else {
					Toast.makeText(SaveGesturePatternLock.this,
							"Please draw pattern first!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		Redraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ReDrawGestureView();

			}
		});

	}

	/**
	 * Reacts to strokes on the overlay: the start of a stroke marks that something was drawn, and
	 * each move replaces mCurrentGesture with the overlay's gesture so far.
	 */
	private GestureOverlayView.OnGestureListener mGestureListener = new GestureOverlayView.OnGestureListener() {

		@Override
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent eve) {
			mGestureDrawn = true;
		}

		@Override
		public void onGesture(GestureOverlayView overlay, MotionEvent eve) {
			mCurrentGesture = overlay.getGesture();
		}

		@Override
		public void onGestureEnded(GestureOverlayView gestureView, MotionEvent motion) {
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay,
				MotionEvent eve) {
		}
	};

	Gesture mCurrentGesture;
	boolean mGestureDrawn;

	public void StoreGesture() {
		try {
			// Removes and saves first so only one gesture remains under this name; the result of
			// the second save decides whether the failure toast appears. Exceptions are swallowed,
			// so no message is shown for them.
			mLibrary.removeEntry(GestureConstant.GestureName);
			mLibrary.save();
			mLibrary.addGesture(GestureConstant.GestureName, mCurrentGesture);
			if (!mLibrary.save()) {
				Toast.makeText(this,
						"Your password does not save",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reinflating the layout drops the old overlay and its strokes; Initialization then rewires
	 * the new views and reloads the library before the recorded state is cleared.
	 */
	public void ReDrawGestureView() {
		setContentView(R.layout.activity_savegesturepatternlock);
		Initialization();
		mCurrentGesture = null;
		mGestureDrawn = false;
	}

	@Override
	public void onBackPressed() {
		// The result is set before finishing so the calling screen receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Writes the layout snapshot to MyFile.png in private storage at quality 100 and records the
     * name under file_name. If the capture returns null, the compress call throws, the exception
     * is printed, and neither file_name nor login_type is written.
     */
    public void saveScreenshot(RelativeLayout imagescreen1) {
		FileOutputStream out = null;
		try {
            String FILENAME = "MyFile.png";
			out = openFileOutput(FILENAME, MODE_PRIVATE);
			Bitmap myBitmap =  captureScreen(imagescreen1);
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            Utils.saveToUserDefaults(getApplicationContext(), "file_name", FILENAME);
            out.flush();
			out.close();

			Utils.saveIntegerToUserDefaults(this, "login_type", 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
