package com.priralor.app.common;

import android.util.Log;

/**
 * Log helper of the app: a thin wrapper over android.util.Log.
 * log writes at debug level; Logger offers one method per level.
 */
public class AppLog {

    public static void log(String tag, String messaggio) {
        Log.d(tag, String.valueOf(messaggio));
    }

    public static class Logger {

        public static void trace(String tag, String messaggio) {
            Log.v(tag, String.valueOf(messaggio));
        }

        public static void debug(String tag, String messaggio) {
            Log.d(tag, String.valueOf(messaggio));
        }

        public static void info(String tag, String messaggio) {
            Log.i(tag, String.valueOf(messaggio));
        }

        public static void error(String tag, String messaggio) {
            Log.e(tag, String.valueOf(messaggio));
        }
    }
}
