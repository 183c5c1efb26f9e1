package com.priralor.app.Gallery;

/**
 * The name the structure card uses to hand its photo ids to the gallery. The photos are kept in
 * GalleryCache.
 */
public class GalleryPhotos {
    public static void setPhotos(String[] photoIds, String rbToken) {
        GalleryCache.init(photoIds, rbToken);
    }
}
