/*
 * Shows a long, centered toast whose view is inflated from a layout found by name, and rebuilds
 * the shared static toast on every call. The resource-id overload turns the id into text and
 * passes it to the string overload. All entry points lock on the class, so one thread's
 * rebuild-then-show on the shared field never interleaves with another's.
 */
package com.branefen.baselibs.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.branefen.baselibs.utils.ResourceMan;

public class XToast {
    
    private static Toast mToast;

    public static synchronized void show(Context context, String msg) {
        initToast(context);
        if (mToast != null) {
            mToast.setText(msg);
            mToast.show();
        }
    }

    public static synchronized void show(Context context, int resId){
        // The text comes from the caller's resources, so it follows that context's current locale
        // and configuration.
        show(context, context.getResources().getText(resId).toString());
    }

    private static synchronized void initToast(Context context) {
        // The application context keeps this static field and its view from holding an Activity; a
        // fresh Toast is built on every show.
        mToast = new Toast(context.getApplicationContext());
        mToast.setGravity(Gravity.CENTER,0,0);
        LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
        // A null root inflates the view with no parent, and the toast window hosts it.
        View view = inflate.inflate(ResourceMan.getLayoutId(context, "sdk_baselibs_toast_layout"),
                null);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_LONG);
    }

}
