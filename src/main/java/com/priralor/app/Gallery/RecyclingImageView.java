/*
 * An ImageView that tells any RecyclingBitmapDrawable it displays whether it is shown, including
 * drawables nested inside LayerDrawables. Each setImageDrawable marks the new drawable as shown
 * and the one it replaces as no longer shown. Detaching from the window clears the image, so the
 * last drawable is released through the same path.
 */
package com.priralor.app.Gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting null sends the current drawable through setImageDrawable, which marks it as no
        // longer displayed.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    // Passes the flag to a recycling drawable, descending into layered drawables.
    private static void applyRecycleFlag(Drawable drawable, boolean value) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setRecycleFlag(value);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int i = 0;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            while (i < numberOfLayers) {
                applyRecycleFlag(layerDrawable.getDrawable(i), value);
                i++;
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // The new drawable is marked as displayed and the one it replaced as released; a null
        // previous drawable matches neither type and is ignored.
        applyRecycleFlag(drawable, true);
        applyRecycleFlag(previousDrawable, false);
    }
}
