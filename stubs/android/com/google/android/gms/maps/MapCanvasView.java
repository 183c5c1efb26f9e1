/*
 * STAND-IN for Google Maps (com.google.android.gms:play-services-maps), whose map renderer needs
 * Google Play services, which no machine here has, so its map never becomes ready. Only the members
 * the app calls (common/MapsActivity) are here; the map is a plain view (see SupportMapFragment).
 * The view the stand-in map draws on: a plain background, the camera's position and zoom as text
 * and each marker as a red dot. A tap (touch up, or a click with no touch, which counts as the
 * centre) goes to GoogleMap.onTap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

final class MapCanvasView extends View {
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private GoogleMap map;
    private float touchX = -1;
    private float touchY = -1;

    MapCanvasView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        setClickable(true);
        markerPaint.setColor(Color.rgb(0xEA, 0x43, 0x35));
        borderPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = touchX >= 0 ? touchX : getWidth() / 2f;
        float y = touchY >= 0 ? touchY : getHeight() / 2f;
        touchX = -1;
        touchY = -1;
        if (map != null) {
            map.onTap(x, y);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        canvas.drawText(String.format(java.util.Locale.US, "%.5f, %.5f  zoom %.1f",
                camera.target.latitude, camera.target.longitude, camera.zoom), 8 * density, 20 * density, textPaint);
        for (Marker marker : map.getMarkers()) {
            float[] point = map.toScreenLocation(marker.getPosition());
            canvas.drawCircle(point[0], point[1], 9 * density, borderPaint);
            canvas.drawCircle(point[0], point[1], 7 * density, markerPaint);
        }
    }
}
