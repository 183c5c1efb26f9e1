package com.priralor.app.common;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (android:name in the manifest). It keeps the application context so
 * code without an Activity at hand (e.g. Utils) can read resources.
 */
public class Applicazione extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
