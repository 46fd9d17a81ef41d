/*
 * A lazily created shared instance that only stores the Activity from the latest getInstance call.
 * Each call replaces that Activity for every holder of the instance.
 */
package com.branefen.baselibs.utils;

import android.app.Activity;

/**
 * Shared permission helper bound to the Activity last passed to getInstance.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private Activity mActivity;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager();
        }
        instance.mActivity = activity;
        return instance;
    }
}
