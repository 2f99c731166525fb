/* Stand-in of the Google Maps API (play-services-maps), whose map needs Google Play services, which
 * this host lacks: only the members the app calls. No tiles are drawn; see README "Stand-ins". */
package com.google.android.gms.maps.model;

/** A circle on the map, as its options drew it. */
public final class Circle {

    final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
