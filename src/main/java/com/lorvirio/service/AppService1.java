/*
 * Runs a background thread that polls about once a second for the app in the foreground and opens
 * the lock screen when that app's package is stored in the DataBase "getapppackage" rows. The lock
 * screen activity is chosen from the stored "login_type" value, and the package name is passed to
 * it as the "Packagename" extra. The string preference "Lock" and the lockedPackage field are the
 * shared state between compareForHomeButton and the loop. When the launcher is in front, Lock is
 * reset to "False", which lets the same app be locked again the next time it opens. onDestroy
 * interrupts the thread and starts the service again.
 */
package com.lorvirio.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cytenia.utils.Constant;
import com.cytenia.utils.DataBase;
import com.cytenia.utils.Utils;
import com.welridor.lock.GestureLockActivity;
import com.patternlock.activity.PatternLockActivity;
import com.torteren.applock.applockpro.LockActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppService1 extends Service {
    ActivityManager activityManager;
    static final String MY_ACTION = "MY_ACTION";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final int REQ_ENTER_PATTERN = 2;
    Context mcontext;
    /**
     * Worker that executes LockerThread.run; it is started in onCreate and interrupted in
     * onDestroy.
     */
    Thread lockerThread;
    /**
     * Package that last triggered the lock screen; together with the Lock preference it keeps the
     * loop from relaunching the lock screen every second while that app stays in front.
     */
    String lockedPackage;
    public AppService1() {

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The worker thread reads context and mcontext, so both must be set before the thread is
        // started below.
        context=this;
        mcontext=context;
        lockerThread = new Thread(new LockerThread());
        lockerThread.start();
    }

    Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts a fresh worker thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lockerThread.interrupt();
        // Starting the service from onDestroy brings it straight back up, with a new thread
        // created in onCreate.
        startService(new Intent(this, AppService1.class));
    }

    Handler handler = new Handler();
    char[] patterndata;

    private void SavePreferences(String key,String value){
        // The same "pref" file is read by LaunchAppDial for its "ishide" flag.
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the next pass of the loop already sees the new value.
        editor.commit();
    }

    private String getpreferences(String key) {

        SharedPreferences sharedPreferences = mcontext.getSharedPreferences("pref", MODE_PRIVATE);

        // A missing key yields "0", which matches neither "True" nor "False". On a first run, the
        // lock check therefore passes only because lockedPackage is still null.
        return sharedPreferences.getString(key,"0");

    }
    /**
     * Returns a one-element array holding the package of the top activity of the most recent task.
     */
    String[] getActivePackagesCompat() {
        final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        final ComponentName componentName = taskInfo.get(0).topActivity;
        final String[] activePackages = new String[1];
        activePackages[0] = componentName.getPackageName();
        return activePackages;
    }
    /**
     * Collects the packages of every process with IMPORTANCE_FOREGROUND; the set drops packages
     * that are shared by several processes.
     */
    String[] getActivePackages() {
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }
    /**
     * Returns true when the foreground package is the default launcher, and sets Lock to "False"
     * if it is not already that value (case ignored). Example: the user unlocks app A, presses
     * home, and Lock becomes "False", so reopening A shows the lock screen again.
     */
    public boolean compareForHomeButton(String packagename, String mpackege) {
        boolean State = false;

        if (packagename.equals(mpackege)) {

            if (!getpreferences("Lock").equalsIgnoreCase("False")) {
                SavePreferences("Lock", "False");
            }
            Log.e("current home page set", "true");
            State = true;
        }
        return State;

    }



    class LockerThread implements Runnable {

        Intent pwdIntent;
        public LockerThread() {

        }
        @Override
        public void run() {
            while (true) {
                Intent pwdIntent = null;

                // A login_type of 0 selects LockActivity, 1 selects PatternLockActivity and 3
                // selects GestureLockActivity.
                if (Utils.getIntegerFromUserDefaults(mcontext, "login_type") == 0) {
                    pwdIntent = new Intent(AppService1.this,
                            LockActivity.class);
                } else if (Utils.getIntegerFromUserDefaults(mcontext, "login_type") == 1) {
                    pwdIntent = new Intent(mcontext,
                            PatternLockActivity.class);
                } else if (Utils.getIntegerFromUserDefaults(mcontext, "login_type") == 3) {
                    pwdIntent = new Intent(mcontext, GestureLockActivity.class);
                }
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                pwdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager mActivityManager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
                String mPackageName;
                // From Lollipop on, the package comes from usage stats; earlier versions read the
                // top task directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPackageName = getForegroundPackage();
                } else {
                    mPackageName = mActivityManager.getRunningTasks(1).get(0).topActivity
                            .getPackageName();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // getForegroundPackage returns "NULL" when usage stats give no entries. In
                    // that case Constant.app_permission becomes 1 and the loop ends, so polling
                    // stops until the service is created again.
                    if (Checkforpackagename(mPackageName) == false) {
                        Constant.app_permission=1;
                        break;
                    } else {
                        Constant.app_permission=0;
                    }
                }
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                intent1.addCategory(Intent.CATEGORY_HOME);
                // Resolves the default HOME activity to learn the launcher's package, which is
                // then compared with the foreground package.
                ResolveInfo resolveInfo = mcontext.getPackageManager()
                        .resolveActivity(intent1,
                                PackageManager.MATCH_DEFAULT_ONLY);
                String currentHomePackage = resolveInfo.activityInfo.packageName;
                DataBase myDb;
                Cursor cursor;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (compareForHomeButton(currentHomePackage, mPackageName)) {

                    }

                    if (getpreferences("Lock").equalsIgnoreCase("True")) {
                        myDb = new DataBase(context);
                        myDb.open();
                        cursor = myDb.fetchAll("getapppackage");
                        cursor.moveToFirst();

                    } else {
                        myDb = new DataBase(context);
                        myDb.open();
                        cursor = myDb.fetchAll("getapppackage");
                        cursor.moveToFirst();
                    }
                }
                else {
                    if (compareForHomeButton(currentHomePackage, mPackageName)) {

                    }

                    myDb = new DataBase(context);
                    myDb.open();
                    cursor = myDb.fetchAll("getapppackage");
                    cursor.moveToFirst();
                }
                // Scans every stored row and compares each package with the foreground one,
                // ignoring case.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (mPackageName
                                    .equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("packagename")))) {
                                // Trace: stored app A comes to the front, Lock becomes "True",
                                // lockedPackage becomes A, and the screen is shown. While A stays
                                // in front both tests fail, so nothing happens. Switching straight
                                // to stored app B passes the second test and shows the screen
                                // again.
                                if (getpreferences("Lock").equalsIgnoreCase(
                                        "False") || !mPackageName.equals(lockedPackage)) {
                                    SavePreferences("Lock", "True");
                                    lockedPackage = mPackageName;
                                    // Lock and lockedPackage are updated even when valid_edapplock
                                    // is nonzero. So an app that was in front while the lock was
                                    // off is not locked until the launcher resets Lock.
                                    int state = Utils.getIntegerFromUserDefaults(AppService1.this,
                                            "valid_edapplock");
                                    if (state == 0) {
                                        pwdIntent.putExtra("Packagename", mPackageName);
                                        mcontext.startActivity(pwdIntent);
                                    }

                                }
                            }

                        } while (cursor.moveToNext());

                    }
                    // A new DataBase is opened on each pass, so both the cursor and the database
                    // are closed on each pass as well.
                    cursor.close();
                    myDb.close();

                } else {
                    cursor.close();
                    myDb.close();
                }
                try {
                    // The loop polls once a second. An interrupt from onDestroy, even one arriving
                    // outside the sleep, makes this sleep throw and ends the loop.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    break;
                }

            }
        }
    }
    public boolean Checkforpackagename(Object mpackege) {
        // Only null and the "NULL" placeholder returned by getForegroundPackage count as no
        // package.
        if (mpackege == null || mpackege.equals("NULL")) {
            return false;
        } else {
            return true;
        }
    }
    private String getForegroundPackage() {
        String currentApp = "NULL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The query window covers the last 1,000,000 ms, about 16.7 minutes, ending now, in
            // daily buckets.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                // Entries are keyed by last-used time, so lastKey gives the most recently used
                // package. Entries with an identical time overwrite each other, and only the last
                // one put survives.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            // Below Lollipop, the process name of the first running process is taken as the
            // foreground app.
            currentApp = tasks.get(0).processName;
        }

        Log.e("adapter", "Current App in foreground is: " + currentApp);
        return currentApp;
    }

}
