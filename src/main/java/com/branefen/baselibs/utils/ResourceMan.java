/*
 * Each getter asks Resources.getIdentifier for a name of one resource type (id, layout, string,
 * drawable, style or color) in the context's package.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app package, so the library needs no R class.
 */
public class ResourceMan {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so a misspelled name only fails where the
        // id is later used. The lookup goes by name at runtime, which is slower than reading a
        // constant R field.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }
}
