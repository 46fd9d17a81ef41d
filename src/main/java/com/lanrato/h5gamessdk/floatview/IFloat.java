/*
 * Defines the contract for a floating button that snaps to the left or right screen edge: side
 * constants, a 500 check interval and a five-second fade delay, message codes for its handler, and
 * calls that show, reposition, hide, refresh it and set its voucher count.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;

public interface IFloat {
    public final static int FLOAT_SHOW_SIDE_LEFT = 1;
    public final static int FLOAT_SHOW_SIDE_RIGHT = 2;

    // 周期性的监听悬浮按钮的状态
    public final static long FLOAT_STATE_CHECK_THRESHOLD = 500;
    public final static long ALPHA_HIDE_TIME_THRESHOLD = 5 * 1000;

    public static final int MSG_STATIC_ALPHA_HIDE = 1000;
    public static final int MSG_STATIC_FLOAT_CLICK = 1001;
    public static final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;
    public static final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;


    boolean isShowing();

    /**
    * @description 更新按钮的状态
    **/
    void update(int top,int left,int w,int h);
    /**
    * @description 显示按钮的界面
    **/
    void startFloatView(Activity activity);

    /**
    * @description 隐藏按钮
    **/
    void hideView();

    void stopWatchDog();

    void setTextTipVouchersCount(int vouchersCount);

    void notifyUpdate();
}
