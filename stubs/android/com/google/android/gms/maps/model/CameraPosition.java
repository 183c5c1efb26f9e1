/*
 * STAND-IN for Google Maps (com.google.android.gms:play-services-maps), whose map renderer needs
 * Google Play services, which no machine here has, so its map never becomes ready. Only the members
 * the app calls (common/MapsActivity) are here; the map is a plain view (see SupportMapFragment).
 * Where the camera looks (target) and its zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
