/*
 * Drives the check-in screen end to end against the backend started for each test. Every run opens
 * AbsentFOActivity, answers its camera request with a small PNG, feeds it a GPS location and waits
 * for it to finish. The single test calls this twice on the same day and reads the first
 * absentmulti row after each call. It expects the first call to open the day with the check-in
 * place, and the second to close it with the check-out place and an uploaded photo URL.
 */
package allerix.mabsent.contents.schedule;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;

import allerix.mabsent.Backend;
import allerix.mabsent.Camera;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
public class AbsentFOActivityTest {
    LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("teknisi");
        Camera.install();
        // Grants location permission and enables the GPS provider before any activity is built,
        // since absent() later delivers its location through this provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Takes the photo the activity asks for at the place given, and waits for the post. */
    private int absent(double lat, double lng) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbsentFOActivity.class).putExtra("DATE", "Date : today");
        AbsentFOActivity activity = Robolectric.buildActivity(AbsentFOActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnAction).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The PNG is written to the URI the activity put in EXTRA_OUTPUT before RESULT_OK is
        // delivered, so the file exists by the time the result arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The location comes only after the camera result, and its latitude and longitude reappear
        // in the row joined by a comma: -6.2 and 106.8 become "-6.2,106.8".
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(locationManager).simulateLocation(location);
        await(activity::isFinishing);
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void checksInThenOutWithPhotoAndLocation() throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(Activity.RESULT_OK, absent(-6.2, 106.8));
        // Row 0 is fetched once, and the later assertions read that same object. They therefore
        // expect the second check to update this row in place rather than add another.
        JSONObject day = Backend.server.store.table("absentmulti").getJSONObject(0);
        assertEquals(today, day.getString("date"));
        assertEquals("1", day.getString("status"));
        assertEquals("-6.2,106.8", day.getString("location_in"));
        assertTrue(day.isNull("time_out"));

        assertEquals(Activity.RESULT_OK, absent(-6.3, 106.9));
        assertEquals("2", day.getString("status"));
        assertEquals("-6.3,106.9", day.getString("location_out"));
        assertTrue(day.getString("image_out").startsWith(Backend.server.url() + "images/"));
    }
}
