/*
 * Checks that a MyLocation created with true and asked for a location leaves no update listener
 * registered with the location manager once removeUpdates is called, using Robolectric's shadow
 * manager with GPS enabled.
 */
package allerix.mabsent.helpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @Test
    public void continuousUpdatesStopWhenRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // With the GPS provider enabled there is something to listen to, so the empty check at the
        // end cannot pass merely because nothing was ever registered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyLocation myLocation = new MyLocation(true);
        // Both callbacks are empty because the test looks only at the listeners the shadow manager
        // holds, not at any delivered fix.
        myLocation.getLocation(app, new MyLocation.LocationResult() {
            public void gotLocation(Location location) {}
            public void gotFaield(String message) {}
        });

        myLocation.removeUpdates();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
