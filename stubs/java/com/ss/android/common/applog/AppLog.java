// Stand-in for com.ss.android.common.applog.AppLog of ByteDance's AppLog (Tea) SDK (not served by any registry):
// keeps the debug switch and logs it through android.util.Log (tag "AppLog").
package com.ss.android.common.applog;

import android.util.Log;

public class AppLog {
    private static boolean debug;

    /**
     * debug is only kept and logged; nothing in this stub reads it.
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
        Log.i("AppLog", "setDebug " + debug);
    }
}
