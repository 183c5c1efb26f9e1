/*
 * STAND-IN for Google Maps (com.google.android.gms:play-services-maps), whose map renderer needs
 * Google Play services, which no machine here has, so its map never becomes ready. Only the members
 * the app calls (common/MapsActivity) are here; the map is a plain view (see SupportMapFragment).
 * A camera move made by CameraUpdateFactory: the new target and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
