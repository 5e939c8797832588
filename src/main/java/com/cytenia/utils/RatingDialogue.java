/*
 * Decides when to offer a rate-the-app prompt and builds that prompt, plus a permission prompt, as
 * alert dialogs. getDialogue reads the RATE_TIME timestamp from user defaults. If none is saved,
 * it shows the prompt at once; otherwise it shows it only when the saved calendar day is earlier
 * than today. Pressing the rate button opens the app's store page and saves the current time under
 * RATE_TIME, which holds the prompt back for the rest of that day; cancelling saves nothing, so
 * the prompt can return on the next call.
 */
package com.cytenia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytenia.object.AdsData;
import com.google.gson.Gson;
import com.torteren.applock.applockpro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class RatingDialogue {

	Context context;
	ArrayList<AdsData> adsDatas;
	Gson gson = new Gson();
	private Runnable task = new Runnable() {
		public void run() {

		}

	};

	/**
	 * The context is used to inflate layouts, build dialogs, read and write user defaults and
	 * start the store activity.
	 */
	public RatingDialogue(Context context) {
		this.context = context;

	}

	/**
	 * Makes the image pulse around its centre: popin1 grows it from 1.0 to 1.2 over 500 ms, and
	 * popout1 starts after that 500 ms offset and shrinks it from 1.2 to 1.0, repeating in reverse
	 * without end.
	 */
	public void popinAnimation(ImageView image) {

		ScaleAnimation popin1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		popin1.setDuration(500);
		ScaleAnimation popout1 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		popout1.setDuration(500);
		popout1.setStartOffset(500);
		popout1.setRepeatMode(Animation.REVERSE);
		popout1.setRepeatCount(Animation.INFINITE);

		// Passing true makes the set's linear interpolator apply to both scale animations.
		AnimationSet popIn_and_Out = new AnimationSet(true);
		popIn_and_Out.setInterpolator(new LinearInterpolator());
		popIn_and_Out.addAnimation(popin1);
		popIn_and_Out.addAnimation(popout1);

		image.startAnimation(popIn_and_Out);

	}

	/**
	 * Shows the rating prompt unless it was accepted earlier on the same calendar day.
	 */
	public void getDialogue() {
		Random rn = new Random();

		int range = 2 - 1 + 1;
		int randomNum = rn.nextInt(range) + 1;

		Log.e("random number", randomNum + "");
		// A stored value of 0 is taken as never rated, so the prompt appears straight away.
		if (Utils.getLongFromUserDefaults(context, Constant.RATE_TIME) == 0) {
			displayRatingDialogue();
		} else {

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Utils.getLongFromUserDefaults(context,
					Constant.RATE_TIME));
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			int mMonth = c.get(Calendar.MONTH);
			int mYear = c.get(Calendar.YEAR);
			String day = String.valueOf(mDay);
			// Calendar.MONTH counts from 0, so 1 is added to match the 1-based MM field of the
			// format below.
			String month = String.valueOf(mMonth + 1);
			String yearstr = String.valueOf(mYear);

			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(System.currentTimeMillis());
			mDay = c1.get(Calendar.DAY_OF_MONTH);
			mMonth = c1.get(Calendar.MONTH);
			mYear = c1.get(Calendar.YEAR);
			String dayc = String.valueOf(mDay);
			String monthc = String.valueOf(mMonth + 1);
			String yearstrc = String.valueOf(mYear);
			// Re-parsing only year, month and day drops the time of day, so the comparison is by
			// calendar day. A rate press late yesterday lets the prompt show just after midnight
			// today, while a press this morning keeps it hidden until tomorrow.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date rateDate;
			try {
				rateDate = formatter
						.parse(yearstr + "-" + month  + "-" + day);
				Date currentDate = formatter
						.parse(yearstrc + "-" + monthc  + "-" + dayc);
				// before() is false when both dates are the same day, so nothing is shown then.
				if (rateDate.before(currentDate)) {
					displayRatingDialogue();
				}

			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Shows the permission layout in a support-library AlertDialog; tvcancel closes it through
	 * cancel().
	 */
	public void displayDialogue()
	{
		LayoutInflater li = LayoutInflater.from(context);
		final View promptsView = li.inflate(R.layout.lout_permission, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setView(promptsView);
		
		final AlertDialog alertDialog = alertDialogBuilder.create();
		
		TextView tvcancel=(TextView)promptsView.findViewById(R.id.tvcancel);
		ImageView ivTurnOn=(ImageView)promptsView.findViewById(R.id.ivTurnOn);
		
		ivTurnOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});

		tvcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();

			}
		});
		
		alertDialog.show();

		
	}

	/**
	 * Builds the rating prompt with the framework AlertDialog; setCancelable(false) means only the
	 * two buttons can close it.
	 */
	public void displayRatingDialogue() {
		LayoutInflater li = LayoutInflater.from(context);
		final View promptsView = li.inflate(R.layout.lout_rate, null);

		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
				context);

		alertDialogBuilder.setView(promptsView);
		TextView title1 = (TextView) promptsView.findViewById(R.id.title1);

		// The title is built at run time from the app_name string resource.
		title1.setText("Love " + context.getResources().getString(R.string.app_name) + "?");

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Rate 5 star",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final String appPackageName = context
										.getPackageName();
								// The store page address is derived from this app's package name,
								// so it follows whatever package is installed.
								String url = "https://play.google.com/store/apps/details?id="
										+ appPackageName;
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								context.startActivity(i);
								// The timestamp is saved after the store activity starts;
								// getDialogue then hides the prompt until the next calendar day.
								Utils.saveLongToUserDefaults(context,
										Constant.RATE_TIME,
										System.currentTimeMillis());
								dialog.cancel();

							}
						})

				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		android.app.AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		// getButton only returns the buttons after show(), so the colours must be set after that
		// call.
		Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setTextColor(context.getResources().getColor(R.color.gray));
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setTextColor(context.getResources().getColor(R.color.dialogue_text));

	}

}
