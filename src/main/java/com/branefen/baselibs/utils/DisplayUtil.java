/*
 * Delegates dip-to-pixel conversion to ScreenUtils.dip2px with the same arguments.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }
}
