/*
 * Polls the foreground app every 500 ms on a Timer and starts the lock screen chosen by
 * "login_type" when that app is in the locked set loaded from DataBase in onCreate. The
 * ServicePreference lock/unlock flag is the shared state. While the flag is false, each tick shows
 * the lock screen for a locked app and records it in mLastPackageName. Once the flag is true, it
 * is reset to false as soon as the foreground app is neither that package nor this app.
 * onStartCommand starts the timer, unless an "action" extra other than START arrives, which
 * cancels the timer and stops the service.
 */
package com.lorvirio.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cytenia.utils.DataBase;
import com.cytenia.utils.Utils;
import com.welridor.lock.GestureLockActivity;
import com.patternlock.activity.PatternLockActivity;
import com.torteren.applock.applockpro.LockActivity;

import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class lollipopservice extends Service {

	Context mcontext;

    Timer time;

    ServicePreference servicePreference;

   /**
    * Static field, so its value is shared by every instance in the process.
    */
   public static String mLastPackageName;

   /**
    * Only the keys are used, and each value is true. The map is filled once in onCreate, so apps
    * stored later are not seen until the service is created again.
    */
   HashMap<String,Boolean> mLockedPackages;

	@Override
	public void onCreate() {
		super.onCreate();

		mcontext = this;

        servicePreference = new ServicePreference(getApplicationContext());

        // This empty map is replaced by the result of GetLockApps on the next line.
        mLockedPackages = new HashMap<>();

        mLockedPackages = GetLockApps();

	}

    /*
    * Starts the polling timer, or stops it when the "action" extra is not START.
    * */

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
       // A restarted sticky service can receive a null intent. The catch then leaves action null,
       // which is treated as START.
       try {
            action = intent.getStringExtra("action");
        }catch (Exception e){

        }

        if(action==null){action="START";}

        if(action.equalsIgnoreCase("START")) {
            System.out.println("=======Timertask=="+time);
            // Only one timer exists at a time, so repeated START commands do not add more tasks.
            if(time==null) {
                time = new Timer();//create a new Timer
                TimerTask timerTask = new Timertask();//this is the timerTask executed by Timer
                // The first run comes after 500 ms and then every 500 ms, on the Timer's own
                // thread.
                time.scheduleAtFixedRate(timerTask, 500, 500);// every 500 ms
            }
        }else{
          this.Stoptimerservice();
        }

        Log.e("==>","START_STICKY");

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


    /**
     * Cancels the timer, drops queued tasks and clears the field so a later START creates a fresh
     * timer, then stops the service itself. It does nothing if no timer exists.
     */
    public void Stoptimerservice(){
        try {
            if (time != null) {
                time.cancel();
                time.purge();
                time=null;
                stopService(new Intent(getApplicationContext(),lollipopservice.class));
            }
        }catch (Exception e){}
    }

    public void IsOpenLockScreen(){
        try {
            // Trace: the flag is false and com.x, a locked package, is in front, so the lock
            // screen opens and mLastPackageName becomes com.x. After the flag turns true, nothing
            // happens while com.x or this app is in front. Switching to com.y resets the flag, and
            // the next tick 500 ms later checks com.y.
            if(servicePreference.GetLockUnlockOrNot()==false){
                String PackageName = getForegroundPackage();
                System.out.println("======>>>><<<<<===="+PackageName);
                if(PackageName!=null){
                    if(mLockedPackages.size()>0){
                        boolean locked = mLockedPackages.containsKey(PackageName);
                        if (locked) {
                            Intent intent = GetIntent();
                            if (intent != null) {
                                intent.putExtra("Packagename", PackageName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            // Recorded even when no lock screen intent exists for the current
                            // login_type.
                            mLastPackageName=PackageName;
                        }
                    }
                }
            }else{
                String PackageName = getForegroundPackage();
                System.out.println("=====Unlockk**************========="+mLastPackageName+"===="+PackageName);
                if(mLastPackageName!=null){
                    // This app's own package is excluded so that its lock screen in front does not
                    // count as leaving the locked app.
                    if(!mLastPackageName.equalsIgnoreCase(PackageName) && !PackageName.equalsIgnoreCase(getPackageName())){
                        servicePreference.SetLockUnlock(false);
                        System.out.println("=====Unlockk=========");
                    }
                }else{
                    servicePreference.SetLockUnlock(false);
                }
            }
        }catch (Exception e){}
    }

    private String getForegroundPackage() {
        String currentApp = "NULL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getApplicationContext().getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Same lookup as in AppService1: the last 1,000,000 ms of daily usage stats, keyed by
            // last-used time.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            currentApp = tasks.get(0).topActivity.getPackageName();
        }

        return currentApp;
    }

    public Intent GetIntent(){
        Intent intent = null;
        if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 0) {
            intent = new Intent(getApplicationContext(), LockActivity.class);
            Bundle b = new Bundle();
            // Only the LockActivity intent gets the "num" extra, set to "4".
            b.putString("num", "4");
            intent.putExtras(b);
        } else if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 1) {
            intent = new Intent(getApplicationContext(), PatternLockActivity.class);
        } else if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 3) {
            intent = new Intent(getApplicationContext(), GestureLockActivity.class);
        }

        return intent;
    }
    /**
     * Builds the set from the "packagename" column of the "getapppackage" rows, and duplicate
     * packages collapse into one key. If a read fails, the packages read so far are returned.
     */
    public HashMap<String,Boolean> GetLockApps(){
        HashMap<String,Boolean> applist = new HashMap<>();
        DataBase db = new DataBase(getApplicationContext());
        db.open();
        try {
            Cursor cursor = db.fetchAll("getapppackage");
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                   applist.put(cursor.getString(cursor.getColumnIndex("packagename")),true);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){}
        db.close();

        return  applist;
    }

    public class Timertask extends TimerTask{

        @Override
        public void run() {
        // Each tick delegates to IsOpenLockScreen on the outer service.
        lollipopservice.this.IsOpenLockScreen();
        }
    }

}
