/*
 * Helpers that are stateless except for one shared click timestamp. They cover click debouncing, a
 * phone-number format check, a once-per-day flag stored through ApplicationPrefUtils, an Activity
 * liveness check, launching another app, reading a properties file from assets, and toasts by
 * resource.
 */
package com.branefen.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.branefen.baselibs.view.XToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class SDKUtil {

    private static final String TAG = "SDKUtil";

    /** Clicks closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * 0 means no click has been seen yet, so the very first call is never treated as fast.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // With clicks at 1000, 1300 and 1600 ms, the second returns true and leaves lastClickTime
        // at 1000, so the third, 600 ms after the first, is allowed. A rejected click does not
        // restart the window.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** An 11-digit mainland mobile number: "1" followed by ten digits. */
    public static boolean isPhoneNum(String phone) {
        // matches needs the whole string to fit, so "12345678901" passes, while a number with a
        // country prefix or spaces fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** True on the first call of each calendar day for this key; the day is kept in prefs. */
    public static boolean isTodayFirst(Context context, String key) {
        String prefKey = "today_first_" + key;
        // Locale.US keeps the digits ASCII whatever the user's locale is. The day follows the
        // device clock and its default time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A stored value from any earlier day, or no stored value, differs from today. The first
        // call each day therefore stores today and returns true.
        if (today.equals(ApplicationPrefUtils.getString(context, prefKey, ""))) {
            return false;
        }
        ApplicationPrefUtils.setString(context, prefKey, today);
        return true;
    }

    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Starts the launch activity of the package, if it has one. */
    public static void openApp(Context context, String packageName) {
        // null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.e(TAG, "openApp, no launch intent for " + packageName);
            return;
        }
        // Needed because context may be a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Reads an assets properties file as UTF-8; empty Properties when it is absent. */
    public static Properties readPropertites(Context context, String assetName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            // Going through a UTF-8 reader keeps non-ASCII text, which
            // Properties.load(InputStream) would decode as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Logger.e(TAG, "readPropertites fail, " + assetName + ": " + e);
        }
        // Returned even after a failure, in which case it may hold the keys read before the error.
        return properties;
    }

    public static void showToastById(Context context, int resId) {
        XToast.show(context, resId);
    }

    public static void showToastByName(Context context, String stringResName) {
        // The string resource is looked up by name through ResourceMan, then shown exactly as
        // showToastById would show it.
        XToast.show(context, ResourceMan.getStringId(context, stringResName));
    }
}
