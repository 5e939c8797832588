/*
 * Tests the settings page of MainActivity and what it opens, the hidden launcher icon and the
 * daily reminders. setUp installs a home app and builds one MainActivity that the helpers share.
 * openSettings opens the page by menu position, click and icon act on its views, and started takes
 * the next activity intent it recorded, so each call consumes one. The toggle test walks five
 * parallel tables, where index i gives one setting's row, preference key, image view and the
 * drawables for its two states. dialSecretCode and fireDailyAlarm deliver a broadcast and alarms
 * the way the system would, then let the main looper run them.
 */
package com.torteren.applock.applockpro;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytenia.utils.Utils;
import com.lorvirio.service.CleanNotificationREceiver;
import com.lorvirio.service.onNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and what it starts, the hidden icon, the reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * These are the clickable rows. The same index in KEYS, ICONS, ICON_ON and ICON_OFF describes
     * the same setting, so the five arrays must keep one order and one length.
     */
    private static final int[] TOGGLES = {R.id.lout_edapplock, R.id.lout_sound, R.id.lout_AppRminder,
            R.id.lout_installalert, R.id.lout_cleanup};
    private static final String[] KEYS = {"valid_edapplock", "param_valid_sound", "new_app_reminder",
            "app_install_alert", "cleanup_reminder"};
    private static final int[] ICONS = {R.id.ivlockunlock, R.id.sound, R.id.ivappRminder, R.id.ivInstallAlert, R.id.ivCleanup};
    /**
     * These drawables are shown when the key holds 1. For the app reminder and cleanup rows that
     * is sound_off, with sound_on shown when off, the reverse of the sound and install-alert rows.
     */
    private static final int[] ICON_ON = {R.drawable.edapplock, R.drawable.sound_on, R.drawable.sound_off,
            R.drawable.sound_on, R.drawable.sound_off};
    private static final int[] ICON_OFF = {R.drawable.lock_unlock, R.drawable.sound_off, R.drawable.sound_on,
            R.drawable.sound_off, R.drawable.sound_on};

    /**
     * Used for system services, preferences and broadcasts that belong to the application rather
     * than to the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.installHome();
        // Built after installHome, so the home app is already in the package manager when
        // MainActivity starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void openSettings() {
        ((ListView) main.findViewById(R.id.lvMenu)).performItemClick(null, 9, 9);
        // The menu click queues the settings fragment's transaction on the main looper. Idling
        // lets it attach and inflate before views are looked up on main.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private int icon(int id) {
        // Reads the resource id Robolectric recorded when the drawable was loaded, so assertions
        // compare it against R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent started() {
        // Returns and removes the next intent main recorded as started, or null if there is none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void togglesChangeTheirValueAndKeepItOnReopening() {
        openSettings();
        // The first pass runs from a fresh install: every row shows its off drawable, and a click
        // stores 1 and switches the drawable. Each assertion is labelled with its key.
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(KEYS[i], ICON_OFF[i], icon(ICONS[i]));
            click(TOGGLES[i]);
            assertEquals(KEYS[i], 1, Utils.getIntegerFromUserDefaults(main, KEYS[i]));
            assertEquals(KEYS[i], ICON_ON[i], icon(ICONS[i]));
        }
        // Reopening the page builds the rows from stored values, so they must show the on
        // drawables; a click now stores 0.
        openSettings();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(KEYS[i], ICON_ON[i], icon(ICONS[i]));
            click(TOGGLES[i]);
            assertEquals(KEYS[i], 0, Utils.getIntegerFromUserDefaults(main, KEYS[i]));
        }
        // A third opening must show every row off again, proving that a stored 0 is read back as
        // off.
        openSettings();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(KEYS[i], ICON_OFF[i], icon(ICONS[i]));
        }
    }

    @Test
    public void settingsPageIsRestoredWithTheScreen() {
        // Uses its own controller so the activity can be recreated. The field is replaced so
        // openSettings acts on this instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        openSettings();
        // Recreating with the settings page open must produce a MainActivity again without
        // throwing.
        controller.recreate();
        assertEquals(MainActivity.class, controller.get().getClass());
    }

    @Test
    public void pagesAboutAndChangeEmail() {
        openSettings();
        int[] links = {R.id.lout_rate, R.id.lout_more, R.id.iv_adfree};
        // Parallel to links: the store page for this package, then two URLs from string resources.
        String[] urls = {"https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                main.getString(R.string.more_from_us), main.getString(R.string.gift_url)};
        for (int i = 0; i < links.length; i++) {
            // Each link must start a VIEW intent for its URL, and started() consumes it before the
            // next click.
            click(links[i]);
            Intent page = started();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(urls[i], page.getDataString());
        }

        click(R.id.laout_aboutus);
        // The About page is built from the very intent the click started.
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, started()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        // A saved address must prefill the change-email field.
        Utils.saveToUserDefaults(main, "valid_email", "old@example.com");
        click(R.id.lout_changeemail);
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class, started()).setup().get();
        EditText email = (EditText) change.findViewById(R.id.etEmail);
        assertEquals("old@example.com", email.getText().toString());
        // An empty submit shows a toast, keeps the old address and leaves the screen open. A new
        // address is stored and closes the screen.
        email.setText("");
        change.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter your email id", ShadowToast.getTextOfLatestToast());
        assertEquals("old@example.com", Utils.getFromUserDefaults(main, "valid_email"));
        assertFalse(change.isFinishing());
        email.setText("new@example.com");
        change.findViewById(R.id.tvSubmit).performClick();
        assertEquals("new@example.com", Utils.getFromUserDefaults(main, "valid_email"));
        assertTrue(change.isFinishing());
    }

    /** The dialler's secret code broadcast, sent to the receiver the manifest resolves it to
     *  (Robolectric registers manifest receivers by action only, so an implicit one with data reaches none). */
    private Intent dialSecretCode() {
        // The manifest must register a receiver matching this action with this scheme and host,
        // because the query below fails unless exactly one receiver does.
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://123456"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(code, 0);
        assertEquals(1, receivers.size());
        // Setting the class name makes the broadcast explicit, so Robolectric delivers it to that
        // receiver.
        app.sendBroadcast(code.setClassName(app, receivers.get(0).activityInfo.name));
        shadowOf(Looper.getMainLooper()).idle();
        // Activities the receiver starts are recorded on the application, so this returns what it
        // opened, or null if it opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void hiddenIconOpensFromTheSecretCode() {
        // This is the launcher alias component; hiding the icon changes its enabled state.
        ComponentName alias = new ComponentName(app, "com.torteren.applock.applockpro.Launcher");
        PackageManager pm = app.getPackageManager();
        openSettings();
        click(R.id.hideapp);
        AppIconHideActivity hide = Robolectric.buildActivity(AppIconHideActivity.class, started()).setup().get();
        // While the icon is shown, the secret code opens nothing.
        assertNull(dialSecretCode());

        hide.findViewById(R.id.swHideIcon).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        // The default passed to getBoolean is the opposite of the expected value, so a missing key
        // fails the check. The same holds below with true.
        assertTrue(app.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("ishide", false));
        // Once the icon is hidden, the secret code broadcast opens MainActivity.
        assertEquals(MainActivity.class.getName(), dialSecretCode().getComponent().getClassName());

        // A second click reverses both the alias state and the stored flag.
        hide.findViewById(R.id.swHideIcon).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertFalse(app.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("ishide", true));
    }

    /** Delivers the daily alarm that MainActivity set for the receiver, with the given app in front (null: no task of ours). */
    private void fireDailyAlarm(Class<?> receiver, String front) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The front task's top activity is placed in the given package, so the receivers find that
        // package in front. An empty task list leaves nothing in front.
        task.topActivity = front == null ? null : new ComponentName(front, front + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(front == null ? Collections.emptyList() : Collections.singletonList(task));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        int sent = 0;
        // Scans every scheduled alarm and keeps those whose pending intent targets the receiver
        // class; each of these must repeat daily.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                // send() runs the pending intent as the alarm would. It can throw
                // PendingIntent.CanceledException, hence the throws clause.
                alarm.operation.send();
                sent++;
            }
        }
        // Exactly one daily alarm per receiver is allowed: a duplicate or a missing alarm fails
        // here.
        assertEquals(1, sent);
        // Lets the broadcast reach the receiver and post any notification before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remindersFollowTheFrontAppAndTheCleanupSetting() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // With this app in front, neither receiver posts anything.
        fireDailyAlarm(onNotificationReceiver.class, main.getPackageName());
        fireDailyAlarm(CleanNotificationREceiver.class, main.getPackageName());
        assertEquals(0, notifications.size());

        // With the home app in front, notifications 88 and 569 are both posted.
        fireDailyAlarm(onNotificationReceiver.class, TestSupport.HOME);
        fireDailyAlarm(CleanNotificationREceiver.class, TestSupport.HOME);
        assertNotNull(notifications.getNotification(88));
        assertNotNull(notifications.getNotification(569));

        // Cleared so the next checks see only what is posted afterwards. An empty task list gives
        // the same result as the home app in front.
        manager.cancelAll();
        fireDailyAlarm(onNotificationReceiver.class, null);
        fireDailyAlarm(CleanNotificationREceiver.class, null);
        assertNotNull(notifications.getNotification(88));
        assertNotNull(notifications.getNotification(569));

        // Clicking the cleanup row once stores 1 for cleanup_reminder, as the toggle test shows.
        // After that the cleanup alarm posts no notification 569, even with home in front.
        manager.cancelAll();
        openSettings();
        click(R.id.lout_cleanup);
        fireDailyAlarm(CleanNotificationREceiver.class, TestSupport.HOME);
        assertNull(notifications.getNotification(569));
    }
}
