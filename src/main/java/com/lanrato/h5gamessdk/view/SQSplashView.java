/*
 * Shows a full-screen splash dialog that closes itself and can't be cancelled. Callers set the
 * tips, the message lines and, if they want, the duration. show() then posts a dismiss on the main
 * looper that runs splashTime milliseconds later.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.ResourceMan;

import java.util.List;

/**
 * 游戏开屏界面，显示指定时长后自动消失
 */
public class SQSplashView extends Dialog {

    /**
     * Delay in milliseconds before the splash closes, 3000 by default. show() reads it when it
     * posts the timer, so setSplashTime only takes effect if it is called before show().
     */
    private long splashTime = 3000;
    private TextView tipsView;
    private TextView msgsView;

    public SQSplashView(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_FULLSCREEN_DIALOG_STYLE")));
        View rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(context, SDKAppManager.getInstance().getResName("SDK_SPLASH_LAYOUT")), null, false);
        tipsView = rootView.findViewById(ResourceMan.getResourceId(context, SDKAppManager.getInstance().getResName("SDK_SPLASH_NOTICES")));
        msgsView = rootView.findViewById(ResourceMan.getResourceId(context, SDKAppManager.getInstance().getResName("SDK_SPLASH_MSGS")));
        setContentView(rootView);
        // The back key can't close the splash. Only the timed dismiss or an explicit dismiss()
        // call does.
        setCancelable(false);
    }

    public void setSplashTime(long splashTime) {
        this.splashTime = splashTime;
    }

    public void setMsgs(List<String> msgs) {
        // Puts each message on its own line. For example, ["m1",""] becomes "m1\n", which ends
        // with an empty line.
        msgsView.setText(TextUtils.join("\n", msgs));
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    @Override
    public void show() {
        super.show();
        // Every call to show() posts its own timer and none is ever removed. Two calls therefore
        // leave two dismisses pending, and whichever comes due first closes the dialog.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If other code has already dismissed the dialog, the timer does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, splashTime);
    }
}
