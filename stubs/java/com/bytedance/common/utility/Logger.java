// Stand-in for com.bytedance.common.utility.Logger of ByteDance's AppLog (Tea) SDK (not served by any registry):
// keeps the log level it is given and logs it through android.util.Log (tag "Logger").
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static int logLevel = Log.WARN;

    public static void setLogLevel(int level) {
        logLevel = level;
        Log.i("Logger", "setLogLevel " + logLevel);
    }
}
