// Stand-in for com.ss.android.common.applog.TeaAgent of ByteDance's AppLog (Tea) SDK (not served by any
// registry): keeps the config and user id, and writes each session call through android.util.Log (tag "TeaAgent").
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    private static final String TAG = "TeaAgent";
    private static TeaConfig config;
    private static String userUniqueId;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i(TAG, "init " + teaConfig);
    }

    /**
     * No session is timed or uploaded in this stub; these calls only log, unlike the real SDK.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context + " [" + config + "] uid:" + userUniqueId);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context + " [" + config + "] uid:" + userUniqueId);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
