/*
 * Wraps an exit-confirmation AlertDialog and routes its outcome to a Callback. show() hides the
 * floating view while the dialog is up, and the dismiss listener brings it back. isOK is set only
 * by the confirm button. It lets that listener tell a confirmed exit from any other close, which
 * it reports as onCancel.
 */
package com.lanrato.h5gamessdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;

/**
 * Exit game confirmation dialog
 *
 */

public class ExitDialog {

    private final Callback callback;
    private AlertDialog dialog;
    /**
     * Reset to false on every show, so a reused dialog reports a later cancel correctly.
     */
    private boolean isOK = false;

    public ExitDialog(final Activity context, final Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    /**
     * The Builder constructor that takes a theme needs API level 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {

        TextView title = new TextView(context);
        title.setPadding(10, 35, 10, 10);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23);
        // The custom title view is hidden, so the dialog shows only the message.
        title.setVisibility(View.GONE);

        TextView msg = new TextView(context);
        msg.setText("您确认要退出吗？");
        msg.setTextColor(Color.DKGRAY);
        msg.setPadding(10, 35, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(16);

        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msg)
                .setCustomTitle(title)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isOK = true;
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setPositiveButton("取消", null).create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs for every close, confirm included, so the floating view always comes
                // back.
                if (context != null) {
                    FloatViewManager.getInstance().showFloatView(context);
                }
                if (callback != null && !isOK) {
                    callback.onCancel();
                }
            }
        });
    }

    public void show() {

        if (dialog == null) return;

        isOK = false;
        dialog.show();
        // The buttons are styled after show() because AlertDialog creates them only when the
        // dialog is first shown.
        Button mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mPositiveButton.setTextSize(18);
        mPositiveButton.setTextColor(Color.rgb(40, 141, 254));
        Button mNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        mNegativeButton.setTextSize(18);
        mNegativeButton.setTextColor(Color.rgb(40, 141, 254));
        try {
            // The platform title divider may not exist. In that case the lookup fails and the
            // catch lets show() carry on without that styling.
            int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
            divider.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FloatViewManager.getInstance().hideFloatView();
    }

    public interface Callback {
        void onConfirm();
        void onCancel();
    }
}
