/*
 * Implements a Picasso transformation that scales a bitmap so its longer side matches the
 * configured size and keeps its aspect ratio. key() gives Picasso a cache key for each width and
 * height pair.
 */
package com.priralor.app.common;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BitmapResizeTransformation implements Transformation {

    private final int width;
    private final int height;

    public BitmapResizeTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For a landscape image the width is fixed and the height follows: 2000x1000 with width 400
     * gives a factor of 0.5 and a size of 400x200. Portrait and square images fix the height
     * instead: 1000x2000 with height 300 gives 150x300.
     */
    @Override public Bitmap transform(Bitmap source) {

        int gotHeight = 0;
        int gotWidth = 0;
        double scaleFactor = 0;


        if (source.getWidth() > source.getHeight()) {

            gotWidth = this.width;
            scaleFactor = (double) source.getHeight() / (double) source.getWidth();
            gotHeight = (int)(gotWidth * scaleFactor);

        } else {

            gotHeight = this.height;
            scaleFactor = (double) source.getWidth() / (double) source.getHeight();
            gotWidth = (int)(gotHeight * scaleFactor);

        }

        Bitmap result = Bitmap.createScaledBitmap(source,
                gotWidth,
                gotHeight,
                false);


        // The source is recycled only when a new bitmap was made, because Picasso expects a
        // transformation to free the input it replaced.
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    /**
     * Two instances with the same width and height give the same key, so Picasso treats them as
     * the same transformation.
     */
    @Override public String key() {
        return width + "x" + height;
    }
}
