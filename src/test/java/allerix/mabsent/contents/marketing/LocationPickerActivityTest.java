/*
 * Tests LocationPickerActivity with the platform Geocoder replaced by the Places shadow through
 * @Config, so address search and reverse lookup give fixed answers without a network. open builds
 * the picker from its own getIntent factory at a start point and lets queued work run. Tests then
 * search, confirm, or fire the map's camera listeners, and check the toast, the result intent or
 * the pin circle.
 */
package allerix.mabsent.contents.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import allerix.mabsent.Backend;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPickerActivityTest.Places.class)
public class LocationPickerActivityTest {

    /** The host's geocoder: one known place, and an address line for any point south of the equator. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return name.equals("Monas") ? Collections.singletonList(address(-6.1754, 106.8272)) : Collections.emptyList();
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return lat > 0 ? Collections.emptyList() : Collections.singletonList(address(lat, lng));
        }

        static Address address(double lat, double lng) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(lat);
            address.setLongitude(lng);
            // Locale.US keeps the decimal point a dot whatever the default locale is, so
            // -6.1754,106.8272 always formats the same way.
            address.setAddressLine(0, String.format(Locale.US, "Jl. Titik %.4f,%.4f", lat, lng));
            return address;
        }
    }

    static LocationPickerActivity open(float lat, float lng) {
        Intent intent = LocationPickerActivity.getIntent(RuntimeEnvironment.getApplication(), "Pilih Lokasi Kustomer", lat, lng, "");
        LocationPickerActivity activity = Robolectric.buildActivity(LocationPickerActivity.class, intent).setup().get();
        // Runs work that setup queued, so the map and its listeners are ready before a test acts.
        Backend.idle(0);
        return activity;
    }

    @Test
    public void aSearchedPlaceIsReturnedWithItsCoordinatesAndAddress() {
        LocationPickerActivity activity = open(0, 0);

        activity.findViewById(R.id.btnKonfirm).performClick();
        // Confirming straight after opening, before any search, shows the not-found toast.
        assertEquals("Lokasi tidak ditemukan", ShadowToast.getTextOfLatestToast());

        ((SearchView) activity.findViewById(R.id.svLocation)).setQuery("Monas", true);
        Backend.idle(0);
        // The search hit's address line, in the shadow's format, shows as soon as the queued work
        // runs.
        assertEquals("Jl. Titik -6.1754,106.8272", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) activity.findViewById(R.id.etAddressInfo)).setText("Gerbang timur");
        activity.findViewById(R.id.btnKonfirm).performClick();

        // After a search and an added note, confirming finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The coordinates travel as float extras, so they are compared within 1e-4 rather than
        // exactly.
        assertEquals(-6.1754f, result.getFloatExtra("ADDRESS_LAT", 0), 1e-4);
        assertEquals(106.8272f, result.getFloatExtra("ADDRESS_LONG", 0), 1e-4);
        // The returned address is the geocoder line and the typed note joined by " | ".
        assertEquals("Jl. Titik -6.1754,106.8272 | Gerbang timur", result.getStringExtra("ADDRESS"));
    }

    @Test
    public void aPointWithNoAddressIsNotConfirmed() {
        // 1.3 is above 0, so the shadow's reverse lookup returns an empty list and no address can
        // be confirmed.
        LocationPickerActivity activity = open(1.3f, 103.8f);
        activity.findViewById(R.id.btnKonfirm).performClick();
        assertEquals("Lokasi tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMoveStartedBeforeTheIdleWorkKeepsTheMovingCircle() throws Exception {
        LocationPickerActivity activity = open(0, 0);
        // Starts a camera move to Monas, whose idle work is queued but not yet run.
        activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.1754, 106.8272), 17));
        // The listener the activity registered is read through a private field. Firing it with
        // reason 1, a gesture, before the queued idle work runs simulates a second drag.
        Field started = GoogleMap.class.getDeclaredField("moveStartedListener"); // the user drags the map again
        started.setAccessible(true);
        ((GoogleMap.OnCameraMoveStartedListener) started.get(activity.googleMap)).onCameraMoveStarted(1);
        Backend.idle(0);
        // After the idle work runs, the circle still has its moving colour rather than the idle
        // one.
        assertEquals(0x55757575, ((GradientDrawable) activity.pin_view_circle.getBackground()).getColor().getDefaultColor());
    }
}
