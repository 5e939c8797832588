/*
 * Drives the gesture lock end to end under Robolectric, with a passcode already stored.
 * confirmScreen opens the save-gesture screen from the main menu, draws a stroke and reaches the
 * confirm screen, and both tests start from there. draw feeds a stroke to the overlay as touch
 * events and advances the main looper so the gesture gets reported. One test confirms the gesture,
 * checks what was stored, and checks the lock shown at the next start. The other leaves the
 * confirm screen in two ways and checks that a new start still asks for the passcode.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cytenia.utils.Utils;
import com.welridor.lock.ConfirmGesturePstternLock;
import com.welridor.lock.GestureLockActivity;
import com.welridor.lock.SaveGesturePatternLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gesture set from the main screen is asked for at the app's next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Stroke points are x,y pairs in overlay pixels, seven points here. Z2 holds the same seven
     * points, each moved by a few pixels, and the tests expect it to match Z. L is a five-point
     * path that must not match.
     */
    private static final float[] Z = {60, 60, 160, 62, 260, 60, 160, 160, 60, 260, 160, 262, 260, 260};
    private static final float[] Z2 = {62, 58, 161, 65, 258, 63, 157, 163, 63, 257, 162, 259, 263, 262};
    private static final float[] L = {60, 60, 60, 160, 60, 260, 160, 260, 260, 260};

    /** Draws one stroke on the gesture overlay as a finger would; the overlay reports it after its fade. */
    private static void draw(Activity activity, float[] xy) {
        GestureOverlayView overlay = (GestureOverlayView) activity.findViewById(R.id.savegestures);
        // Every event shares the down time t. The value at array index i is stamped t + i*10 ms,
        // so Z's 14 values give moves at t+20 to t+120 and the up at t+140.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        // Advancing the paused main looper by one virtual second lets the overlay's fade run out,
        // so the gesture has been reported by the time draw returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** With a passcode set: main menu "Gesture Lock", draw Z, CONFIRM; returns the confirm screen. */
    private static ConfirmGesturePstternLock confirmScreen() {
        TestSupport.installHome();
        // The stored pin is what assertPasscodeAsked later types, to show that it survives a
        // gesture set-up that was left unfinished.
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), "pin", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lvMenu)).performItemClick(null, 8, 8);
        // The menu click at position 8 must start the save-gesture screen, because next fails on
        // any other activity.
        SaveGesturePatternLock save = TestSupport.next(main, SaveGesturePatternLock.class);
        draw(save, Z);
        save.findViewById(R.id.continues).performClick();
        // CONTINUE must start the confirm step without closing the save screen behind it.
        assertFalse(save.isFinishing());
        return TestSupport.next(save, ConfirmGesturePstternLock.class);
    }

    @Test
    public void gestureSetFromMainScreenUnlocksTheApp() {
        // Z2 drawn here is compared with the Z drawn on the save screen, and the result is stored
        // at once, before CONTINUE is clicked.
        ConfirmGesturePstternLock confirm = confirmScreen();
        draw(confirm, Z2);
        assertEquals("Set your password Successfully", ShadowToast.getTextOfLatestToast());
        // login_type 3 is what a later start reads to show the gesture lock instead of the
        // passcode keypad.
        assertEquals(3, Utils.getIntegerFromUserDefaults(confirm, "login_type"));
        // The gesture file must sit in internal storage and be absent from the external files
        // directory.
        assertTrue(new File(confirm.getFilesDir(), "gesture.txt").exists());
        assertFalse(new File(confirm.getExternalFilesDir(null), "gesture.txt").exists());
        confirm.findViewById(R.id.continues).performClick();
        assertTrue(confirm.isFinishing());

        // Building a fresh FirstActivity repeats what happens at the next app start.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        GestureLockActivity lock = TestSupport.next(first, GestureLockActivity.class);
        draw(lock, L);
        // A mismatching L shows the toast, starts nothing and keeps the lock open for another try.
        assertEquals("Gesture does not match", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        // Z2, close to the saved Z, unlocks: the lock finishes and MainActivity is the next
        // activity started.
        draw(lock, Z2);
        assertTrue(lock.isFinishing());
        TestSupport.next(lock, MainActivity.class);
    }

    @Test
    public void cancelOrBackOnConfirmScreenLeavesThePasscode() {
        ConfirmGesturePstternLock confirm = confirmScreen();
        // The button id is redaw, as it stands. Clicking it closes the confirm screen, and the
        // stored passcode still opens the app.
        confirm.findViewById(R.id.redaw).performClick();
        assertTrue(confirm.isFinishing());
        assertPasscodeAsked();

        // A second full flow is needed because the first confirm screen has already finished.
        confirm = confirmScreen();
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        assertPasscodeAsked();
    }

    /**
     * Checks that a new start shows the passcode lock and that the stored "1234" opens the main
     * screen, so the gesture was not made the login method.
     */
    private static void assertPasscodeAsked() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        LockActivity lock = TestSupport.next(first, LockActivity.class);
        TestSupport.type(lock, "1234");
        assertTrue(lock.isFinishing());
        TestSupport.next(lock, MainActivity.class);
    }
}
