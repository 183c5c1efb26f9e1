/*
 * Keeps one lazily created instance that holds a Volley request queue with a 10 MB disk cache, and
 * an ImageLoader backed by an in-memory LRU of 20 bitmaps. getInstance() is synchronized and
 * builds the instance on its first call. The context from that first call is kept, and contexts
 * passed later are ignored.
 */
package com.priralor.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class VolleySingleton {
    private static VolleySingleton instance = null;

    /**
     * A static field holding whichever context the first getInstance call passed; its cache
     * directory hosts the disk cache.
     */
    private static Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // appContext must be set before getRequestQueue runs, because that method reads its cache
        // directory.
        this.appContext = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });

    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // Once built, the same instance is returned and the context argument is not used.
        if (instance == null) {
            instance = new VolleySingleton(context);
        }

        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created and started only once; later calls return the running queue.
        if (requestQueue == null) {
            // capacity 10 MB
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }

}
