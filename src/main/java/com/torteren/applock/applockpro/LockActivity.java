/*
 * Shows a four-digit PIN pad in front of the app whose package name arrives in the launching
 * intent, with that app's icon above the keys. Digit, back and clear keys all edit the shared pin
 * field and then call SetPin, which redraws the four mask slots. When a fourth digit arrives and
 * matches the stored pin, SetPin writes Lock=True to the "pref" preferences and closes the screen.
 * The hardware back key sends the user to the home screen instead of closing the lock. ShowTheme
 * paints saved images onto the background and digit keys once the views are bound.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;

public class LockActivity extends Activity  {

    ImageView ivAppIcon;
    String packagename;
    TextView tvOne,tvSecond,tvThird,tvFour;

    LinearLayout layOne,layTwo,layThree,layFour,layFifth,laySix,laySeven,layEight,layNine,layZero,layBack,layClear;

    /**
     * Holds the digits typed so far, from 0 to 4 characters. Every digit listener, backButtonClick
     * and clearButtonClick replace it and then pass it to SetPin.
     */
    String pin ="";
    private InterstitialAd interstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockactivity);
        // The launching intent must carry the target package under the "Packagename" extra,
        // because initView reads this field to load the icon.
        packagename = getIntent().getExtras().getString("Packagename");
        // initView must run first, since ShowTheme uses the key layouts and SetPin uses the four
        // slot TextViews it binds. SetPin("") starts with all slots blank.
        initView();
        ShowTheme();
        SetPin(pin);
    }

    /* the chosen wallpaper behind the screen and the applied theme's digit images on the keys */
    private void ShowTheme() {
        // Index 0 is the root layout and index i is the key for digit i-1. For example, i=3 reads
        // "image_2" and paints layTwo.
        View[] views = {findViewById(R.id.lockroot), layZero, layOne, layTwo, layThree, layFour, layFifth, laySix, laySeven, layEight, layNine};
        // Digit images are applied only when the stored theme type is something other than this
        // app's own package name. The root wallpaper at index 0 is applied whatever the theme
        // type.
        boolean themed = !Utils.getThemeType(this, "theme_type").equals(getPackageName());
        for (int i = 0; i < views.length; i++) {
            String image = Utils.getFromUserDefaults(this, i == 0 ? "digit_bg" : "image_" + (i - 1));
            // An empty stored string means no image was saved, so that view keeps its layout
            // background.
            if (!image.equals("") && (i == 0 || themed)) {
                views[i].setBackground(new BitmapDrawable(getResources(), FirstActivity.StringToBitMap(image)));
            }
        }
    }

    public void initView(){
        tvOne=findViewById(R.id.tvOne);
        tvSecond=findViewById(R.id.tvSecond);
        tvThird=findViewById(R.id.tvThird);
        tvFour=findViewById(R.id.tvFourth);

        layOne=findViewById(R.id.layOne);
        layTwo=findViewById(R.id.laySecond);
        layThree=findViewById(R.id.layThird);
        layFour=findViewById(R.id.layFourth);
        layFifth=findViewById(R.id.layFifth);
        laySix=findViewById(R.id.laySisxth);
        laySeven=findViewById(R.id.laySeven);
        layEight=findViewById(R.id.layEighth);
        layNine=findViewById(R.id.layNingth);
        layZero=findViewById(R.id.layZero);
        layBack=findViewById(R.id.layBack);
        layClear=findViewById(R.id.layClear);

        layOne.setOnClickListener(onclickListenerOne);
        layTwo.setOnClickListener(onclickListenerSecond);
        layThree.setOnClickListener(onclickListenerThird);
        layFour.setOnClickListener(onclickListenerFourth);
        layFifth.setOnClickListener(onclickListenerFifth);
        laySix.setOnClickListener(onclickListenerSixth);
        laySeven.setOnClickListener(onclickListenerSeventh);
        layEight.setOnClickListener(onclickListenerEight);
        layNine.setOnClickListener(onclickListenerNine);
        layZero.setOnClickListener(onclickListenerZero);
        layBack.setOnClickListener(onclickListenerBack);
        layClear.setOnClickListener(onclickListenerClear);

        ivAppIcon=findViewById(R.id.ivAppIcon);
        try {
            // If the package is not installed, NameNotFoundException is caught and the image view
            // keeps whatever its layout set.
            Drawable icon = getPackageManager().getApplicationIcon(packagename);
            ivAppIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    View.OnClickListener onclickListenerOne = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once four digits are held, further presses are ignored. A wrong code stays on screen
            // until back or clear removes digits. All ten digit listeners follow this same pattern
            // and differ only in the character they append.
            if (pin.length()!=4){
                pin=pin+"1";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerSecond = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"2";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerThird = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"3";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerFourth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"4";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerFifth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"5";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerSixth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"6";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerSeventh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"7";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerEight = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"8";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerNine = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"9";
                SetPin(pin);
            }
        }
    };
    View.OnClickListener onclickListenerZero = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pin.length()!=4){
                pin=pin+"0";
                SetPin(pin);
            }
        }
    };

    View.OnClickListener onclickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current pin so backButtonClick can trim it. backButtonClick writes the
            // shortened value back into the field itself.
            backButtonClick(pin);
        }
    };
    View.OnClickListener onclickListenerClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearButtonClick();
        }
    };



    /**
     * The number of "*" slots shown equals the key length. A key longer than 4 matches no branch
     * and changes nothing, though the digit guards keep the length within 0 to 4.
     */
    private void SetPin(String key){
        if (key.length()==0){
            tvOne.setText("");
            tvSecond.setText("");
            tvThird.setText("");
            tvFour.setText("");
        }else  if (key.length()==1){
            tvOne.setText("*");
            tvSecond.setText("");
            tvThird.setText("");
            tvFour.setText("");
        }else  if (key.length()==2){
            tvOne.setText("*");
            tvSecond.setText("*");
            tvThird.setText("");
            tvFour.setText("");
        }else  if (key.length()==3){
            tvOne.setText("*");
            tvSecond.setText("*");
            tvThird.setText("*");
            tvFour.setText("");
        }else  if (key.length()==4){
            tvOne.setText("*");
            tvSecond.setText("*");
            tvThird.setText("*");
            tvFour.setText("*");
            // The pin is checked only when the fourth digit arrives. It is compared with the value
            // saved under "pin" in user defaults. On a mismatch all four stars stay shown and
            // nothing else happens.
            if (key.equalsIgnoreCase(Utils.getFromUserDefaults(this,"pin"))){
                // Records the successful unlock in the "pref" file before the screen closes.
                SavePreferences("Lock","True");
                // When the lock was opened with from_app=true, MainActivity is started before
                // finishing. Otherwise finish alone removes the lock screen.
                if (getIntent().getBooleanExtra("from_app", false)) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        }

    }
    private void backButtonClick(String pin1){
        Log.e("clear",""+pin1.length());
        // Drops the last digit for lengths 1 to 4, for example "372" becomes "37" and shows two
        // stars. An empty pin is left unchanged.
        if (pin1.length()==0){

        }else  if (pin1.length()==1){
            pin= pin1.substring(0, pin1.length() - 1);
            SetPin(pin);
        }else  if (pin1.length()==2){
            pin=pin1.substring(0, pin1.length() - 1);
            SetPin(pin);
        }else  if (pin1.length()==3){
            pin=pin1.substring(0, pin1.length() - 1);
            SetPin(pin);
        }else  if (pin1.length()==4){
           pin=pin1.substring(0, pin1.length() - 1);
            SetPin(pin);
        }
    }
    private void clearButtonClick(){
        // Empties the entry and blanks all four slots in one step.
        pin="";
        SetPin(pin);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; all other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Launches the home screen as a new task, and returning true consumes the back press, so
        // this activity is not finished by it.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        return true;
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the Lock value is stored before SetPin calls finish.
        editor.commit();
    }

    /**
     * Takes the clicked View as its only argument, the shape needed for a layout onClick handler.
     * It inflates menu_lock and, for any chosen item, shows a short toast naming the item's title.
     */
    public void onPopupButtonClick(View button) {
        PopupMenu popup = new PopupMenu(this, button);
        popup.getMenuInflater().inflate(R.menu.menu_lock, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(LockActivity.this, "Clicked popup menu item " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        popup.show();
    }


}
