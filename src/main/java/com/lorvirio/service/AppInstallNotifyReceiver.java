/*
 * Keeps the app-lock's records in step with package installs, removals and device boot, all driven
 * from one broadcast entry point. On removal it deletes the package's rows from two databases. For
 * theme packages it also marks the theme as not downloaded in a JSON list kept in preferences, and
 * falls back to the built-in theme if the removed one was active. On install it lists the app,
 * records theme packages, and may show an overlay dialog offering to lock the app or post a
 * notification. Every helper and inner task reads the context field that onReceive sets, so they
 * depend on onReceive having run first.
 */
package com.lorvirio.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cytenia.object.ThemeData;
import com.cytenia.utils.DataBase;
import com.cytenia.utils.DataBaseNew;
import com.cytenia.utils.PrefUtils;
import com.cytenia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.applock.applockpro.FirstActivity;
import com.torteren.applock.applockpro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A new instance handles each broadcast, so the fields below only live for one onReceive call and
 * the background tasks it starts.
 */
public class AppInstallNotifyReceiver extends BroadcastReceiver {

    /**
     * Null until onReceive stores the receiver's context here; dialogs, database helpers,
     * getDrawable and both AsyncTasks read it.
     */
    Context context;
    Gson gson = new Gson();
    /**
     * The theme list decoded from preferences; each theme branch overwrites it, edits it in place
     * and writes it back as JSON.
     */
    ArrayList<ThemeData> appDatas;

