/*
 * Robolectric tests that drive the app end to end. The app list moves apps between its locked and
 * unlocked sections and the two database tables. The lock service starts LockActivity only for a
 * locked app newly in front, and stops without usage access. Package broadcasts update the tables,
 * notify, reset a removed theme and restart the service on boot. The tests share global state
 * (Constant.app_permission and preference files), so waits poll that state until background work
 * catches up.
 */
package com.torteren.applock.applockpro;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytenia.utils.Constant;
import com.cytenia.utils.DataBase;
import com.cytenia.utils.DataBaseNew;
import com.cytenia.utils.Utils;
import com.lorvirio.service.AppInstallNotifyReceiver;
import com.lorvirio.service.AppService1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.torteren.applock.applockpro.TestSupport.HOME;
import static com.torteren.applock.applockpro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list locks and unlocks apps, the service asks for the PIN, package events. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String BANK = "com.example.bank";
    private static final String MAIL = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    /**
     * Starts in the past and rises by one on each front() call, so each faked usage entry is newer
     * than the one before.
     */
    private long clock = System.currentTimeMillis() - 100000;

    @Before
    public void setUp() {
        TestSupport.installHome();
    }

    /** The texts of the list's rows: section headers and app names. */
    private static List<String> rows(RecyclerView list) {
        // Headers and apps are told apart by which text view the row holds: tvHeader for section
        // headers, txtappname otherwise. The order matches adapter positions.
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view per position with no recycled view, so nothing carries over between
            // rows.
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.tvHeader) != null ? row.findViewById(R.id.tvHeader) : row.findViewById(R.id.txtappname);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static void tap(RecyclerView list, String appName) {
        // Finds the row by its text, so the name must be unique among rows; a name not in the list
        // gives index -1.
        View row = list.getAdapter().getView(rows(list).indexOf(appName), null, list);
        // The click target is lout_app inside the row, not the row view itself.
        row.findViewById(R.id.lout_app).performClick();
    }

    /** The app's rows in getapppackage, "/", and its flag in the app list table ("-" when absent). */
    private String tables(String pkg) {
        DataBase db = new DataBase(app).open();
        Cursor locked = db.fetchAll("getapppackage");
        int n = 0;
        while (locked.moveToNext()) {
            // Counts every matching row, so locking an app twice would show as 2.
            n += pkg.equals(locked.getString(1)) ? 1 : 0;
        }
        locked.close();
        db.close();
        DataBaseNew list = new DataBaseNew(app).open();
        Cursor row = list.getPackageList(pkg);
        // For example, "1/1" means one getapppackage row and flag "1", and "0/-" means neither
        // table has the app.
        String flag = row.moveToFirst() ? row.getString(2) : "-";
        row.close();
        list.close();
        return n + "/" + flag;
    }

    @Test
    public void appListLocksAndUnlocksApps() {
        TestSupport.installApp("com.example.zeta", "Zeta");
        TestSupport.installApp(BANK, "Bank");
        TestSupport.installApp("com.example.alpha", "Alpha");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list_apps);
        // The list is filled in the background, so the test polls until the adapter is set.
        waitFor(() -> list.getAdapter() != null);
        // Each header counts the apps below it, and apps are sorted by name whatever the install
        // order: Zeta was installed first.
        assertEquals(Arrays.asList("3 Unlock Application", "Alpha", "Bank", "Zeta"), rows(list));
        // "0/0": no row in getapppackage, and flag "0" in the app list table.
        assertEquals("0/0", tables(BANK));

        tap(list, "Bank");
        List<String> lockedBank = Arrays.asList("1 Locked Application", "Bank", "2 Unlock Application", "Alpha", "Zeta");
        // After the tap, Bank sits under its own locked header, and the unlocked header counts the
        // remaining two.
        assertEquals(lockedBank, rows(list));
        assertEquals("1/1", tables(BANK));

        // reopened from the menu, the list is built from the database
        ((ListView) main.findViewById(R.id.lvMenu)).performItemClick(null, 0, 0);
        // A different RecyclerView instance proves the fragment was replaced, not just the old
        // list reread.
        waitFor(() -> main.findViewById(R.id.list_apps) != list);
        RecyclerView reopened = main.findViewById(R.id.list_apps);
        assertEquals(lockedBank, rows(reopened));
        tap(reopened, "Bank");
        // Unlocking from the rebuilt list restores the original order, and both tables return to
        // "0/0".
        assertEquals(Arrays.asList("3 Unlock Application", "Alpha", "Bank", "Zeta"), rows(reopened));
        assertEquals("0/0", tables(BANK));
    }

    @Test
    public void leavingTheListDuringTheFirstScanStillFillsIt() {
        TestSupport.installApp(BANK, "Bank");
        List<Runnable> scans = new ArrayList<>();
        // AsyncTasks are queued in scans instead of run, so the first app scan is held until after
        // the list screen is left.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lvMenu)).performItemClick(null, 9, 9);
        // Menu position 9 (Settings) has replaced the list while its scan is still queued; idling
        // runs that fragment transaction.
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the held scans after the list fragment is gone; the following idle delivers their
        // results on the main thread.
        scans.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Bank still reaches the app list table with flag 0, so the scan fills the table even
        // though its screen was left.
        assertEquals("0/0", tables(BANK));
    }

    /** Puts the package in front, as the usage stats report it (null: the name can't be read). */
    private void front(String pkg) {
        // All three timestamps share t, so each entry is one distinct moment later than every
        // earlier entry.
        long t = ++clock;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(t).setLastTimeStamp(t).setLastTimeUsed(t).build());
    }

    /** Waits until the service's loop has gone round fully at least once (each round clears app_permission). */
    private static void fullRound() {
        // Done twice because the first wait may be met by a round already under way when the flag
        // was reset; the second wait covers a round that started after it.
        for (int i = 0; i < 2; i++) {
            Constant.app_permission = -1;
            waitFor(() -> Constant.app_permission == 0);
        }
    }

    private boolean lock(String value) {
        // A missing value reads as "", which matches neither "True" nor "False".
        return value.equals(pref.getString("Lock", ""));
    }

    @Test
    public void lockServiceAsksForThePinOfALockedAppInFront() {
        ShadowApplication shadowApp = shadowOf(app);
        // The PIN that the lock screen is given near the end of the test.
        Utils.saveToUserDefaults(app, "pin", "1234");
        DataBase db = new DataBase(app).open();
        // Locks both apps by writing their getapppackage rows directly with flag "1".
        for (String pkg : new String[]{BANK, MAIL}) {
            ContentValues values = new ContentValues();
            values.put("packagename", pkg);
            values.put("flag", "1");
            db.insert("getapppackage", values);
        }
        db.close();

        // Reset to -1 so the wait only passes on a value the service itself sets.
        Constant.app_permission = -1; // no usage stats at all (no usage access): the service stops
        Robolectric.buildService(AppService1.class).create();
        waitFor(() -> Constant.app_permission == 1);

        front(HOME); // home in front: "Lock" = "False", the next locked app asks
        // A second service, created now that usage data exists, keeps running.
        Robolectric.buildService(AppService1.class).create();
        waitFor(() -> lock("False"));
        front("com.example.notes"); // an unlocked app: no lock screen
        fullRound();
        Utils.saveIntegerToUserDefaults(app, "valid_edapplock", 1); // lock switched off in settings
        front(BANK);
        // With the lock switched off, Bank in front only sets "Lock" to "True" and starts no lock
        // screen, as checked below.
        waitFor(() -> lock("True"));
        front(HOME);
        waitFor(() -> lock("False"));
        assertNull(shadowApp.getNextStartedActivity());

        Utils.saveIntegerToUserDefaults(app, "valid_edapplock", 0);
        front(BANK);
        // peek leaves the intent queued so the next line can take it and check it.
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BANK, intent.getStringExtra("Packagename"));
        fullRound(); // still in front: not asked again
        assertNull(shadowApp.getNextStartedActivity());
        front(MAIL); // straight on to another locked app: it asks too
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(MAIL, shadowApp.getNextStartedActivity().getStringExtra("Packagename"));

        front(null); // the name can't be read (no usage access): the service stops
        // The service reports 1 again once it has stopped.
        waitFor(() -> Constant.app_permission == 1);

        pref.edit().putString("Lock", "False").commit(); // as home in front leaves it
        // Built from the intent the service sent, so the screen gets BANK under "Packagename".
        LockActivity lockScreen = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        // The four presses must make up the saved PIN for the checks below to hold.
        for (int key : new int[]{R.id.layOne, R.id.laySecond, R.id.layThird, R.id.layFourth}) {
            lockScreen.findViewById(key).performClick();
        }
        assertTrue(lockScreen.isFinishing());
        assertTrue(lock("True"));
        // The right PIN closes the lock screen without starting any other activity.
        assertNull(shadowApp.getNextStartedActivity());
    }

    /** Delivers the broadcast as Android does: to the receiver the manifest registers for it (Robolectric's own
     *  sendBroadcast drops the manifest filters' data scheme, so it would never match a package event). */
    private void broadcast(String action, String pkg) {
        // A null package gives an intent with no data, as the boot broadcast needs.
        Intent intent = new Intent(action, pkg == null ? null : Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Checks that the manifest routes this action and data to AppInstallNotifyReceiver before
        // calling it directly.
        assertEquals(AppInstallNotifyReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new AppInstallNotifyReceiver().onReceive(app, intent);
        waitFor(() -> true);
    }

    @Test
    public void packageEventsUpdateTheListAndTheme() {
        TestSupport.installApp(BANK, "Bank");
        Utils.saveToUserDefaults(app, "pin", "1234");
        // Install alerts are switched on, overlays are allowed and a home task is on top; with
        // this setup, the test below expects both a notification and a dialog.
        Utils.saveIntegerToUserDefaults(app, "app_install_alert", 1);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(HOME, HOME + ".Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        broadcast(Intent.ACTION_PACKAGE_ADDED, BANK);
        // Installing alone leaves Bank unlocked: no getapppackage row, flag "0".
        assertEquals("0/0", tables(BANK));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
        // Tapping tvlovck in the receiver's dialog locks Bank in both tables.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvlovck).performClick();
        assertEquals("1/1", tables(BANK));

        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList()); // no task of ours
        app.getSystemService(NotificationManager.class).cancelAll();
        TestSupport.installApp(MAIL, "Mail");
        broadcast(Intent.ACTION_PACKAGE_ADDED, MAIL);
        // Even with no task of the app's own, a new install still posts its notification.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        broadcast(Intent.ACTION_PACKAGE_REMOVED, BANK);
        // "0/-": removing Bank also removes its app list entry.
        assertEquals("0/-", tables(BANK));

        String theme = "com.example.applocktheme.blue";
        Utils.saveThemeType(app, "theme_type", theme);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, theme);
        // Removing the package of the active theme fills pattern_bg and leaves theme_type reading
        // as the app's own package.
        waitFor(() -> !Utils.getFromUserDefaults(app, "pattern_bg").equals(""));
        assertEquals(app.getPackageName(), Utils.getThemeType(app, "theme_type"));

        broadcast(Intent.ACTION_BOOT_COMPLETED, null);
        // The boot broadcast starts AppService1.
        assertEquals(AppService1.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
