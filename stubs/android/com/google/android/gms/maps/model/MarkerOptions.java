/*
 * STAND-IN for Google Maps (com.google.android.gms:play-services-maps), whose map renderer needs
 * Google Play services, which no machine here has, so its map never becomes ready. Only the members
 * the app calls (common/MapsActivity) are here; the map is a plain view (see SupportMapFragment).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
