/*
 * Renders a view into an ARGB_8888 bitmap of its current size, after first measuring and laying
 * out a view that has no size yet.
 */
package com.branefen.baselibs.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    /** Draws the view into a new bitmap of its size; a view not laid out yet is measured first. */
    public static Bitmap convertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // A size of 0 with UNSPECIFIED lets the view take its natural size. Calling layout at
            // 0,0 then sets getWidth and getHeight, which createBitmap needs, because it rejects a
            // zero width or height.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
