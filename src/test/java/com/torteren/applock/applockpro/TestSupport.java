package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the device's other apps, and waiting for work that ends on the main looper. */
final class TestSupport {

    /**
     * This package is installed as home and also serves as the front app in the reminder tests.
     */
    static final String HOME = "com.example.home";

    /**
     * The array index is the digit, so both arrays must list keys 0 to 9 in order.
     */
    private static final int[] KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
            R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
    private static final int[] LOCK_KEYS = {R.id.layZero, R.id.layOne, R.id.laySecond, R.id.layThird, R.id.layFourth,
            R.id.layFifth, R.id.laySisxth, R.id.laySeven, R.id.layEighth, R.id.layNingth};

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (AsyncTask, loopj and Glide results arrive there). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each pass idles the looper first, so results
        // posted by background threads run before the check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // This gives background threads time to post between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started for its next step, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent. If nothing was started it is null, and this
        // line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types digits on a passcode keypad: the lock screen's, or the set-up screens'. */
    static void type(Activity activity, String digits) {
        // Only the characters 0-9 are valid. Any other character indexes outside the array or the
        // wrong key.
        int[] keys = activity instanceof LockActivity ? LOCK_KEYS : KEYS;
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /** A home screen, as every device has (the app list and the lock service look it up). */
    static void installHome() {
        install(HOME, "Home", Intent.CATEGORY_HOME);
    }

    /** An app that the launcher shows. */
    static void installApp(String packageName, String label) {
        install(packageName, label, Intent.CATEGORY_LAUNCHER);
    }

    private static void install(String packageName, String label, String category) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // Each installed app gets a single activity named "<package>.Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // The DEFAULT category lets implicit lookups such as resolveActivity find the activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }

    static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }
}
