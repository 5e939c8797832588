/*
 * Shows a four-digit PIN entry keypad when no PIN is stored yet or when the activity is started
 * with the "from_main" extra; otherwise it sends the user straight to the lock screen chosen by
 * the saved login type. Each keypad listener appends one digit to the shared passcode string,
 * optionally plays a click sound and always vibrates. FeelDot then redraws the four dot images
 * from the string's length. At four digits it starts ConfirmActivity with the PIN. A RESULT_OK
 * from that activity (request 1) or from a lock screen (request 58) closes this one.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytenia.utils.ConnectionDetector;
import com.cytenia.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.welridor.lock.GestureLockActivity;
import com.patternlock.activity.PatternLockActivity;

import io.fabric.sdk.android.Fabric;

public class FirstActivity extends Activity {
    PercentRelativeLayout lout_main_passcode;
    LinearLayout lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_num0, lout_clear;
    /**
     * Digits entered so far, from 0 to 4 characters. It is written by the digit listeners and
     * backButtonClick, and read by FeelDot. The digit listeners stop appending once it holds four.
     */
    String passcode = "";
    ImageView img_dot1, img_dot2, img_dot3, img_dot4, ivAppIcon;
    /**
     * Click sound player shared by all eleven listeners. Each press releases the previous instance
     * before creating a new one, and onDestroy releases the last one.
     */
    MediaPlayer mp;
    public static String name, email;
    String msg = "Mobile data is disabled. Connect to Wi-fi network instead, or enable mobile data and try again.";
    Boolean isInternetPresent = false;
    /**
     * Copied from the launching intent in onCreate. When true, it forces the keypad even if a PIN
     * already exists, and it is passed on to ConfirmActivity.
     */
    private boolean from_main;

    // Internet connection checker
    ConnectionDetector cd;

    /**
     * Decodes a Base64 string into a Bitmap. It returns null if decoding throws.
     * BitmapFactory.decodeByteArray also yields null when the bytes are not a decodable image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        Bitmap bitmap = null;
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return bitmap;
    }

    /**
     * Decides between the keypad and the lock screen before any layout work. initView must run
     * after setContentView, because it looks up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting through Fabric before anything else runs in this
        // activity.
        Fabric.with(this, new Crashlytics());
        from_main = getIntent().getBooleanExtra("from_main", false);

        // The keypad is shown when the stored "pin" value is empty (first setup) or when from_main
        // is true. Otherwise no layout is set at all and control passes to OPENLOCKEDSCREEN.
        if (Utils.getFromUserDefaults(this, "pin").equals("") ||from_main) {
            setContentView(R.layout.first_activity);
            initView();
            // A stored "valid_background" string is decoded as a Base64 image and used as the
            // keypad background.
            if (!Utils.getFromUserDefaults(this, "valid_background").equals("")) {
                Bitmap bitmap = StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background"));
                @SuppressWarnings("deprecation")
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

                lout_main_passcode.setBackgroundDrawable(bitmapDrawable);
            } else {
                // Without a stored custom background, "param_valid_doneimage" is saved as "1" and
                // the bundled applock_0 drawable is used instead.
                Utils.saveToUserDefaults(getApplicationContext(), "param_valid_doneimage", "1");
                lout_main_passcode.setBackgroundResource(R.drawable.applock_0);
            }
        }else{
            OPENLOCKEDSCREEN();
        }
    }

    /* Method to initialize components */
    public void initView() {

        // Binds the ten digit pads, the clear pad, the app icon, the root layout and the four
        // progress dots from first_activity. Every later method assumes these fields are set.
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
        cd = new ConnectionDetector(this);

        // Connectivity is sampled once here and kept in isInternetPresent. Nothing in this class
        // refreshes it later.
        isInternetPresent = cd.isConnectingToInternet();

        // Looks up this app's own launcher icon. If the lookup throws, icon stays null and the
        // ImageView is cleared instead of showing an icon.
        Drawable icon = null;
        try {
            icon = getPackageManager().getApplicationIcon(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ivAppIcon.setImageDrawable(icon);


        // Listeners are attached only after every view field is bound, since each handler touches
        // the dots through FeelDot.
        ButtonClick();
    }

    /**
     * Wires ten digit pads and one clear pad. Every handler follows the same order: release the
     * old player, optionally play a click, vibrate, then update passcode. Changing one digit's
     * behaviour means changing all ten copies.
     */
    private void ButtonClick() {
        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releasing before creating a new player keeps rapid presses from piling up
                // MediaPlayer instances.
                if (mp != null) {
                    mp.release();
                }

                // The click sound plays only when the saved integer "param_valid_sound" equals 1.
                // Vibration below happens regardless of this setting.
                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();

                // Caps entry at four digits. For example, with passcode "123" a press makes it
                // "1234", and FeelDot starts confirmation. Further presses change nothing until
                // the clear pad removes a digit.
                if (passcode.length() != 4) {
                    passcode += "1";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "2";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "3";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "4";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "5";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "6";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }

                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "7";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                // The same four-digit cap, written in inverted form: a press at length 4 does
                // nothing, and any shorter length appends "8".
                if (passcode.length() == 4) {

                } else {
                    passcode += "8";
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

                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                if (passcode.length() != 4) {
                    passcode += "9";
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


                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                // The same inverted four-digit cap as the 8 pad, appending "0" below length 4.
                if (passcode.length() == 4) {

                } else {
                    passcode += "0";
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


                if (Utils.getIntegerFromUserDefaults(FirstActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    mp.start();
                }


                VibrateButton();

                // The clear pad removes only the last digit, through backButtonClick, rather than
                // emptying the whole entry.
                backButtonClick(passcode);


            }
        });
    }

    /**
     * Gives a fixed 100 ms vibration on every keypad press.
     */
    public void VibrateButton() {
        Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vi.vibrate(100);
    }

    /**
     * Drops the last character for any length from 1 to 4. For example, "123" becomes "12", and
     * FeelDot redraws two filled dots. An empty entry is left unchanged. Longer strings cannot
     * reach here, because the digit handlers stop at four.
     */
    private void backButtonClick(String pin1) {

        Log.e("clear", "" + pin1.length());

        if (pin1.length() != 0) {
            if (pin1.length() == 1) {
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
    }

    /**
     * Empties the entry and redraws all four dots as open.
     */
    private void clearButtonClick() {

        passcode = "";
        FeelDot(passcode);
    }


    /**
     * Redraws the dots so that the first n are feel_dot and the rest open_dot, where n is the
     * length of pass. Each branch casts the resources to BitmapDrawable. If anything throws, the
     * catch empties passcode and redraws through the length-0 branch.
     */
    @SuppressWarnings("deprecation")
    private void FeelDot(String pass) {


        Log.i("String Lenght", "" + pass.length());

        // Length 0 shows all four dots open. This is the state after clearing every digit or after
        // a failed redraw.
        if (pass.length() == 0) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.open_dot);
                Bitmap s = ((BitmapDrawable) d).getBitmap();
                img_dot1.setImageBitmap(s);
                img_dot2.setImageBitmap(s);
                img_dot3.setImageBitmap(s);
                img_dot4.setImageBitmap(s);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);

            }
        }
        // Length 1 fills the first dot and leaves the other three open.
        if (pass.length() == 1) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap s = ((BitmapDrawable) d).getBitmap();
                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap s1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(s);
                img_dot2.setImageBitmap(s1);
                img_dot3.setImageBitmap(s1);
                img_dot4.setImageBitmap(s1);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);

            }
        }


        // Length 2 fills the first two dots and leaves dots three and four open.
        if (pass.length() == 2) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap s = ((BitmapDrawable) d).getBitmap();
                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap s1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(s);
                img_dot2.setImageBitmap(s);
                img_dot3.setImageBitmap(s1);
                img_dot4.setImageBitmap(s1);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);

            }
        }
        // Length 3 fills the first three dots and leaves the last one open.
        if (pass.length() == 3) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap s = ((BitmapDrawable) d).getBitmap();
                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap s1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(s);
                img_dot2.setImageBitmap(s);
                img_dot3.setImageBitmap(s);
                img_dot4.setImageBitmap(s1);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);

            }
        }


        // Length 4 fills every dot and then hands off to confirmation.
        if (pass.length() == 4) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap s = ((BitmapDrawable) d).getBitmap();
                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(s);
                img_dot2.setImageBitmap(s);
                img_dot3.setImageBitmap(s);
                img_dot4.setImageBitmap(s);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);

            }

            // Starts ConfirmActivity with request code 1, passing the four digits as "Pin" plus
            // the from_main flag. The digits come from the pass argument, not from the passcode
            // field.
            Intent i1 = new Intent(FirstActivity.this, ConfirmActivity.class);
            Bundle b = new Bundle();
            b.putString("Pin", pass);
            b.putBoolean("from_main", from_main);
            i1.putExtras(b);
            startActivityForResult(i1, 1);
        }
    }

    /**
     * A RESULT_OK for request 1 (PIN confirmed) or request 58 (lock screen passed) finishes this
     * activity. Any other result keeps it open with passcode still holding four digits. In that
     * case further digit presses are ignored until the clear pad shortens the entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {
                finish();
            }
            if (requestCode == 58) {
                Log.e("onactivity result", "true");
                finish();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Picks the lock screen from the saved integer "login_type": 0 opens the PIN lock, 1 the
     * pattern lock, and 3 the gesture lock. Only these three values start anything. Each one
     * passes "from_app" and this app's package name, uses request code 58, and finishes this
     * activity right after launching.
     */
    public void OPENLOCKEDSCREEN() {
        if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 0) {
            Intent pwdIntent = new Intent(this, LockActivity.class);
            pwdIntent.putExtra("from_app", true);
            pwdIntent.putExtra("Packagename", getPackageName());
            startActivityForResult(pwdIntent, 58);
            finish();
        } else if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 1) {

            Intent pwdIntent = new Intent(getApplicationContext(), PatternLockActivity.class);
            pwdIntent.putExtra("from_app", true);
            pwdIntent.putExtra("Packagename", getPackageName());
            startActivityForResult(pwdIntent, 58);
            finish();
        } else if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 3) {

            Intent pwdIntent = new Intent(getApplicationContext(), GestureLockActivity.class);
            pwdIntent.putExtra("from_app", true);
            pwdIntent.putExtra("Packagename", getPackageName());
            startActivityForResult(pwdIntent, 58);
            finish();
        }
    }

    /**
     * Back reports RESULT_OK to whoever started this activity for a result, then closes it,
     * regardless of how much PIN was entered.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the last click player, if one was ever created, so it does not outlive the
        // activity.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
