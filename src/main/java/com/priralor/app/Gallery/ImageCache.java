package com.priralor.app.Gallery;

import android.content.Context;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The gallery's image cache: decoded drawables in memory (an LruCache sized from
 * CacheParams.setMemCacheSizePercent) and the downloaded files in a folder under the app's cache
 * directory. One cache per folder name lives in a retained fragment of the host, so a rotated
 * screen finds its images again.
 */
public class ImageCache {
    private static final String TAG = "ImageCache_";

    private final LruCache<String, RecyclingBitmapDrawable> memoryCache;
    private final File diskCacheDir;
    private final long diskCacheSize;

    private ImageCache(CacheParams params) {
        memoryCache = new LruCache<String, RecyclingBitmapDrawable>(params.memCacheSize) {
            // Sizes are in kilobytes, like memCacheSize.
            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                int kb = value.getBitmap().getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
                oldValue.setCacheFlag(false);
            }
        };
        diskCacheDir = params.diskCacheDir;
        diskCacheSize = params.diskCacheSize;
    }

    /**
     * Returns the cache kept for params' folder in the host's fragment manager, making it on the
     * first call.
     */
    static ImageCache getInstance(FragmentManager fragmentManager, CacheParams params) {
        String tag = TAG + params.diskCacheDir.getName();
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }
        if (retainFragment.cache == null) {
            retainFragment.cache = new ImageCache(params);
        }
        return retainFragment.cache;
    }

    RecyclingBitmapDrawable getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    void addBitmapToMemCache(String key, RecyclingBitmapDrawable drawable) {
        drawable.setCacheFlag(true);
        memoryCache.put(key, drawable);
    }

    // The file a URL is downloaded to. The name is the MD5 of the URL.
    File getDiskCacheFile(String key) {
        StringBuilder name = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            name.append(Integer.toHexString(key.hashCode()));
        }
        return new File(diskCacheDir, name.toString());
    }

    File getDiskCacheDir() {
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        return diskCacheDir;
    }

    /**
     * Deletes the oldest files until the folder is within its size.
     */
    void flush() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int k = 0; k < files.length && total > diskCacheSize; k++) {
            total -= files[k].length();
            files[k].delete();
        }
    }

    void clearMemCache() {
        memoryCache.evictAll();
    }

    void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Cache settings: the folder name under the cache directory and the share of the app's memory
     * the decoded images may take.
     */
    public static class CacheParams {
        // Kilobytes.
        int memCacheSize = 5 * 1024;
        long diskCacheSize = 10L * 1024 * 1024;
        final File diskCacheDir;

        public CacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Memory cache size as a fraction of the VM's memory limit, for example 0.25f for a
         * quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Headless fragment kept across configuration changes, holding one ImageCache.
     */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
