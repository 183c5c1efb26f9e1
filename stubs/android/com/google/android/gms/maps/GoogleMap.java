/*
 * STAND-IN for Google Maps (com.google.android.gms:play-services-maps), whose map renderer needs
 * Google Play services, which no machine here has, so its map never becomes ready. Only the members
 * the app calls (common/MapsActivity) are here; the map is a plain view (see SupportMapFragment).
 * GoogleMap keeps the camera and the markers and draws them on its MapCanvasView; a tap on the
 * view becomes a LatLng through the Web Mercator projection around the camera target (256 dp
 * wide world at zoom 0, doubling per zoom level), as on a real map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final double TILE_SIZE_DP = 256;

    private final MapCanvasView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    GoogleMap(MapCanvasView view) {
        this.view = view;
        view.setMap(this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera at once (the stand-in does not animate).
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    // A tap at x, y on the view.
    void onTap(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreenLocation(x, y));
        }
    }

    private double worldSize() {
        return TILE_SIZE_DP * Math.pow(2, cameraPosition.zoom) * view.getResources().getDisplayMetrics().density;
    }

    LatLng fromScreenLocation(float x, float y) {
        double size = worldSize();
        double worldX = toWorldX(cameraPosition.target.longitude, size) + (x - view.getWidth() / 2.0);
        double worldY = toWorldY(cameraPosition.target.latitude, size) + (y - view.getHeight() / 2.0);
        double longitude = worldX / size * 360.0 - 180.0;
        longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * worldY / size))));
        return new LatLng(latitude, longitude);
    }

    // Screen position of a point, as {x, y}.
    float[] toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double x = toWorldX(latLng.longitude, size) - toWorldX(cameraPosition.target.longitude, size) + view.getWidth() / 2.0;
        double y = toWorldY(latLng.latitude, size) - toWorldY(cameraPosition.target.latitude, size) + view.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private static double toWorldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double toWorldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
