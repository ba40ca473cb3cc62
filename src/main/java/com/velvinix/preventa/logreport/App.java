package com.velvinix.preventa.logreport;

import android.app.Application;

/**
 * This is the main application class. Its only purpose is to hold constants
 * used throughout the whole application.
 */
public class App extends Application {
    /**
     * Tag string shared across the app as one constant.
     */
    public static final String TAG = "AndroidLogCollector";
    /**
     * Read once, when the class loads, from the platform's line separator property.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
