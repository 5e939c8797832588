/*
 * Shows the same settings screen as a fragment inside a host activity that owns the action bar.
 * onCreateView sets the order: it caches the host, calls init to bind views and maybe hide the
 * hide-app row, calls buttonClick to attach listeners, then copies five stored integer preferences
 * onto the icons and returns the inflated view. Toggle rows write their values back through Utils
 * with the host as Context, and the other rows launch activities or ACTION_VIEW links. A private
 * helper can also store a boolean in a separate preferences file named pref.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytenia.object.AppThemeInfo;
import com.cytenia.utils.Utils;

public class SettingFragment extends Fragment {

    /**
     * The host activity, cached in onCreateView. It serves as the Context for every preference
     * read and write and every Intent built here.
     */
    Activity activity;
    RelativeLayout lout_app1,lout_app2,laout_adfree, lout_edapplock, lout_sound,lout_AppRminder,lout_installalert,lout_cleanup, lout_rate, lout_more, laout_aboutus, hideapp;
    RelativeLayout lout_changeemail,preventUninstall;
    ImageView ivlockunlock,sound, hideappbtn,ivappRminder,ivInstallAlert,ivCleanup,preventBtn;
    ProgressDialog pd;
    AppThemeInfo appThemeInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before init, which casts it to reach the action bar, and before
        // buttonClick, whose handlers use it as Context.
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        init(view);

        buttonClick();

        // Same copy of stored values as in the activity screen. The selected flags of the lock and
        // sound rows are set here because their handlers flip from the flag.
        if (Utils.getIntegerFromUserDefaults(activity, "valid_edapplock") == 0) {
            ivlockunlock.setImageResource(R.drawable.lock_unlock);
            lout_edapplock.setSelected(false);
        } else {
            ivlockunlock.setImageResource(R.drawable.edapplock);
            lout_edapplock.setSelected(true);
        }
        if (Utils.getIntegerFromUserDefaults(activity, "param_valid_sound") == 1) {
            sound.setImageResource(R.drawable.sound_on);
            lout_sound.setSelected(true);
        } else {
            sound.setImageResource(R.drawable.sound_off);
            lout_sound.setSelected(false);
        }
        // The icon mapping matches the click handlers below: 0 shows sound_on for the new-app and
        // cleanup reminders, but sound_off for the install alert.
        if(Utils.getIntegerFromUserDefaults(activity,"new_app_reminder") == 0){
            ivappRminder.setImageResource(R.drawable.sound_on);
        }else{
            ivappRminder.setImageResource(R.drawable.sound_off);
        }
        if(Utils.getIntegerFromUserDefaults(activity,"app_install_alert") == 0){
            ivInstallAlert.setImageResource(R.drawable.sound_off);
        }else{
            ivInstallAlert.setImageResource(R.drawable.sound_on);
        }
        if (Utils.getIntegerFromUserDefaults(activity,"cleanup_reminder") == 0){
            ivCleanup.setImageResource(R.drawable.sound_on);
        }else{
            ivCleanup.setImageResource(R.drawable.sound_off);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Precondition: the host must be an AppCompatActivity with a support action bar installed,
     * because the title is set through it. This method does not look up or configure a toolbar of
     * its own.
     */
    public void init(View view) {
        ((AppCompatActivity) activity).getSupportActionBar().setTitle("Setting");


            lout_app1=(RelativeLayout)view.findViewById(R.id.lout_app1);
            lout_app2=(RelativeLayout)view.findViewById(R.id.lout_app2);
        laout_adfree = (RelativeLayout) view.findViewById(R.id.iv_adfree);
        lout_edapplock = (RelativeLayout) view.findViewById(R.id.lout_edapplock);
        lout_sound = (RelativeLayout) view.findViewById(R.id.lout_sound);
        lout_rate = (RelativeLayout) view.findViewById(R.id.lout_rate);
        lout_more = (RelativeLayout) view.findViewById(R.id.lout_more);
        laout_aboutus = (RelativeLayout) view.findViewById(R.id.laout_aboutus);
        lout_AppRminder = (RelativeLayout) view.findViewById(R.id.lout_AppRminder);
        lout_installalert = (RelativeLayout) view.findViewById(R.id.lout_installalert);
        lout_cleanup = (RelativeLayout) view.findViewById(R.id.lout_cleanup);
        hideapp = (RelativeLayout) view.findViewById(R.id.hideapp);
        lout_changeemail = (RelativeLayout) view.findViewById(R.id.lout_changeemail);
        ivlockunlock = (ImageView) view.findViewById(R.id.ivlockunlock);
        sound = (ImageView) view.findViewById(R.id.sound);
        hideappbtn = (ImageView) view.findViewById(R.id.hideappbtn);
        ivappRminder=(ImageView)view.findViewById(R.id.ivappRminder);
        ivInstallAlert=(ImageView)view.findViewById(R.id.ivInstallAlert);
        ivCleanup=(ImageView)view.findViewById(R.id.ivCleanup);
        // Same manufacturer check as the activity screen: the lowercase literal in sam must appear
        // in the joined string, with the same letter case, for the hide-app row to disappear.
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
     * Registers every row handler. Each toggle saves its new value at once through Utils, using
     * the cached activity as Context.
     */
    public void buttonClick() {

        lout_changeemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChangeEmailActivity.class);
                startActivity(intent);
            }
        });
        lout_cleanup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read, flip and save: stored 1 becomes 0 with sound_on, and any other value
                // becomes 1 with sound_off.
                if (Utils.getIntegerFromUserDefaults(activity,"cleanup_reminder") == 1){
                    Utils.saveIntegerToUserDefaults(activity,"cleanup_reminder",0);
                    ivCleanup.setImageResource(R.drawable.sound_on);
                }else {
                    Utils.saveIntegerToUserDefaults(activity,"cleanup_reminder",1);
                    ivCleanup.setImageResource(R.drawable.sound_off);
                }
            }
        });
        lout_installalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opposite icon mapping to the cleanup row: 1 becomes 0 and shows sound_off, and
                // anything else becomes 1 and shows sound_on.
                if(Utils.getIntegerFromUserDefaults(activity,"app_install_alert") == 1){
                    Utils.saveIntegerToUserDefaults(activity,"app_install_alert",0);
                    ivInstallAlert.setImageResource(R.drawable.sound_off);
                }else {
                    Utils.saveIntegerToUserDefaults(activity,"app_install_alert",1);
                    ivInstallAlert.setImageResource(R.drawable.sound_on);
                }
            }
        });
        lout_AppRminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mapping as the cleanup row: writing 0 shows sound_on.
                if(Utils.getIntegerFromUserDefaults(activity,"new_app_reminder") == 1){
                    Utils.saveIntegerToUserDefaults(activity,"new_app_reminder",0);
                    ivappRminder.setImageResource(R.drawable.sound_on);
                }else {
                    Utils.saveIntegerToUserDefaults(activity,"new_app_reminder",1);
                    ivappRminder.setImageResource(R.drawable.sound_off);
                }
            }
        });
        lout_edapplock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag set in onCreateView decides the direction, not the stored value. A
                // change made elsewhere while this view exists is not seen until the view is
                // created again.
                if (lout_edapplock.isSelected()) {
                    lout_edapplock.setSelected(false);
                    ivlockunlock.setImageResource(R.drawable.lock_unlock);
                    Utils.saveIntegerToUserDefaults(activity, "valid_edapplock", 0);

                } else {
                    lout_edapplock.setSelected(true);
                    ivlockunlock.setImageResource(R.drawable.edapplock);
                    Utils.saveIntegerToUserDefaults(activity, "valid_edapplock", 1);
                }
            }
        });
        lout_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lout_sound.isSelected()) {
                    lout_sound.setSelected(false);
                    sound.setImageResource(R.drawable.sound_off);
                    Utils.saveIntegerToUserDefaults(activity, "param_valid_sound", 0);
                } else {
                    lout_sound.setSelected(true);
                    sound.setImageResource(R.drawable.sound_on);
                    Utils.saveIntegerToUserDefaults(activity, "param_valid_sound", 1);
                }
            }
        });
        lout_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from the host's package name.
                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        lout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.more_from_us);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        laout_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AboutusActivity.class);
                startActivity(intent);
            }
        });
        hideapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched through the host activity, unlike the other rows, which call the
                // fragment's own startActivity.
                Intent intent = new Intent(activity, AppIconHideActivity.class);
                activity.startActivity(intent);
            }
        });

        lout_app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fixed links use the market: scheme and need an installed app that handles
                // it.
                String url = "market://details?id=com.example.gallery";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        lout_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://details?id=com.example.photoframe";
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
     * Writes one boolean under key into the private pref file. commit writes synchronously on the
     * calling thread and returns a success flag that is ignored here. value must be non-null
     * because it is unboxed for putBoolean.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
