/*
 * Main screen. On creation it records the package name, starts the lock service, schedules the
 * install alarm and two daily broadcasts, then builds a ten-entry side menu. showMenu maps each
 * menu position to a screen. Positions 7 and 8 open separate activities and leave the current
 * fragment and title unchanged. Every other position swaps a fragment into the container and sets
 * the toolbar title from the menu item. showMenu(0) runs at the end of onCreate, so the app list
 * shows first.
 */
package com.torteren.applock.applockpro;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytenia.adapter.MenuOptionAdapter;
import com.cytenia.fragment.NewThemeFragment;
import com.cytenia.fragment.NewWallpaperFragment;
import com.cytenia.fragment.OnlineThemeFragment;
import com.cytenia.fragment.OnlineWallpaperFragment;
import com.cytenia.object.OptionMenu;
import com.cytenia.utils.Utils;
import com.lorvirio.service.AppInstallNotifyReceiver;
import com.lorvirio.service.AppService1;
import com.lorvirio.service.CleanNotificationREceiver;
import com.lorvirio.service.onNotificationReceiver;
import com.welridor.lock.SaveGesturePatternLock;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    ListView lvMenu;
    MenuOptionAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.saveToUserDefaults(this, "app_name", getPackageName());
        // Runs on every creation; starting a service that is already running delivers another
        // onStartCommand rather than a second instance.
        startService(new Intent(this, AppService1.class));
        AppInstallNotifyReceiver.startAlarmService(this);
        setDailyAlarm(onNotificationReceiver.class, 1);
        setDailyAlarm(CleanNotificationREceiver.class, 2);

        // The order of this list must match showMenu: index i here is case i there, so adding or
        // moving an entry means changing both.
        ArrayList<OptionMenu> menus = new ArrayList<OptionMenu>();
        menus.add(new OptionMenu("App Lock", R.drawable.lock_unlock));
        menus.add(new OptionMenu("Photo Vault", R.drawable.iv_photo_back));
        menus.add(new OptionMenu("Video Vault", R.drawable.iv_vedio_nodata));
        menus.add(new OptionMenu("Themes", R.drawable.default_banner));
        menus.add(new OptionMenu("Online Themes", R.drawable.default_banner));
        menus.add(new OptionMenu("Wallpapers", R.drawable.default_banner));
        menus.add(new OptionMenu("Online Wallpapers", R.drawable.default_banner));
        menus.add(new OptionMenu("Change Passcode", R.drawable.edapplock));
        menus.add(new OptionMenu("Gesture Lock", R.drawable.edapplock));
        menus.add(new OptionMenu("Settings", R.drawable.sound_on));

        lvMenu = (ListView) findViewById(R.id.lvMenu);
        menuAdapter = new MenuOptionAdapter(this);
        menuAdapter.addAll(menus);
        lvMenu.setAdapter(menuAdapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(position);
            }
        });
        // Also runs when the activity is recreated, for example after rotation, and replaces
        // whatever fragment was restored with the app list.
        showMenu(0);
    }

    private void showMenu(int position) {
        Fragment fragment;
        // Cases 7 and 8 return early, so the title and fragment stay as they were; for example
        // "Change Passcode" (7) starts FirstActivity with from_main set to true.
        switch (position) {
            case 0: fragment = new ListAppFragment(); break;
            case 1: fragment = new PhotoLockDirFragment(); break;
            case 2: fragment = new VideoLockfragment(); break;
            case 3: fragment = new NewThemeFragment(); break;
            case 4: fragment = new OnlineThemeFragment(); break;
            case 5: fragment = new NewWallpaperFragment(); break;
            case 6: fragment = new OnlineWallpaperFragment(); break;
            case 7:
                Intent intent = new Intent(this, FirstActivity.class);
                intent.putExtra("from_main", true);
                startActivity(intent);
                return;
            case 8:
                startActivity(new Intent(this, SaveGesturePatternLock.class));
                return;
            // Position 9, "Settings", lands here, as would any other index.
            default: fragment = new SettingFragment(); break;
        }
        // The title comes from the adapter item at the same position; for example, position 4
        // gives "Online Themes".
        getSupportActionBar().setTitle(menuAdapter.getItem(position).title);
        // replace() drops the fragment that was there. Without addToBackStack, Back leaves the
        // activity instead of returning to the previous screen.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void setDailyAlarm(Class<?> receiver, int requestCode) {
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with the same request code and
        // receiver. Setting an alarm with it replaces the earlier alarm, so each launch
        // reschedules one alarm instead of stacking another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, new Intent(this, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first broadcast comes one day from now, then every
        // INTERVAL_DAY (24 hours); from Android 4.4 on, repeating alarms are inexact.
        manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
