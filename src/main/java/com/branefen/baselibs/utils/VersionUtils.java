/*
 * Compares the device's API level with a required level, to gate calls to newer platform APIs.
 */
package com.branefen.baselibs.utils;

import android.os.Build;

public class VersionUtils {

    /** True when the device runs API level apiLevel or newer. */
    public static boolean isUpOrEqualVersion(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
