/*
 * A shared instance whose context is replaced on every getInstance call, so isNotch checks the
 * window of the most recent context passed in. On Android P and later, a reported display cutout
 * settles the answer. Otherwise, including when no cutout is reported, three reflective probes and
 * one system-feature check run in turn, and the first positive answer wins.
 */
package com.branefen.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Tells whether the screen has a notch: the Android P display cutout of the Activity's window,
 * or the vendor flags of Huawei, Xiaomi, Vivo and Oppo on older systems.
 */
public class NotchScreenManager {

    private static NotchScreenManager instance;

    private Context mContext;

    private NotchScreenManager() {
    }

    public static synchronized NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        // Overwritten on every call, so callers must pass the Activity they want checked just
        // before calling isNotch.
        instance.mContext = context;
        return instance;
    }

    public boolean isNotch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mContext instanceof Activity) {
            // getRootWindowInsets is null until the decor view is attached, so a check made before
            // the window is shown falls through to the probes below.
            WindowInsets insets = ((Activity) mContext).getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                return true;
            }
        }
        // Each probe must match exactly. A missing class or method yields null, which equals
        // neither TRUE nor 1, so it counts as no notch. The property probe reads an int with a
        // default of 0 and needs the value 1.
        return Boolean.TRUE.equals(callStatic("com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen",
                new Class[0]))
                || Integer.valueOf(1).equals(callStatic("android.os.SystemProperties", "getInt",
                new Class[]{String.class, int.class}, "ro.miui.notch", 0))
                || Boolean.TRUE.equals(callStatic("android.util.FtFeature", "isFeatureSupport",
                new Class[]{int.class}, 0x20))
                || mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** Result of a static method found by reflection, or null when it is missing. */
    private static Object callStatic(String className, String method, Class<?>[] types, Object... args) {
        // Any exception, including a missing class, a missing method or denied access, is
        // swallowed. The receiver is null because only static methods are called.
        try {
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
