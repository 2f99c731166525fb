/*
 * Schedules a run of 500 ms vibration pulses, one per second, starting one second after the call,
 * with time giving the pulse count. A Runnable on a Handler reposts itself after each pulse until
 * its count reaches time.
 */
package allerix.mabsent.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

public class Vibration {

    public static void Vibrate(Context context, final int time){

        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        final android.os.Handler handler = new android.os.Handler();
        final Runnable runnable = new Runnable() {
            // Each sequence counts its own pulses, apart from any sequence that is still running.
            int vibrationCount=1;
            @Override
            public void run() {
                vibrator.vibrate(500);
                // Example: time 3 gives pulses at about 1, 2 and 3 seconds, while time 0 or less
                // still gives one pulse.
                if(vibrationCount<time){
                    vibrationCount++;
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }
}
