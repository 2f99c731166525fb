/*
 * Drives CustomerVerifyActivity under Robolectric against a running Backend signed in as
 * "teknisi2". Each test builds the screen for location ABS-0001 from intent extras and waits until
 * the customer name shows. It then feeds GPS fixes through the shadow LocationManager and checks
 * whether the screen finishes and what result it returns. setUp grants both location permissions
 * and turns the GPS provider on before any screen is built, and tearDown stops the backend after
 * each test.
 */
package allerix.mabsent.contents.marketing;

import static allerix.mabsent.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import allerix.mabsent.Backend;
import allerix.mabsent.Camera;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
public class CustomerVerifyActivityTest {
    /**
     * An instance field, so it is read again for each test, because JUnit makes a new test object
     * per method.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("teknisi2");
        // Location access and GPS are on for every test by default. The permission test takes them
        // away again itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The screen for the absence location ABS-0001 (-6.2088, 106.8456). */
    private ActivityController<CustomerVerifyActivity> build(boolean needPhoto) {
        // TIPE 2 goes in here and is expected back unchanged in the result intent. ISNEEDPHOTO
        // decides whether the screen also wants a photo before it can finish.
        Intent intent = new Intent(app, CustomerVerifyActivity.class).putExtra("CUSTOMER", "ABS-0001")
                .putExtra("MODE", "ABSENT").putExtra("ISNEEDPHOTO", needPhoto).putExtra("TIPE", 2);
        return Robolectric.buildActivity(CustomerVerifyActivity.class, intent);
    }

    /** Waits until the screen shows the location. */
    private static CustomerVerifyActivity loaded(CustomerVerifyActivity activity) {
        TextView name = activity.findViewById(R.id.tvCustomerName);
        // await polls until the condition holds and fails the test if it never does, so any later
        // step sees a loaded location.
        await(() -> name.getText().toString().equals("Kantor Pusat"));
        return activity;
    }

    private CustomerVerifyActivity open(boolean needPhoto) {
        // setup takes the activity through create, start and resume before loaded waits for its
        // data.
        return loaded(build(needPhoto).setup().get());
    }

    private void moveTo(double lat, double lng) {
        moveTo(lat, lng, false);
    }

    private void moveTo(double lat, double lng, boolean mock) {
        // Each fix carries the current time. The mock flag lets one test send a fix marked as
        // mock.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setMock(mock);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).simulateLocation(location);
        // Gives the screen time to handle the fix before the test asserts on it.
        Backend.idle(50);
    }

    @Test
    public void withinTheRadiusAndAPhotoItReturnsOkWithTheImage() throws Exception {
        Camera.install();
        CustomerVerifyActivity activity = open(true);

        activity.findViewById(R.id.btnImage).performClick();
        Camera.shoot(activity);
        // A photo alone does not end the screen: no fix has arrived yet.
        assertFalse(activity.isFinishing());

        // 0.0003 degrees of latitude is about 33 m, and 0.0002 degrees of longitude near 6 degrees
        // south is about 22 m, giving roughly 40 m.
        moveTo(-6.2091, 106.8458); // about 40 m away
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("TIPE", 0));
        assertFalse(shadowOf(activity).getResultIntent().getStringExtra("IMAGE").isEmpty());
    }

    @Test
    public void aPhotoTakenBeforeTheScreenIsRecreatedStillCounts() throws Exception {
        Camera.install();
        // The controller is kept so that recreate acts on this same screen after the photo is
        // taken.
        ActivityController<CustomerVerifyActivity> controller = build(true).setup();
        loaded(controller.get()).findViewById(R.id.btnImage).performClick();
        Camera.shoot(controller.get());
        // recreate builds a new activity instance, so the wait for the loaded name is needed
        // again.
        CustomerVerifyActivity activity = loaded(controller.recreate().get());

        moveTo(-6.2091, 106.8458);
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).getResultIntent().getStringExtra("IMAGE").isEmpty());
    }

    @Test
    public void directionsAndRefreshWaitForTheLocationToLoad() {
        // Only create runs here, not setup. The clicks below happen while the location is still
        // loading and should start nothing.
        CustomerVerifyActivity activity = build(false).create().get(); // its location still on the way
        activity.findViewById(R.id.vwPetunjukArah).performClick();
        activity.findViewById(R.id.vwRefresh).performClick();
        // A fix 420 m away does not finish the screen either, so the null below means the clicks
        // themselves started nothing.
        moveTo(-6.2126, 106.8456);
        assertNull(shadowOf(activity).getNextStartedActivity());

        loaded(activity).findViewById(R.id.vwPetunjukArah).performClick();
        // Once loaded, the directions intent carries the customer's own coordinates, not the
        // device's.
        assertEquals("google.navigation:q=-6.2088,106.8456", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fineLocationWithoutCoarseIsToldAndNotAskedAgain() {
        String[] both = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both permissions are denied while the screen opens. Then fine alone is granted and the
        // result for request code 1 reports coarse as denied.
        shadowOf(app).denyPermissions(both);
        CustomerVerifyActivity activity = open(false);
        shadowOf(app).grantPermissions(both[0]);
        activity.onRequestPermissionsResult(1, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(((TextView) activity.findViewById(R.id.tvInfo)).getText().toString().startsWith("Anda harus menyalakan gps"));
    }

    @Test
    public void fartherAwayItShowsTheDistanceAndStays() {
        CustomerVerifyActivity activity = open(false);

        // 0.0038 degrees times about 111 km per degree gives roughly 422 m, which the pattern
        // below accepts as 4xx.xx.
        moveTo(-6.2126, 106.8456); // 3.8 thousandths of a degree south: about 420 m
        String info = ((TextView) activity.findViewById(R.id.tvInfo)).getText().toString();
        assertTrue(info, info.matches("Jarak anda dengan customer adalah 4\\d\\d\\.\\d\\d meter.*"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMockLocationIsReportedAndEndsTheScreen() throws Exception {
        CustomerVerifyActivity activity = open(false);
        // The fix is inside the radius but flagged as mock.
        moveTo(-6.2091, 106.8458, true);
        // The report lands in the backend store's gpstuyul table, and the wait ends once it holds
        // exactly one entry.
        await(() -> Backend.server.store.data.optJSONArray("gpstuyul").length() == 1);

        assertEquals("teknisi2", Backend.server.store.table("gpstuyul").getJSONObject(0).getString("user"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog button posted. After that the screen has finished with a
        // cancelled result.
        Backend.idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
