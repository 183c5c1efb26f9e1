package com.priralor.app.Gallery;

import android.content.Context;

/**
 * Second name for the image cache settings: ImageCacheConfig.Builder is an ImageCache.CacheParams,
 * so ImageFetcher.addImageCache takes either.
 */
public class ImageCacheConfig {
    private ImageCacheConfig() {
    }

    public static class Builder extends ImageCache.CacheParams {
        public Builder(Context context, String diskCacheDirectoryName) {
            super(context, diskCacheDirectoryName);
        }

        public Builder setMemoryCachePercent(float percent) {
            setMemCacheSizePercent(percent);
            return this;
        }
    }
}
