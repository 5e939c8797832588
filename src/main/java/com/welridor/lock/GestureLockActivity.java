/*
 * Unlock screen for a drawn gesture. It paints the saved background or the built-in default, loads
 * the gesture library from gesture.txt in the app's files folder, and checks each drawn gesture
 * against it. A match marks the shared "Lock" preference unlocked, opens MainActivity when
 * launched with from_app, and closes. A miss shows a toast and keeps waiting. Back goes to the
 * home screen.
 */
package com.welridor.lock;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.Constant;
import com.cytenia.utils.Utils;
import com.lorvirio.service.ServicePreference;
import com.torteren.applock.applockpro.MainActivity;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class GestureLockActivity extends Activity {

	GestureLibrary mLibrary;
	boolean from_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savegesturepatternlock);
		from_app = getIntent().getBooleanExtra("from_app", false);

		RelativeLayout rootviews = (RelativeLayout) findViewById(R.id.rootviews);
		Bitmap b;
		// An empty string means no custom background was saved; otherwise the stored Base64 text
		// is decoded into a bitmap.
		if (!Utils.getFromUserDefaults(this, Constant.PARAM_VALID_BACKGROUND).equals("")) {
			b = ConfirmGesturePstternLock.StringToBitMap(Utils.getFromUserDefaults(this, Constant.PARAM_VALID_BACKGROUND));
		} else {
			b = BitmapFactory.decodeResource(getResources(), R.drawable.applock_0);
		}
		rootviews.setBackgroundDrawable(new BitmapDrawable(getResources(), b));
		findViewById(R.id.redaw).setVisibility(View.GONE);
		findViewById(R.id.continues).setVisibility(View.GONE);
		((TextView) findViewById(R.id.pl_message_text)).setText("Draw your gesture to unlock");

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.savegestures);
		gestures.addOnGesturePerformedListener(handleGestureListener);
		gestures.setGestureStrokeAngleThreshold(90);

		mLibrary = GestureLibraries.fromFile(getFilesDir() + "/gesture.txt");
		// If the file is missing or unreadable the library stays empty, recognize returns no
		// predictions, and every gesture ends in the toast.
		mLibrary.load();
	}

	private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
		@Override
		public void onGesturePerformed(GestureOverlayView gestureview, Gesture gesture) {
			ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
			// Only the best prediction is checked: it needs the saved name and a score of at least
			// 4.0. For example, a best score of 3.2 shows the toast even when the name matches.
			if (predictions.size() > 0 && predictions.get(0).name.equals(GestureConstant.GestureName)
					&& predictions.get(0).score >= 4.0) {
				// Stored before finish() so that any later read of "Lock" sees "True".
				new ServicePreference(GestureLockActivity.this).SetLockUnlock(true);
				if (from_app) {
					startActivity(new Intent(GestureLockActivity.this, MainActivity.class));
				}
				finish();
			} else {
				Toast.makeText(GestureLockActivity.this, "Gesture does not match", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Brings up the launcher, and super.onBackPressed then closes this screen without marking
		// anything unlocked.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		super.onBackPressed();
	}
}