    /**
     * Schedules AppService1 to start repeatedly through AlarmManager, first right away and then
     * every interval. Nothing happens below KitKat, and any exception is swallowed, so callers get
     * no sign of failure.
     */
    public static void startAlarmService(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent alarmIntent = new Intent(context, AppService1.class);
                // Request code 0 and flags 0 give the same PendingIntent on every call, so a
                // repeated call replaces the existing alarm rather than adding another.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, 0);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The interval is in milliseconds.
                int interval = 500;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Branches on the broadcast action string; the code expects a non-null action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            Uri data = intent.getData();
            // For a data URI of "package:com.example.app" the scheme-specific part is
            // "com.example.app".
            String removedPackageName = data.getEncodedSchemeSpecificPart();
            DataBase db = new DataBase(context);
            db.open();
            // Builds a clause like packagename='com.example.app' and flag=1. sqlEscapeString adds
            // the quotes and doubles any quote inside the name, and only rows with flag 1 are
            // deleted.
            String where = "packagename" + "=" + DatabaseUtils.sqlEscapeString(removedPackageName) + " and " + "flag" + "=" + "1";
            db.delete("getapppackage", where);
            db.close();

            DataBaseNew db1 = new DataBaseNew(context);
            db1.open();
            db1.delete(removedPackageName);
            db1.close();


            // The test is a substring match against the theme_packagename resource, so any package
            // whose name contains it is handled as a theme.
            if (removedPackageName.contains(context.getResources().getString(R.string.theme_packagename))) {
                ThemeData themeData1 = new ThemeData();
                Type listType = new TypeToken<List<ThemeData>>() {
                }.getType();


                // An empty stored string means no theme list exists yet, so there is nothing to
                // mark.
                if (!PrefUtils.getTheme(context).equals("")) {

                    appDatas = gson.fromJson(PrefUtils.getTheme(context), listType);

                    // mark the removed theme as no longer downloaded
                    themeData1.setPackagename(removedPackageName);
                    // The lookup depends on ThemeData.equals matching a probe that carries only
                    // the package name.
                    if (appDatas.indexOf(themeData1) != -1) {
                        int pos = appDatas.indexOf(themeData1);

                        // The entry is replaced by a fresh object that carries over only the
                        // banner image, banner name, package name and theme id, with is_download
                        // set to false.
                        ThemeData themeData = new ThemeData();
                        themeData.setIs_download(false);
                        themeData.setBanner_img(appDatas.get(pos).getBanner_img());
                        themeData.setBanner_name(appDatas.get(pos).getBanner_name());
                        themeData.setPackagename(appDatas.get(pos).getPackagename());
                        themeData.setTheme_id(appDatas.get(pos).getTheme_id());

                        // Removing and re-inserting at the same index keeps the list order, which
                        // the stored JSON preserves.
                        appDatas.remove(pos);
                        appDatas.add(pos, themeData);

                    }
                    // The list is re-serialized even when no entry matched, which writes back the
                    // same content.
                    PrefUtils.setTheme(context, gson.toJson(appDatas));
                }


                // the active theme was uninstalled, fall back to the default one
                if (Utils.getThemeType(context, "theme_type").equals(removedPackageName)) {
                    // Resets the theme preferences on a background thread; the theme_type value
                    // compared above is the one ApplyThemeAsync stores.
                    new ApplyDefaultThemeAsync(removedPackageName).execute();
                }


            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            Drawable icon = null;
            String appname = null;

            // Same URI layout as in the removal branch.
            String installedPackageName = intent.getData().getEncodedSchemeSpecificPart();

            try {
                // If the package can't be found, icon and appname stay null for all later steps.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(installedPackageName, 0);
                icon = context.getPackageManager().getApplicationIcon(ai);
                appname = (String) context.getPackageManager().getApplicationLabel(ai);


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            Intent i = new Intent(Intent.ACTION_MAIN);
            PackageManager localPackageManager = context.getPackageManager();
            i.addCategory(Intent.CATEGORY_HOME);
            // Resolves the package of the default home activity, so installing the current
            // launcher does not add it to the app list.
            String homePackage = localPackageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;

            // the launcher itself is not added to the app list
            if (!installedPackageName.equals(homePackage)) {

                DataBaseNew db = new DataBaseNew(context);
                db.open();
                // Single quotes in the label become '^' before storage; for example, "Bob's App"
                // is stored as "Bob^s App".
                db.inserAppList(installedPackageName, "0", appname.replaceAll("'", "^"), "1");
                db.close();
            }

            // Theme installs update the same preference list that the removal branch edits.
            if (installedPackageName.contains(context.getResources().getString(R.string.theme_packagename))) {
                Log.e("packagename", "" + "true" + installedPackageName);
                ThemeData themeData1 = new ThemeData();
                Type listType = new TypeToken<List<ThemeData>>() {
                }.getType();

                if (!PrefUtils.getTheme(context).equals("")) {

                    appDatas = gson.fromJson(PrefUtils.getTheme(context), listType);
                    themeData1.setPackagename(installedPackageName);
                    // Known theme: it is rebuilt with is_download true, keeping its position, as
                    // in the removal branch.
                    if (appDatas.indexOf(themeData1) != -1) {
                        int pos = appDatas.indexOf(themeData1);

                        ThemeData themeData = new ThemeData();
                        themeData.setIs_download(true);
                        themeData.setBanner_img(appDatas.get(pos).getBanner_img());
                        themeData.setBanner_name(appDatas.get(pos).getBanner_name());
                        themeData.setPackagename(appDatas.get(pos).getPackagename());
                        themeData.setTheme_id(appDatas.get(pos).getTheme_id());


                        appDatas.remove(pos);
                        appDatas.add(pos, themeData);

                    } else {

                        // Unknown theme: it gets theme_id "1", banner image "banner" and the app
                        // label as its name. It is appended only if the package really has a
                        // drawable named "banner", so a matching name without that resource leaves
                        // the list unchanged.
                        ThemeData themeData = new ThemeData();
                        themeData.setIs_download(true);
                        themeData.setBanner_img("banner");
                        themeData.setBanner_name(appname);
                        themeData.setTheme_id("1");
                        themeData.setPackagename(installedPackageName);

                        Log.e("data added","true");

                        if (getDrawable(installedPackageName,"banner") != null) {
                            appDatas.add(themeData);
                        }
                    }
                    PrefUtils.setTheme(context, gson.toJson(appDatas));
                } else {
                    // No stored list yet: it is seeded with an entry for this app itself, theme_id
                    // "0" named "default", before the new theme is considered.
                    appDatas = new ArrayList<>();


                    ThemeData themeData2 = new ThemeData();
                    themeData2.setPackagename(context.getPackageName());
                    themeData2.setTheme_id("0");
                    themeData2.setBanner_name("default");
                    themeData2.setBanner_img(context.getString(android.R.string.cancel));
                    themeData2.setIs_download(true);
                    appDatas.add(themeData2);

                    ThemeData themeData = new ThemeData();
                    themeData.setIs_download(true);
                    themeData.setBanner_img("banner");
                    themeData.setBanner_name(appname);
                    themeData.setTheme_id("1");
                    themeData.setPackagename(installedPackageName);

                    Log.e("data added","true");

                    // The same "banner" presence test as above applies, so the seeded list may end
                    // up with only the default entry.
                    if (getDrawable(installedPackageName,"banner") != null) {
                        appDatas.add(themeData);
                    }


                    PrefUtils.setTheme(context, gson.toJson(appDatas));

                }
            }

            // The lock prompt needs all of these: the package is not this app, a "pin" value is
            // stored, "new_app_reminder" is 0, the device runs Android M or later with overlay
            // permission, and the package is not a theme. Below M no prompt appears.
            if (!installedPackageName.equalsIgnoreCase(context.getPackageName())) {
                if (Utils.getFromUserDefaults(context, "pin").equals("")) {

                } else if (Utils.getIntegerFromUserDefaults(context, "new_app_reminder") != 0) {
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(context)) {
                            if (!installedPackageName.contains(context.getResources().getString(R.string.theme_packagename))) {
                                addMessageDialogue(installedPackageName, appname, icon);
                            }
                        }
                    }
                }
            }


            // The alert is posted only when "app_install_alert" is 1 and this app's own task is
            // not on top. getRunningTasks(1) returns at most the topmost task, and an empty result
            // also counts as "not on top".
            if (Utils.getIntegerFromUserDefaults(context, "app_install_alert") == 1) {
                if (!installedPackageName.equals(context.getPackageName())) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    if (taskInfo.isEmpty() || !taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                        // Id 12 is fixed, so each new install alert replaces the previous one
                        // rather than stacking.
                        displayNotification("Protected by " + context.getResources().getString(R.string.app_name), appname + " is safe", "hello", 12);
                    }
                }

            }


        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            // After boot the service starts at once, and the repeating alarm then keeps restarting
            // it.
            context.startService(new Intent(context, AppService1.class));
            startAlarmService(context);

        }
    }

    /**
     * Shows a "Lock <app>?" prompt from the receiver. "Later" only closes it; "Lock" records the
     * package in both databases before closing.
     */
    private void addMessageDialogue(final String packagename, String appname, Drawable icondrawable) {
        final Dialog dialog = new Dialog(context);
        // A receiver has no activity window to attach to, so the dialog needs a system-alert
        // window type; this is why the caller checks overlay permission first.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dailogue_addmessage);
        TextView tvAppName = (TextView) dialog.findViewById(R.id.tvAppNmae);
        TextView tvlater = (TextView) dialog.findViewById(R.id.tvlater);
        TextView tvLock = (TextView) dialog.findViewById(R.id.tvlovck);
        ImageView ivappicon = (ImageView) dialog.findViewById(R.id.ivappicon);
        ivappicon.setImageDrawable(icondrawable);
        tvAppName.setText("Lock " + appname + "?");
        tvlater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // This row (the package name with flag "1") has the same shape the removal branch
                // deletes, so uninstalling the app clears it.
                ContentValues values = new ContentValues();
                values.put("packagename", packagename);
                values.put("flag", "1");

                DataBase db = new DataBase(context);
                db.open();
                db.insert("getapppackage", values);
                db.close();

                DataBaseNew db1 = new DataBaseNew(context);
                db1.open();
                // Marks the app-list entry that the install branch inserted with "0" as its second
                // value.
                db1.updateAppList(packagename, "1");
                db1.close();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before applying a theme package. OK starts ApplyThemeAsync for that
     * package and Cancel only closes the dialog. Because the dialog can't be cancelled, the back
     * key and outside taps do nothing.
     */
    public void applyTheme(final String packagename) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.lout_changetheme, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new ApplyThemeAsync(packagename).execute();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        // Uses the same system-alert window type as addMessageDialogue, since the context is not
        // an activity.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    /**
     * Builds a notification with a custom layout that opens FirstActivity. The number argument is
     * the notification id, so a repeated id replaces the earlier notification.
     */
    @SuppressWarnings("deprecation")
    public void displayNotification(String message, String title, String appname, int number) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, FirstActivity.class);
        notificationIntent.putExtra("m_type", "12");
        // SINGLE_TOP with CLEAR_TOP reuses a running FirstActivity instead of stacking a new one.
        // FLAG_UPDATE_CURRENT with request code 0 refreshes the extras on the shared
        // PendingIntent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.iv_notification_icon).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_MAX).setAutoCancel(true).build();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.appinstall_custom_notification);
        contentView.setImageViewResource(R.id.image, R.drawable.appicon);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, message);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            contentView.setTextColor(R.id.title, context.getResources().getColor(R.color.black));
            contentView.setTextColor(R.id.text, context.getResources().getColor(R.color.black));
        } else {
            contentView.setTextColor(R.id.title, context.getResources().getColor(R.color.black));
            contentView.setTextColor(R.id.text, context.getResources().getColor(R.color.black));
        }

        // The custom RemoteViews replace the builder's standard content. The OR-ed defaults then
        // add lights, sound and vibration without clearing earlier flags.
        notification.contentView = contentView;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotificationManager.notify(number, notification);
    }

    /**
     * Copies 28 bitmaps from a theme package into this app's storage under fixed keys, then
     * records the package as the active theme.
     */
    public class ApplyThemeAsync extends AsyncTask<Void, String, Void> {
        String packagename;

        public ApplyThemeAsync(String packagename) {
            this.packagename = packagename;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Digit images map by number: digital_N_normal is saved as image_N, and
            // digital_N_press below it as image_N_press.
            Utils.saveBitmap(context, "image_0", getDrawable(packagename, "digital_0_normal"));
            Utils.saveBitmap(context, "image_1", getDrawable(packagename, "digital_1_normal"));
            Utils.saveBitmap(context, "image_2", getDrawable(packagename, "digital_2_normal"));
            Utils.saveBitmap(context, "image_3", getDrawable(packagename, "digital_3_normal"));
            Utils.saveBitmap(context, "image_4", getDrawable(packagename, "digital_4_normal"));
            Utils.saveBitmap(context, "image_5", getDrawable(packagename, "digital_5_normal"));
            Utils.saveBitmap(context, "image_6", getDrawable(packagename, "digital_6_normal"));
            Utils.saveBitmap(context, "image_7", getDrawable(packagename, "digital_7_normal"));
            Utils.saveBitmap(context, "image_8", getDrawable(packagename, "digital_8_normal"));
            Utils.saveBitmap(context, "image_9", getDrawable(packagename, "digital_9_normal"));
            Utils.saveBitmap(context, "image_0_press", getDrawable(packagename, "digital_0_press"));
            Utils.saveBitmap(context, "image_1_press", getDrawable(packagename, "digital_1_press"));
            Utils.saveBitmap(context, "image_2_press", getDrawable(packagename, "digital_2_press"));
            Utils.saveBitmap(context, "image_3_press", getDrawable(packagename, "digital_3_press"));
            Utils.saveBitmap(context, "image_4_press", getDrawable(packagename, "digital_4_press"));
            Utils.saveBitmap(context, "image_5_press", getDrawable(packagename, "digital_5_press"));
            Utils.saveBitmap(context, "image_6_press", getDrawable(packagename, "digital_6_press"));
            Utils.saveBitmap(context, "image_7_press", getDrawable(packagename, "digital_7_press"));
            Utils.saveBitmap(context, "image_8_press", getDrawable(packagename, "digital_8_press"));
            Utils.saveBitmap(context, "image_9_press", getDrawable(packagename, "digital_9_press"));
            Utils.saveBitmap(context, "open_dot", getDrawable(packagename, "open_dot"));
            Utils.saveBitmap(context, "feel_dot", getDrawable(packagename, "feel_dot"));
            // Renamed keys: del_normal and del_press become clear and clear_selected, wall0 and
            // wall1 become the digit and pattern backgrounds, and pattern_press becomes
            // pattern_active.
            Utils.saveBitmap(context, "clear", getDrawable(packagename, "del_normal"));
            Utils.saveBitmap(context, "clear_selected", getDrawable(packagename, "del_press"));
            Utils.saveBitmap(context, "digit_bg", getDrawable(packagename, "wall0"));
            Utils.saveBitmap(context, "pattern_bg", getDrawable(packagename, "wall1"));
            Utils.saveBitmap(context, "pattern_normal", getDrawable(packagename, "pattern_normal"));
            Utils.saveBitmap(context, "pattern_active", getDrawable(packagename, "pattern_press"));

            // theme_type is written only after all the bitmaps are saved. The removal branch
            // compares it with the removed package to decide whether to fall back. The saved image
            // position and wallpaper name are cleared as well.
            Utils.saveThemeType(context, "theme_type", packagename);
            Utils.savePosition(context, "img", "");
            Utils.saveWallPaperName(context, "wallpapaer_name", "");

            Log.e("packagename", "" + packagename);

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }
    }

    /**
     * Reverts to the built-in look. It sets theme_type to this app's own package and uses the
     * applock_0 drawable for both the digit and the pattern backgrounds. The digit and pattern
     * images saved by ApplyThemeAsync are not replaced here.
     */
    public class ApplyDefaultThemeAsync extends AsyncTask<Void, String, Void> {
        String packagename;

        public ApplyDefaultThemeAsync(String packagename) {
            this.packagename = packagename;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Utils.saveThemeType(context, "theme_type", context.getPackageName());
            // getResourceEntryName returns the bare entry name, here "applock_0", which is stored
            // as the wallpaper name.
            Utils.saveWallPaperName(context, "wallpapaer_name", context.getResources().getResourceEntryName(R.drawable.applock_0));
            Utils.saveBitmap(context, "digit_bg", BitmapFactory.decodeResource(context.getResources(), R.drawable.applock_0));
            Utils.saveBitmap(context, "pattern_bg", BitmapFactory.decodeResource(context.getResources(), R.drawable.applock_0));
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

    }

    /**
     * Loads a drawable by name from another installed package and returns its bitmap. It returns
     * null in three cases: the package is missing, getIdentifier returns 0 for an unknown name, or
     * the drawable is not a BitmapDrawable, which the caught ClassCastException covers. The
     * install branch relies on the null result to test whether "banner" exists.
     */
    public Bitmap getDrawable(String packageName, String drawableName) {
        Drawable drawable = null;
        Bitmap bitmap = null;
        int resID = 0;
        try {
            PackageManager manager = context.getPackageManager();
            Resources resources = manager.getResourcesForApplication(packageName);
            resID = resources.getIdentifier(drawableName, "drawable", packageName);
            Log.d("tag", "resID = " + resID);
            if (resID != 0) {
                drawable = resources.getDrawable(resID);
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            Log.d("tag", "resID = " + resID);
        } catch (PackageManager.NameNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Resolves a drawable name in another package and returns its entry name, or null if the
     * package is not installed. An unknown name gives id 0, and getResourceEntryName(0) then
     * throws Resources.NotFoundException, which is not caught here and reaches the caller.
     */
    public String getDrawableName(String packageName, String drawableName) {
        int resID = 0;
        String d_name = null;
        try {
            PackageManager manager = context.getPackageManager();
            Resources resources = manager.getResourcesForApplication(packageName);
            resID = resources.getIdentifier(drawableName, "drawable", packageName);
            d_name = resources.getResourceEntryName(resID);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d_name;
    }
}
