package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cytenia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 11: first run sets a passcode, later starts ask for it, the main screen changes it. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    private static final int[] KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
            R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
    private static final int[] LOCK_KEYS = {R.id.layZero, R.id.layOne, R.id.laySecond, R.id.layThird, R.id.layFourth,
            R.id.layFifth, R.id.laySisxth, R.id.laySeven, R.id.layEighth, R.id.layNingth};

    @Before
    public void setUp() {
        TestSupport.installHome();
    }

    private static void type(Activity activity, String digits) {
        int[] keys = activity instanceof LockActivity ? LOCK_KEYS : KEYS;
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Starts the activity that the given one started for its next step, with that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstRunSetsPasscodeAndOpensMainScreen() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        type(first, "1234");
        ConfirmActivity confirm = next(first, ConfirmActivity.class);
        type(confirm, "1243");
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        type(confirm, "1234");
        ConfirmEmailActivity email = next(confirm, ConfirmEmailActivity.class);
        email.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter your email id", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.etEmail)).setText("user@example.com");
        email.findViewById(R.id.tvSubmit).performClick();
        assertEquals("1234", Utils.getFromUserDefaults(email, "pin"));
        assertEquals("user@example.com", Utils.getFromUserDefaults(email, "valid_email"));
        ShadowActivity shadow = shadowOf(email);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        next(email, MainActivity.class);
    }

    @Test
    public void laterStartAsksForThePasscode() {
        Utils.saveToUserDefaults(org.robolectric.RuntimeEnvironment.getApplication(), "pin", "4321");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        LockActivity lock = next(first, LockActivity.class);
        type(lock, "1111");
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        lock.findViewById(R.id.layClear).performClick();
        type(lock, "4321");
        assertTrue(lock.isFinishing());
        next(lock, MainActivity.class);
    }
}
