/*
 * Shows one switch that hides or shows the app's launcher entry. The switch starts from the ishide
 * flag in the pref file; each change enables or disables the Launcher component and saves the new
 * flag.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

public class AppIconHideActivity extends Activity {

    Switch swHideIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_icon_hide);
        final SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        swHideIcon = (Switch) findViewById(R.id.swHideIcon);
        // Set before the listener is attached, so restoring the saved state does not call
        // setComponentEnabledSetting.
        swHideIcon.setChecked(sharedPreferences.getBoolean("ishide", false));

        swHideIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ComponentName launcher = new ComponentName(AppIconHideActivity.this, "com.torteren.applock.applockpro.Launcher");
                // Disabled when checked; DONT_KILL_APP keeps the running process alive while the
                // component changes.
                getPackageManager().setComponentEnabledSetting(launcher, isChecked ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ishide", isChecked);
                // commit writes synchronously, so the flag is on disk before the handler returns.
                editor.commit();
            }
        });
    }
}
