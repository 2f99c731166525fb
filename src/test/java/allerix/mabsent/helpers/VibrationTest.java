/*
 * Starts a three-pulse vibration and starts a second one 1.5 s into the first. It then checks that
 * the device is still vibrating when the second sequence's third pulse is due.
 */
package allerix.mabsent.helpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {

    @Test
    public void aSecondSequenceGivesAllItsPulses() {
        Application app = RuntimeEnvironment.getApplication();
        Vibration.Vibrate(app, 3);
        // Advancing the main looper 1500 ms runs whatever the first call posted up to that moment,
        // so the second call lands while the first sequence is still under way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Vibration.Vibrate(app, 3);

        // its third pulse starts 3 s after the call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        // 3200 ms after the second call is 200 ms into its third pulse, so the vibrator must be on
        // if that sequence was not cut short by the first.
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }
}
