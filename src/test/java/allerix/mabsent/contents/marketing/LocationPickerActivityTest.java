package allerix.mabsent.contents.marketing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import allerix.mabsent.Backend;
import allerix.mabsent.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPickerActivityTest.Places.class)
public class LocationPickerActivityTest {

    /** The host's geocoder: one known place, and an address line for any point. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return name.equals("Monas") ? Collections.singletonList(address(-6.1754, 106.8272)) : Collections.emptyList();
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return Collections.singletonList(address(lat, lng));
        }

        static Address address(double lat, double lng) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(lat);
            address.setLongitude(lng);
            address.setAddressLine(0, String.format(Locale.US, "Jl. Titik %.4f,%.4f", lat, lng));
            return address;
        }
    }

    @Test
    public void aSearchedPlaceIsReturnedWithItsCoordinatesAndAddress() {
        Intent intent = LocationPickerActivity.getIntent(RuntimeEnvironment.getApplication(), "Pilih Lokasi Kustomer", 0, 0, "");
        LocationPickerActivity activity = Robolectric.buildActivity(LocationPickerActivity.class, intent).setup().get();
        Backend.idle(0);

        activity.findViewById(R.id.btnKonfirm).performClick();
        assertEquals("Lokasi tidak ditemukan", ShadowToast.getTextOfLatestToast());

        ((SearchView) activity.findViewById(R.id.svLocation)).setQuery("Monas", true);
        Backend.idle(0);
        assertEquals("Jl. Titik -6.1754,106.8272", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) activity.findViewById(R.id.etAddressInfo)).setText("Gerbang timur");
        activity.findViewById(R.id.btnKonfirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(-6.1754f, result.getFloatExtra("ADDRESS_LAT", 0), 1e-4);
        assertEquals(106.8272f, result.getFloatExtra("ADDRESS_LONG", 0), 1e-4);
        assertEquals("Jl. Titik -6.1754,106.8272 | Gerbang timur", result.getStringExtra("ADDRESS"));
    }
}
