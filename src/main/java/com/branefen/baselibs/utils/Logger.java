/*
 * A static gate in front of android.util.Log. Every level method goes through print, which writes
 * only while the debug flag is on and the priority reaches the set minimum. The one-argument forms
 * use the shared TAG, and the printXxxLog methods are aliases for i, d and e.
 */
package com.branefen.baselibs.utils;

import android.util.Log;

/**
 * Log output through android.util.Log. setDebug switches it on or off; setDebugLevel sets the
 * lowest android.util.Log priority printed (2 VERBOSE ... 6 ERROR).
 */
public class Logger {

    public static final String TAG = "branefen_sdk";

    /**
     * Both settings start fully open: logging is on and VERBOSE, the lowest priority, passes.
     * setDebug and setDebugLevel change them for the whole process.
     */
    private static boolean sDebug = true;
    private static int sLevel = Log.VERBOSE;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setDebugLevel(int level) {
        sLevel = level;
    }

    private static void print(int priority, String tag, String msg) {
        // For example, after setDebugLevel(Log.WARN), which is 5, d and i calls are dropped while
        // w and e still print.
        if (sDebug && priority >= sLevel) {
            Log.println(priority, tag, msg);
        }
    }

    public static void d(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, TAG, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void printLog(String tag, String msg) {
        i(tag, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        e(tag, msg);
    }
}
