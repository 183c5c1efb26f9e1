package com.priralor.app.Gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.priralor.app.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads image URLs into ImageViews on background threads: the URL is downloaded into the cache
 * folder, decoded down to the requested size and shown on the main thread, fading in over the
 * loading image. Decoded images are kept in the ImageCache given to addImageCache, which must be
 * called before loadImage.
 */
public class ImageFetcher {
    private static final int FADE_IN_TIME = 200;
    private static final int THREADS = 3;

    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    private final OkHttpClient httpClient;
    // The URL each view must show now, and the work loading it. Entries go with their views.
    private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Map<ImageView, Future<?>> viewTasks = Collections.synchronizedMap(new WeakHashMap<ImageView, Future<?>>());
    private final Object pauseLock = new Object();

    private ImageCache imageCache;
    private int imageWidth;
    private int imageHeight;
    private int loadingImageId = 0;
    private boolean fadeInBitmap = true;
    private volatile boolean exitTasksEarly = false;
    private volatile boolean pauseWork = false;
    private volatile boolean closed = false;

    public ImageFetcher(Context context, int imageSize) {
        resources = context.getResources();
        setImageSize(imageSize);
        executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ImageFetcher");
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            }
        });
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Images are decoded to about size x size pixels (never smaller).
     */
    public void setImageSize(int size) {
        imageWidth = size;
        imageHeight = size;
    }

    /**
     * The drawable shown while an image loads.
     */
    public void setLoadingImage(int resId) {
        loadingImageId = resId;
    }

    public void setImageFadeIn(boolean fadeIn) {
        fadeInBitmap = fadeIn;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.CacheParams cacheParams) {
        imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    /**
     * Shows the image at data's URL in imageView: at once from memory, otherwise the loading image
     * until the background work has it.
     */
    public void loadImage(Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String key = String.valueOf(data);
        Future<?> previous = viewTasks.get(imageView);
        if (previous != null && !previous.isDone()) {
            // Already loading this URL into this view.
            if (key.equals(viewKeys.get(imageView))) {
                return;
            }
            previous.cancel(true);
        }
        viewKeys.put(imageView, key);
        RecyclingBitmapDrawable cached = imageCache.getBitmapFromMemCache(key);
        if (cached != null) {
            imageView.setImageDrawable(cached);
            return;
        }
        if (loadingImageId != 0) {
            imageView.setImageResource(loadingImageId);
        } else {
            imageView.setImageDrawable(null);
        }
        if (closed) {
            return;
        }
        viewTasks.put(imageView, executor.submit(new Runnable() {
            @Override
            public void run() {
                final RecyclingBitmapDrawable drawable = fetch(key);
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another URL meanwhile.
                        if (!exitTasksEarly && key.equals(viewKeys.get(imageView))) {
                            viewTasks.remove(imageView);
                            setImageDrawable(imageView, drawable);
                        }
                    }
                });
            }
        }));
    }

    // Background part: waits while paused, then takes the file from the cache folder or
    // downloads it, and decodes it.
    private RecyclingBitmapDrawable fetch(String key) {
        synchronized (pauseLock) {
            while (pauseWork && !exitTasksEarly && !closed && !Thread.currentThread().isInterrupted()) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        if (exitTasksEarly || closed || Thread.currentThread().isInterrupted()) {
            return null;
        }
        File tmp = null;
        try {
            File file = imageCache.getDiskCacheFile(key);
            if (!file.exists()) {
                tmp = File.createTempFile("download", ".tmp", imageCache.getDiskCacheDir());
                if (!download(key, tmp) || !tmp.renameTo(file)) {
                    tmp.delete();
                    return null;
                }
            } else {
                // Recently used files are the last that flush deletes.
                file.setLastModified(System.currentTimeMillis());
            }
            Bitmap bitmap = decodeSampledBitmap(file.getPath(), imageWidth, imageHeight);
            if (bitmap == null) {
                return null;
            }
            RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(resources, bitmap);
            imageCache.addBitmapToMemCache(key, drawable);
            return drawable;
        } catch (Exception e) {
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        }
    }

    private boolean download(String url, File destination) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        }
    }

    // Decodes with the largest power of two sample size that keeps both sides at least as big as
    // requested.
    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (fadeInBitmap) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * While paused (for example during a fling), loads wait before starting.
     */
    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    public void setPaused(boolean paused) {
        setPauseWork(paused);
    }

    /**
     * While set, loads still waiting or running end without showing anything.
     */
    public void setExitTasksEarly(boolean exitEarly) {
        synchronized (pauseLock) {
            exitTasksEarly = exitEarly;
            pauseLock.notifyAll();
        }
    }

    /**
     * Trims the cache folder to its size, in the background.
     */
    public void flushCache() {
        if (!closed) {
            final ImageCache cache = imageCache;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cache.flush();
                }
            });
        }
    }

    /**
     * Flushes the cache folder and stops the background work; the fetcher loads nothing more.
     * The memory cache stays with the host for a recreated screen.
     */
    public void closeCache() {
        flushCache();
        synchronized (pauseLock) {
            closed = true;
            pauseLock.notifyAll();
        }
        executor.shutdown();
    }

    /**
     * Empties the memory cache at once and the cache folder in the background.
     */
    public void clearCache() {
        imageCache.clearMemCache();
        if (!closed) {
            final ImageCache cache = imageCache;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cache.clearDiskCache();
                }
            });
        }
    }
}
