/* Stand-in of the Google Maps API (play-services-maps), whose map needs Google Play services, which
 * this host lacks: only the members the app calls. No tiles are drawn; see README "Stand-ins". */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to load here; the real one returns a status code that no caller reads. */
    public static void initialize(Context context) {
    }
}
