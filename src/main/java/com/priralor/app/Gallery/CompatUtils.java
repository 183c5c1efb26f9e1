package com.priralor.app.Gallery;

import android.os.Build;
import android.os.StrictMode;

/**
 * Platform checks used by the gallery screens.
 */
public class CompatUtils {
    // A VM heap limit below this marks a low-end device.
    private static final long LOW_END_MAX_MEMORY = 64L * 1024 * 1024;

    private CompatUtils() {
    }

    /**
     * Logs disk and network access on the main thread and leaked objects (debug builds only).
     */
    public static void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    /**
     * True when the app may use little memory, judged from the VM heap limit.
     */
    public static boolean isLowEndDevice() {
        return Runtime.getRuntime().maxMemory() < LOW_END_MAX_MEMORY;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * True when the framework action bar can be hidden and shown (Honeycomb and later).
     */
    public static boolean isActionBarHidable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
