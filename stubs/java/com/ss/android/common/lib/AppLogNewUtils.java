// Stand-in for com.ss.android.common.lib.AppLogNewUtils of ByteDance's AppLog (Tea) SDK (not served by any
// registry): writes each custom event and its params through android.util.Log (tag "AppLogNewUtils").
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {

    /**
     * The event is only logged; nothing is uploaded.
     */
    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLogNewUtils", "onEventV3 " + event + " " + params);
    }
}
