/*
 * A Dialog whose style and layout are looked up by name at runtime through ResourceMan, so the
 * host app must supply both resources.
 */
package com.branefen.baselibs.network;

import android.app.Dialog;
import android.content.Context;

import com.branefen.baselibs.utils.ResourceMan;

/**
 * Modal loading dialog shown while a request runs.
 */
public class SDKProgressDialog extends Dialog {

    public SDKProgressDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "sq_h5_sdk_progress_dialog_style"));
        setContentView(ResourceMan.getLayoutId(context, "sq_h5_sdk_progressdialog_layout"));
        // The back key and outside touches cannot close it; DoRequestUtils dismisses it when the
        // request finishes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
