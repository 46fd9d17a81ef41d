/*
 * Assorted app helpers: shortcuts for toasts and the app name, a hex MD5 digest, a per-install id
 * kept in prefs, and version lookups through PackageManager. Failures are logged and turned into
 * neutral values such as an empty string or 0 instead of exceptions.
 */
package com.branefen.baselibs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.branefen.baselibs.view.XToast;

import java.security.MessageDigest;
import java.util.UUID;

public class CommonUtils {

    private static final String TAG = "CommonUtils";
    /**
     * The key in ApplicationPrefUtils' file under which getUnionDeviceId stores its id.
     */
    private static final String KEY_UNION_DEVICE_ID = "union_device_id";

    public static void showToast(Context context, String msg) {
        XToast.show(context, msg);
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String getMd5EncryptionStr(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, and %02x pads it to two digits, so -1
                // becomes "ff" and 10 becomes "0a". The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e(TAG, "md5 fail: " + e);
            // Callers receive "" on failure instead of an exception.
            return "";
        }
    }

    /** A random UUID made on first use and kept in prefs, so it stays the same per install. */
    public static synchronized String getUnionDeviceId(Context context) {
        String id = ApplicationPrefUtils.getString(context, KEY_UNION_DEVICE_ID, "");
        // The "" default marks that no id has been stored yet.
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            ApplicationPrefUtils.setString(context, KEY_UNION_DEVICE_ID, id);
        }
        return id;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode(Context context) {
        try {
            // A missing package yields 0 here and "" from getVersionName.
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getVersionCode fail: " + e);
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getVersionName fail: " + e);
            return "";
        }
    }
}
