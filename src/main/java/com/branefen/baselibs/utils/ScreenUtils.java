/*
 * Converts dp values to pixels and reads display sizes, the status bar height and the gap between
 * the real and usable width. Each metric call builds a fresh DisplayMetrics from the default
 * display, so results follow the current orientation.
 */
package com.branefen.baselibs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds half up for positive values. With density 2.75, 4dp
        // gives 11.0 + 0.5, cast to 11, and 1dp gives 3.25, cast to 3.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * real chooses getRealMetrics, the full physical display, over getMetrics, the area apps can
     * draw in.
     */
    private static DisplayMetrics getMetrics(Context context, boolean real) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (real) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm;
    }

    /** Usable width in pixels (without system bars). */
    public static int getScreenWidth(Context context) {
        return getMetrics(context, false).widthPixels;
    }

    /** Usable height in pixels (without system bars). */
    public static int getScreenHeight(Context context) {
        return getMetrics(context, false).heightPixels;
    }

    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimen is not found, and the method then
        // returns 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Real display width less usable width, e.g. a navigation bar or cutout at the side. */
    public static int screenWidthDiffSize(Context context) {
        return getMetrics(context, true).widthPixels - getMetrics(context, false).widthPixels;
    }
}
