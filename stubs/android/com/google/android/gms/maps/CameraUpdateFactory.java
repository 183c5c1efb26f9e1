/*
 * STAND-IN for Google Maps (com.google.android.gms:play-services-maps), whose map renderer needs
 * Google Play services, which no machine here has, so its map never becomes ready. Only the members
 * the app calls (common/MapsActivity) are here; the map is a plain view (see SupportMapFragment).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
