/*
 * Holds process-wide network settings in static fields: server URLs, retry count, request timeout,
 * a remote key and a debug flag. The getters return the fields directly, except the two URL
 * getters, which return the "priralor.server" system property when it is set. The remote key is
 * the only value with a setter, so it is the only one that can change at run time.
 */
package com.priralor.app.common;

public class AppConfig {

    public static String getServerUrl() {
        // A "priralor.server" system property, when present, takes precedence over the static
        // default.
        return System.getProperty("priralor.server", serverUrl);
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static String getFallbackServerUrl() { return System.getProperty("priralor.server", fallbackServerUrl); }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static String getRemoteKey() {
        return remoteKey;
    }

    public static boolean isDebugEnabled() {return debugEnabled; }

    /**
     * Replaces the static key for every later caller in the process.
     */
    public static void setRemoteKey(String remoteKey) {
        AppConfig.remoteKey = remoteKey;
    }

    private  static String serverUrl = "https://www.app-backend.example/appserver/";

    private  static String fallbackServerUrl = "https://www.app-backend.example/appserver/";

    // How many times to repeat request when it fails
    private  static int retryCount = 3;

    // Milliseconds to consider request timed out.
    private  static int timeoutMs = 120000;

    private static String remoteKey ="REMOTE_KEY";

    private static boolean debugEnabled = false;

}
