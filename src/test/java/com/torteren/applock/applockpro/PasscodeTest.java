/*
 * Tests the passcode flows with Robolectric, each starting with a home app installed. A first
 * start with no pin goes through FirstActivity's keypad, ConfirmActivity and an email step before
 * the pin is saved. A start with a pin, or with a login_type, routes to the passcode lock or the
 * pattern lock. The main menu runs the same set-up screens to change the pin. TestSupport.type
 * clicks keypad buttons and TestSupport.next builds the screen the previous one started, so each
 * step fails unless the step before it started exactly the expected activity.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cytenia.utils.Utils;
import com.patternlock.activity.PatternLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run sets a passcode, later starts ask for it, the main screen changes it. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    @Before
    public void setUp() {
        // Every test needs the home app in the package manager. laterStartAsksForThePasscode
        // checks that back starts an intent with the HOME category.
        TestSupport.installHome();
    }

    @Test
    public void firstRunSetsPasscodeAndOpensMainScreen() {
        // No pin is stored, so FirstActivity shows the set-up keypad, and four digits lead to the
        // confirm screen.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        TestSupport.type(first, "1234");
        ConfirmActivity confirm = TestSupport.next(first, ConfirmActivity.class);
        // A confirmation that differs ("1243" against "1234") starts nothing, and the same screen
        // then accepts the matching digits.
        TestSupport.type(confirm, "1243");
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        TestSupport.type(confirm, "1234");
        ConfirmEmailActivity email = TestSupport.next(confirm, ConfirmEmailActivity.class);
        // Submitting with the field empty, then with "user@example", gives a different toast each
        // time.
        email.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter your email id", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.etEmail)).setText("user@example");
        email.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter a valid email id", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit has stored the pin; it is saved only together with an accepted
        // email.
        assertEquals("", Utils.getFromUserDefaults(email, "pin"));
        ((EditText) email.findViewById(R.id.etEmail)).setText("user@example.com");
        email.findViewById(R.id.tvSubmit).performClick();
        assertEquals("1234", Utils.getFromUserDefaults(email, "pin"));
        assertEquals("user@example.com", Utils.getFromUserDefaults(email, "valid_email"));
        ShadowActivity shadow = shadowOf(email);
        // The email screen both sets RESULT_OK and starts MainActivity.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        TestSupport.next(email, MainActivity.class);
    }

    /**
     * Sends a down and an up event, as a hardware key press does, so handlers of either action see
     * the key.
     */
    private static void press(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void typedDigitsStayOutOfTheLog() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Three digits on the set-up keypad, then clear, so the entry never completes; the log
        // must still not hold them.
        TestSupport.type(first, "953");
        first.findViewById(R.id.lout_clear).performClick();
        // With a pin stored, the next FirstActivity routes to the lock screen. Its keypad uses
        // other view ids, which TestSupport.type picks by activity type.
        Utils.saveToUserDefaults(first, "pin", "4321");
        LockActivity lock = TestSupport.next(Robolectric.buildActivity(FirstActivity.class).setup().get(), LockActivity.class);
        // "9537" is wrong for "4321" and begins with the same "953", so the log scan covers digits
        // typed on both keypads. A log message containing them fails the test and is shown as the
        // assertion message.
        TestSupport.type(lock, "9537");
        lock.findViewById(R.id.layBack).performClick();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("953"));
        }
    }

    @Test
    public void laterStartAsksForThePasscode() {
        // A stored pin makes FirstActivity start the passcode lock instead of the set-up keypad.
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), "pin", "4321");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        LockActivity lock = TestSupport.next(first, LockActivity.class);
        TestSupport.type(lock, "1111");
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        // Volume-up, like the wrong code before it, leaves the lock without starting anything.
        press(lock, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        // Back starts the home screen but does not finish the lock, so returning to the app still
        // shows it.
        press(lock, KeyEvent.KEYCODE_BACK);
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(lock.isFinishing());
        // The clear button empties the keypad before the right code is typed.
        lock.findViewById(R.id.layClear).performClick();
        TestSupport.type(lock, "4321");
        assertTrue(lock.isFinishing());
        TestSupport.next(lock, MainActivity.class);
    }

    /** Draws a pattern over the 3x3 grid of the pattern lock, cell by cell (cells are tagged "1".."9"). */
    private static void drawPattern(PatternLockActivity lock, String cells) {
        ViewGroup grid = (ViewGroup) lock.findViewById(R.id.layPatternGrid);
        // The loop runs cells.length()+1 times. The first event is DOWN, the last is UP, and the
        // rest are MOVEs. The index is clamped, so the UP lands on the final cell: "1236" gives
        // DOWN on 1, MOVE on 2, 3 and 6, and UP on 6.
        for (int i = 0; i <= cells.length(); i++) {
            View cell = grid.findViewWithTag(String.valueOf(cells.charAt(Math.min(i, cells.length() - 1))));
            View row = (View) cell.getParent();
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each point is the cell's centre in grid coordinates: its position within its parent
            // row plus that row's position. This holds only while each cell's parent row is laid
            // out directly in the grid. Every event has time 0.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + cell.getLeft() + cell.getWidth() / 2f,
                    row.getTop() + cell.getTop() + cell.getHeight() / 2f, 0));
        }
    }

    @Test
    public void patternLoginTypeAsksForThePattern() {
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), "pin", "1478");
        // Pin "1478" with login_type 1 makes the start open the pattern lock, and drawing the
        // cells tagged 1, 4, 7, 8 in that order unlocks it.
        Utils.saveIntegerToUserDefaults(RuntimeEnvironment.getApplication(), "login_type", 1);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        PatternLockActivity lock = TestSupport.next(first, PatternLockActivity.class);
        drawPattern(lock, "1236");
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        drawPattern(lock, "1478");
        assertTrue(lock.isFinishing());
        // A correct pattern also writes "True" under "Lock" in the "pref" preferences.
        assertEquals("True", lock.getSharedPreferences("pref", 0).getString("Lock", ""));
        TestSupport.next(lock, MainActivity.class);
    }

    @Test
    public void mainScreenChangesThePasscode() {
        // Starting from login_type 3 shows that changing the passcode resets the login type.
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), "pin", "4321");
        Utils.saveIntegerToUserDefaults(RuntimeEnvironment.getApplication(), "login_type", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lvMenu)).performItemClick(null, 7, 7);
        // Menu position 7 must start FirstActivity, which here takes the new passcode.
        FirstActivity first = TestSupport.next(main, FirstActivity.class);
        TestSupport.type(first, "5678");
        ConfirmActivity confirm = TestSupport.next(first, ConfirmActivity.class);
        TestSupport.type(confirm, "5678");
        // After a matching confirmation, the change flow ends on ChangePasswordDoneActivity
        // instead of the email step of a first run.
        ChangePasswordDoneActivity done = TestSupport.next(confirm, ChangePasswordDoneActivity.class);
        done.findViewById(R.id.ivDone).performClick();
        // The new pin and login_type 0 read back after the done button, which also closes the
        // screen.
        assertEquals("5678", Utils.getFromUserDefaults(done, "pin"));
        assertEquals(0, Utils.getIntegerFromUserDefaults(done, "login_type"));
        assertTrue(done.isFinishing());
    }
}
