/*
 * Builds the settings screen as a stand-alone activity with a toolbar and a back arrow. Five
 * toggle rows show integer preferences as icons and write them back through Utils on every tap;
 * the other rows open activities or ACTION_VIEW links. onCreate sets the order: init binds views
 * and may hide the hide-app row based on the device manufacturer, buttonClick attaches the
 * listeners, and then the stored values are copied onto the icons. A helper can also post the
 * stored email and a code to a configured endpoint, and its response handler shows a toast when
 * the request succeeds.
 */
package com.torteren.applock.applockpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytenia.object.AppThemeInfo;
import com.cytenia.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SettingActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Clickable setting rows. init assigns each one and buttonClick gives each its listener, so
     * every one of them must be bound before buttonClick runs.
     */
    RelativeLayout lout_app1,lout_app2,laout_adfree, lout_edapplock, lout_sound,lout_AppRminder,lout_installalert,lout_cleanup, lout_rate, lout_more, laout_aboutus, hideapp;
    RelativeLayout lout_changeemail;
    /**
     * The icons that show each toggle's current state. The drawable picked for each one is the
     * only visible sign of the stored value.
     */
    ImageView ivlockunlock,sound, hideappbtn,ivappRminder,ivInstallAlert,ivCleanup, hackIv;
    ProgressDialog pd;
    AppThemeInfo appThemeInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);

        // init must run before buttonClick, because every listener registration dereferences a
        // field that init assigns. In the other order the first setOnClickListener call would
        // throw NullPointerException.
        init();

        buttonClick();

        // Copies the stored values onto the icons. For the lock and sound rows the selected flag
        // is also set here, because their click handlers read that flag, not the preference, to
        // decide which way to flip.
        if (Utils.getIntegerFromUserDefaults(this, "valid_edapplock") == 0) {
            ivlockunlock.setImageResource(R.drawable.lock_unlock);
            lout_edapplock.setSelected(false);
        } else {
            ivlockunlock.setImageResource(R.drawable.edapplock);
            lout_edapplock.setSelected(true);
        }
        if (Utils.getIntegerFromUserDefaults(this, "param_valid_sound") == 1) {
            sound.setImageResource(R.drawable.sound_on);
            lout_sound.setSelected(true);
        } else {
            sound.setImageResource(R.drawable.sound_off);
            lout_sound.setSelected(false);
        }
        // The three reminder-style keys use different icon conventions. new_app_reminder and
        // cleanup_reminder show sound_on for 0, while app_install_alert shows sound_on for 1. The
        // click handlers keep the same mapping, so a change on one side needs the matching change
        // on the other.
        if(Utils.getIntegerFromUserDefaults(this,"new_app_reminder") == 0){
            ivappRminder.setImageResource(R.drawable.sound_on);
        }else{
            ivappRminder.setImageResource(R.drawable.sound_off);
        }
        if(Utils.getIntegerFromUserDefaults(this,"app_install_alert") == 0){
            ivInstallAlert.setImageResource(R.drawable.sound_off);
        }else{
            ivInstallAlert.setImageResource(R.drawable.sound_on);
        }
        if (Utils.getIntegerFromUserDefaults(this,"cleanup_reminder") == 0){
            ivCleanup.setImageResource(R.drawable.sound_on);
        }else{
            ivCleanup.setImageResource(R.drawable.sound_off);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Setting");
        // Tapping the up arrow hands RESULT_OK, with no data Intent, to the caller if it started
        // this screen for a result, and then closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                SettingActivity.this.finish();
            }
        });

            lout_app1=(RelativeLayout)findViewById(R.id.lout_app1);
            lout_app2=(RelativeLayout)findViewById(R.id.lout_app2);
        laout_adfree = (RelativeLayout) findViewById(R.id.iv_adfree);
        lout_edapplock = (RelativeLayout) findViewById(R.id.lout_edapplock);
        lout_sound = (RelativeLayout) findViewById(R.id.lout_sound);
        lout_rate = (RelativeLayout) findViewById(R.id.lout_rate);
        lout_more = (RelativeLayout) findViewById(R.id.lout_more);
        laout_aboutus = (RelativeLayout) findViewById(R.id.laout_aboutus);
        lout_AppRminder = (RelativeLayout) findViewById(R.id.lout_AppRminder);
        lout_installalert = (RelativeLayout) findViewById(R.id.lout_installalert);
        lout_cleanup = (RelativeLayout) findViewById(R.id.lout_cleanup);
        hideapp = (RelativeLayout) findViewById(R.id.hideapp);
        lout_changeemail = (RelativeLayout) findViewById(R.id.lout_changeemail);
        ivlockunlock = (ImageView) findViewById(R.id.ivlockunlock);
        sound = (ImageView) findViewById(R.id.sound);
        hideappbtn = (ImageView) findViewById(R.id.hideappbtn);
        ivappRminder=(ImageView)findViewById(R.id.ivappRminder);
        ivInstallAlert=(ImageView)findViewById(R.id.ivInstallAlert);
        ivCleanup=(ImageView)findViewById(R.id.ivCleanup);
        // Joins manufacturer and model with a space. For example, a manufacturer equal to the
        // literal in sam plus a model of X1 gives that literal plus " X1". It contains sam, so the
        // row is hidden. The match is case-sensitive, so the same name in other letter case leaves
        // the row visible.
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        String sam = "samsung";
        Log.e("model no",""+model);
        if (model.contains(sam)){
            hideapp.setVisibility(View.GONE);
        }else{
            hideapp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each toggle handler saves its new value at once, so the state survives leaving the screen
     * without a separate save step.
     */
    public void buttonClick() {

        lout_changeemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ChangeEmailActivity.class);
                startActivity(intent);
            }
        });
        lout_cleanup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored value again on every tap instead of keeping it in a field.
                // Stored 1 saves 0 and shows sound_on. Any other value saves 1 and shows
                // sound_off.
                if (Utils.getIntegerFromUserDefaults(getApplicationContext(),"cleanup_reminder") == 1){
                    Utils.saveIntegerToUserDefaults(getApplicationContext(),"cleanup_reminder",0);
                    ivCleanup.setImageResource(R.drawable.sound_on);
                }else {
                    Utils.saveIntegerToUserDefaults(getApplicationContext(),"cleanup_reminder",1);
                    ivCleanup.setImageResource(R.drawable.sound_off);
                }
            }
        });
        lout_installalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same read-then-flip pattern with the opposite icon: 1 becomes 0 and shows
                // sound_off, and anything else becomes 1 and shows sound_on.
                if(Utils.getIntegerFromUserDefaults(getApplicationContext(),"app_install_alert") == 1){
                    Utils.saveIntegerToUserDefaults(getApplicationContext(),"app_install_alert",0);
                    ivInstallAlert.setImageResource(R.drawable.sound_off);
                }else {
                    Utils.saveIntegerToUserDefaults(getApplicationContext(),"app_install_alert",1);
                    ivInstallAlert.setImageResource(R.drawable.sound_on);
                }
            }
        });
        lout_AppRminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mapping as the cleanup row: writing 0 shows sound_on and writing 1 shows
                // sound_off.
                if(Utils.getIntegerFromUserDefaults(getApplicationContext(),"new_app_reminder") == 1){
                    Utils.saveIntegerToUserDefaults(getApplicationContext(),"new_app_reminder",0);
                    ivappRminder.setImageResource(R.drawable.sound_on);
                }else {
                    Utils.saveIntegerToUserDefaults(getApplicationContext(),"new_app_reminder",1);
                    ivappRminder.setImageResource(R.drawable.sound_off);
                }
            }
        });
        lout_edapplock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag, set in onCreate from the stored value, decides the direction
                // here. If valid_edapplock changes elsewhere while this screen is open, the next
                // tap flips from the flag, not from the new stored value.
                if (lout_edapplock.isSelected()) {
                    lout_edapplock.setSelected(false);
                    ivlockunlock.setImageResource(R.drawable.lock_unlock);
                    Utils.saveIntegerToUserDefaults(SettingActivity.this, "valid_edapplock", 0);

                } else {
                    lout_edapplock.setSelected(true);
                    ivlockunlock.setImageResource(R.drawable.edapplock);
                    Utils.saveIntegerToUserDefaults(SettingActivity.this, "valid_edapplock", 1);
                }
            }
        });
        lout_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag-driven toggle as the lock row: selected means param_valid_sound is 1
                // and the sound_on icon is shown.
                if (lout_sound.isSelected()) {
                    lout_sound.setSelected(false);
                    sound.setImageResource(R.drawable.sound_off);
                    Utils.saveIntegerToUserDefaults(SettingActivity.this, "param_valid_sound", 0);
                } else {
                    lout_sound.setSelected(true);
                    sound.setImageResource(R.drawable.sound_on);
                    Utils.saveIntegerToUserDefaults(SettingActivity.this, "param_valid_sound", 1);
                }
            }
        });
        lout_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store page link from this app's own package name, so the link always
                // points at the installed app's listing.
                String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        lout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lout_more and laout_adfree take their link from string resources, while
                // lout_app1 and lout_app2 use fixed market: URIs. All four pass the URI to
                // whatever app handles ACTION_VIEW for it.
                String url = getString(R.string.more_from_us);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        laout_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutusActivity.class);
                startActivity(intent);
            }
        });
        hideapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AppIconHideActivity.class);
                startActivity(intent);
            }
        });

        lout_app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI can only open if an installed app handles that scheme.
                String url = "market://details?id=com.example.speedtest";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        lout_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://details?id=com.example.blockpuzzle";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        laout_adfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.gift_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
    }

    /**
     * Posts the stored valid_email value and the given code as form parameters to the URL held in
     * R.string.app_hide. The client waits up to 60000 ms before giving up, and
     * ApplicationHideResponseHandler receives the reply.
     */
    private void sendApplicationHide(String code) {
        RequestParams params = new RequestParams();
        params.put("email", Utils.getFromUserDefaults(getApplicationContext(), "valid_email"));
        params.put("code", code);
        Log.e("app hide response", "" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.post(getString(R.string.app_hide), params, new ApplicationHideResponseHandler());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the reply to sendApplicationHide. Only onSuccess adds behaviour, a short toast
     * asking the user to check their email; the other callbacks just call the base class.
     */
    class ApplicationHideResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Toast.makeText(SettingActivity.this, "Please check your email. we sent notification to your email!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    }
}
