package com.dy.assist.service.util;

import android.util.Log;

public class Logger {

    /**
     * Writes the line to the Android log, where crash reports would pick it up.
     */
    public static void logBugly(String msg) {
        Log.i("Bugly", msg);
    }
}
