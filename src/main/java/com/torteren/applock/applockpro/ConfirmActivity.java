/*
 * Confirms a PIN chosen on the previous screen by having the user type it again on a ten-digit
 * keypad. The expected PIN arrives in the intent extras, and the digits typed so far are kept in
 * passcode. The digit listeners, the clear handler and FeelDot all read and rewrite passcode, and
 * FeelDot redraws four indicator dots from its length. When the fourth digit arrives, FeelDot
 * compares the entry. On a match it opens the next screen with request code 1, and
 * onActivityResult passes an OK result back up. On a mismatch it shakes the layout and resets the
 * entry.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.percent.PercentRelativeLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytenia.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;

public class ConfirmActivity extends Activity {


    /**
     * Keypad cells for the digits 0 to 9 plus a delete cell, bound in initView. Each one gets its
     * click listener in ButtonClick.
     */
    LinearLayout lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_num0, lout_clear;
    /**
     * The digits entered so far, always 0 to 4 characters. Digit listeners only append while the
     * length is not 4, backButtonClick drops the last character, and FeelDot resets it to "" after
     * a mismatch or a drawing failure.
     */
    String passcode = "";
    /**
     * Only img_dot1 to img_dot4 are bound in initView and drawn by FeelDot, left to right, to show
     * how many digits are entered.
     */
    ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4;
    PercentRelativeLayout lout_main_passcode;
    ImageView ivAppIcon;
    /**
     * Click-sound player, recreated on each keypress and released in onDestroy.
     */
    MediaPlayer mp;
    /**
     * Chooses the screen opened after a successful match. It is false when the extra is absent.
     */
    private boolean from_main;
    private InterstitialAd interstitialAds;
    /**
     * Convert a Base64 string to bitmap
     *
     * @param encodedString Image encoding in the form of a Base64
     * @return Bitmap contained in the encoding
     */
    public static Bitmap StringToBitMap(String encodedString) {
        // Stays null if decoding fails, so callers can receive a null bitmap.
        Bitmap bitmap = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is caught
            // below. decodeByteArray returns null when the bytes are not a decodable image.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            // The exception message is read and discarded, so any failure just ends in a null
            // return.
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * Expected PIN read from the "Pin" extra in onCreate. FeelDot calls setpin.equals, so it must
     * be non-null by the time four digits are entered.
     */
    String setpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.first_activity);

        from_main = getIntent().getBooleanExtra("from_main", false);
        // The extras bundle is required here, since b.getString is called on it directly.
        Bundle b = getIntent().getExtras();
        setpin = b.getString("Pin");


        // Binds views and listeners. It must precede the background code below, because
        // lout_main_passcode is assigned inside initView.
        initView();

        // A non-empty "valid_background" value is treated as a Base64 image and decoded with
        // StringToBitMap; an empty value falls back to the bundled default drawable. If decoding
        // yields null, the BitmapDrawable wraps a null bitmap.
        if (!Utils.getFromUserDefaults(this, "valid_background").equals("")) {
            BitmapDrawable ob = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));
            lout_main_passcode.setBackgroundDrawable(ob);
        } else {
            lout_main_passcode.setBackgroundResource(R.drawable.applock_0);
        }

    }

    /**
     * Binds every view used by the keypad and dots, shows this app's own icon, then attaches the
     * click listeners. The listeners are attached last, so all fields they touch are already
     * assigned.
     */
    public void initView() {

        lout_num1 = (LinearLayout) findViewById(R.id.lout_num1);
        lout_num2 = (LinearLayout) findViewById(R.id.lout_num2);
        lout_num3 = (LinearLayout) findViewById(R.id.lout_num3);
        lout_num4 = (LinearLayout) findViewById(R.id.lout_num4);
        lout_num5 = (LinearLayout) findViewById(R.id.lout_num5);
        lout_num6 = (LinearLayout) findViewById(R.id.lout_num6);
        lout_num7 = (LinearLayout) findViewById(R.id.lout_num7);
        lout_num8 = (LinearLayout) findViewById(R.id.lout_num8);
        lout_num9 = (LinearLayout) findViewById(R.id.lout_num9);
        lout_num0 = (LinearLayout) findViewById(R.id.lout_num0);
        lout_clear = (LinearLayout) findViewById(R.id.lout_clear);
        ivAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
        lout_main_passcode = (PercentRelativeLayout) findViewById(R.id.lout_main_passcode);

        img_dot1 = (ImageView) findViewById(R.id.img_dot1);
        img_dot2 = (ImageView) findViewById(R.id.img_dot2);
        img_dot3 = (ImageView) findViewById(R.id.img_dot3);
        img_dot4 = (ImageView) findViewById(R.id.img_dot4);

        // The icon stays null if the package lookup fails, and setImageDrawable(null) then leaves
        // the image empty.
        Drawable icon = null;

        try {
            icon = getPackageManager().getApplicationIcon(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ivAppIcon.setImageDrawable(icon);


        ButtonClick();
    }

    /**
     * Every digit listener follows the same steps: release the old player, play a click if sound
     * is on, vibrate, then append its digit only if fewer than four are entered and redraw the
     * dots. The delete cell shares the first three steps but removes a digit instead.
     */
    private void ButtonClick() {

        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing before creating keeps at most one click player alive across rapid
                // presses.
                if (mp != null) {
                    mp.release();
                }
                // Sound plays only when the stored integer is exactly 1; any other value skips the
                // player entirely.
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                // This vibration is unconditional on each press. The mismatch vibration in FeelDot
                // is the one gated by the "Vibrate" preference.
                VibrateButton();
                // Once four digits are present, further presses still click and vibrate but leave
                // passcode unchanged. Example: "123" plus a press of 1 gives "1234", and FeelDot
                // then fills all dots and checks the PIN.
                if (passcode.length() != 4) {
                    passcode = passcode + "1";
                    FeelDot(passcode);


                }
            }


        });

        lout_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "2";
                    FeelDot(passcode);


                }
            }


        });

        lout_num3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "3";
                    FeelDot(passcode);


                }
            }


        });

        lout_num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "4";
                    FeelDot(passcode);


                }
            }


        });

        lout_num5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "5";
                    FeelDot(passcode);


                }
            }


        });

        lout_num6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "6";
                    FeelDot(passcode);


                }
            }


        });

        lout_num7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "7";
                    FeelDot(passcode);


                }
            }


        });

        lout_num8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "8";
                    FeelDot(passcode);


                }
            }


        });

        lout_num9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "9";
                    FeelDot(passcode);


                }
            }


        });

        lout_num0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                if (passcode.length() != 4) {
                    passcode = passcode + "0";
                    FeelDot(passcode);


                }
            }


        });

        lout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();
                // The delete cell removes only the last digit through backButtonClick, not the
                // whole entry.
                backButtonClick(passcode);

            }


        });

    }

    /**
     * Vibrates for 100 ms using the system vibrator service.
     */
    public void VibrateButton() {
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
    }


    /**
     * Drops the last digit of pin1 into passcode and redraws. Each branch for lengths 1 to 4 does
     * the same trimming; length 0 does nothing. Example: "123" becomes "12" and the third dot
     * reopens.
     */
    private void backButtonClick(String pin1) {

        Log.e("clear", "" + pin1.length());

        if (pin1.length() == 0) {


        } else if (pin1.length() == 1) {

            passcode = pin1.substring(0, pin1.length() - 1);

            FeelDot(passcode);


        } else if (pin1.length() == 2) {

            passcode = pin1.substring(0, pin1.length() - 1);

            FeelDot(passcode);


        } else if (pin1.length() == 3) {

            passcode = pin1.substring(0, pin1.length() - 1);

            FeelDot(passcode);


        } else if (pin1.length() == 4) {
            passcode = pin1.substring(0, pin1.length() - 1);

            FeelDot(passcode);


        }


    }

    /**
     * Resets the entry to empty and redraws all four dots as open.
     */
    private void clearButtonClick() {

        passcode = "";

        FeelDot(passcode);


    }

    /**
     * Fills the indicator dots for the entered digits and, once four digits
     * are entered, compares them with the PIN to confirm.
     */
    private void FeelDot(String pass) {
        Log.i("String Lenght", "" + pass.length());
        // Length 0 shows all four dots open. It is reached after delete, after a mismatch, or from
        // a failed redraw.
        if (pass.length() == 0) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        // One digit: the first dot is filled and the other three are open.
        if (pass.length() == 1) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap1);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap1);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        // Two digits: two dots filled, two open.
        if (pass.length() == 2) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap1);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        // Three digits: three dots filled, one open.
        if (pass.length() == 3) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap1);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        // Four digits: all dots are filled, then the entry is checked. The check uses the
        // parameter pass, so it still runs even if the drawing catch has already reset passcode.
        if (pass.length() == 4) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }

            // On a match, passcode is left at four digits, so keypad presses no longer change it
            // while the next screen runs.
            if (setpin.equals(pass)) {


                        // from_main sends the PIN under key "pin" plus type "0" to
                        // ChangePasswordDoneActivity. Otherwise the PIN goes to
                        // ConfirmEmailActivity in a bundle under "Pin". Both use request code 1,
                        // which onActivityResult checks.
                        if (from_main) {
                            Intent i1 = new Intent(ConfirmActivity.this, ChangePasswordDoneActivity.class);
                            i1.putExtra("pin", pass);
                            i1.putExtra("type", "0");
                            startActivityForResult(i1, 1);

                        } else {

                            Intent i1 = new Intent(ConfirmActivity.this, ConfirmEmailActivity.class);
                            Bundle b = new Bundle();
                            b.putString("Pin", pass);
                            i1.putExtras(b);
                            startActivityForResult(i1, 1);




                        }
                } else {
                    try {

                        // Plays the shake animation on the shakelayout view to signal the
                        // mismatch.
                        Animation shake = AnimationUtils.loadAnimation(ConfirmActivity.this, R.anim.shake);
                        findViewById(R.id.shakelayout).startAnimation(shake);

                        // The preference defaults to "0", so the 200 ms vibration happens only
                        // when "Yes" is stored, in any letter case.
                        String vibrateStatus = getpreferences("Vibrate");

                        if (vibrateStatus.equalsIgnoreCase("Yes")) {
                            Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(200);
                        }
                        // Clears the wrong entry and reopens all dots so the user can retry.
                        passcode = "";
                        FeelDot(passcode);

                    } catch (Exception e) {
                        // If the animation or vibration throws, the entry is still reset so the
                        // keypad stays usable.
                        passcode = "";
                        FeelDot(passcode);
                    }


                }

        }

    }
    /**
     * Reads a string from the private "pref" SharedPreferences file and returns "0" when the key
     * is missing.
     */
    private String getpreferences(String pref) {

        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);

        return settings.getString(pref, "0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 finishes this screen and reports OK upward. Any
        // other result leaves the confirmation screen showing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the caller cannot tell back apart from a confirmed PIN
        // by the result code alone.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the last click player created by a keypress before the activity is torn down.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
