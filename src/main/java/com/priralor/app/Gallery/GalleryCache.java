package com.priralor.app.Gallery;

import com.priralor.app.common.AppConfig;

/**
 * Static holder of the photos the gallery shows: the server photo ids, the full size image URLs
 * (pager) and the thumbnail URLs (grid), all at the same positions. Callers fill it under several
 * names (init, setImages, saveIds, GalleryPhotos.setPhotos); they all end in init.
 */
public class GalleryCache {
    // getpic.php "t" values: 1 = thumbnail (the size the structure card uses for its main photo),
    // 2 = full size.
    private static final String TIPO_INTERA = "2";
    private static final String TIPO_MINIATURA = "1";

    public static String[] ids = new String[0];
    public static String[] urls = new String[0];
    public static String[] thumbnails = new String[0];

    /**
     * Stores the photo ids and rebuilds both URL lists from them and the token. A null list is
     * stored as no photos.
     */
    public static void init(String[] photoIds, String rbToken) {
        String[] nuoviIds = photoIds != null ? photoIds.clone() : new String[0];
        String[] nuoviUrls = new String[nuoviIds.length];
        String[] nuoveMiniature = new String[nuoviIds.length];
        for (int k = 0; k < nuoviIds.length; k++) {
            nuoviUrls[k] = buildUrl(nuoviIds[k], TIPO_INTERA, rbToken);
            nuoveMiniature[k] = buildUrl(nuoviIds[k], TIPO_MINIATURA, rbToken);
        }
        ids = nuoviIds;
        urls = nuoviUrls;
        thumbnails = nuoveMiniature;
    }

    public static void setImages(String[] photoIds, String rbToken) {
        init(photoIds, rbToken);
    }

    public static void saveIds(String[] photoIds, String rbToken) {
        init(photoIds, rbToken);
    }

    private static String buildUrl(String idFoto, String tipo, String rbToken) {
        return AppConfig.getFallbackServerUrl() + "getpic.php?id=" + idFoto + "&t=" + tipo + "&rbToken=" + rbToken;
    }
}
