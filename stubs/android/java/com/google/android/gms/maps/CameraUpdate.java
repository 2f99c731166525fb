/* Stand-in of the Google Maps API (play-services-maps), whose map needs Google Play services, which
 * this host lacks: only the members the app calls. No tiles are drawn; see README "Stand-ins". */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** The region that the camera shows after the update. */
public final class CameraUpdate {

    final LatLngBounds region;

    CameraUpdate(LatLngBounds region) {
        this.region = region;
    }
}
