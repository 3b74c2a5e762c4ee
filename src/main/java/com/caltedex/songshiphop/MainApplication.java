/*
 * Keeps static state that code with no Context of its own can reach: the application context, and
 * whether ActivityMain is between onResume and onPause.
 */
package com.caltedex.songshiphop;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers, and whether ActivityMain is on screen.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null if it is called before the
     * Application is created.
     */
    private static Context context;
    /**
     * Starts false and is only changed by the two calls that ActivityMain makes.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * True between ActivityMain's onResume and onPause.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
