package com.bridemex.drivingtest;

import android.app.Application;

/**
 * The manifest's Application. Keeps the instance so that code without a context can reach it.
 */
public class DrivingApp extends Application {

    private static DrivingApp instance;

    public static DrivingApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created; getInstance returns null before this runs.
        instance = this;
    }
}
