/*
 * A verification-code button that counts down after a code is sent. The caller first calls
 * prepareCountDownTime to disable it at once, then startCountDownTime. The timer rewrites the
 * label with the seconds left on each tick. When it finishes it calls reset, which restores the
 * label, re-enables the button and sets isSendCodeValid back to true.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.CountDownTimer;
import com.branefen.baselibs.utils.DateTimeUtil;
import com.branefen.baselibs.utils.ResourceMan;

/**
 * APP发送短信验证码的时候显示倒计时的控件
 */

public class CountDownView extends FrameLayout {

    /**
     * 总共倒数1分钟 60S
     */
    private static final long MILLIS_IN_FUTURE = 60000;

    /**
     * 每隔一秒 更新一下UI
     */
    private static final long COUNTDOWN_INTERVAL = 1000;
    private RoundTextView mTextView;

    // 自定义的定时器（请注意）
    private MyCountDownTimer mMyCountDownTimer;
    private Context mContext;

    private float textSize = 12;

    /**
     * This flag is static, so every instance shares it: it is false while any countdown ticks and
     * true after a reset.
     */
    public static boolean isSendCodeValid = true;

    /**
     * The inflated layout root is cast to RoundTextView, so that layout must use one as its root.
     */
    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mTextView = (RoundTextView) LayoutInflater.from(context).inflate(
                ResourceMan.getLayoutId(mContext, SDKAppManager.getInstance().getResName("SDK_COUNT_DOWN_LAYOUT")), null);
        addView(mTextView);

    }

    private final String enableBgColor = "#53C3FC";
    private final String invalidBgColor = "#ACB0B3";

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        // Besides enabling the label, this swaps the background drawable by name between the on
        // and off images.
        setBackgroundResource(ResourceMan.getDrawableId(mContext,enabled ? "sq_h5_sdk_icon_getcode_on" : "sq_h5_sdk_icon_getcode_off"));
    }

    //当点击的时候，立刻初始化倒计时控件的状态
    public void prepareCountDownTime() {
        mTextView.setTextSize(textSize);
        // setText with an int takes a string resource id, so this shows the same get-code text as
        // reset.
        mTextView.setText(ResourceMan.getStringId(mContext,SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE")));
        setEnabled(false);
    }

    /**
     * 倒计时结束之后 重置控件状态
     */
    public void reset() {
        mTextView.setTextSize(textSize);
        mTextView.setText(mContext.getString(ResourceMan.getStringId(mContext, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE"))));
        mTextView.setTextColor(Color.parseColor("#86a6cb"));
        setEnabled(true);
        isSendCodeValid = true;
    }

    /**
     * 开始倒计时
     */
    public void startCountDownTime() {
        // Each call builds a new timer with 60000 ms in total and a 1000 ms step.
        // cancelCountDownTime stops only the timer stored last.
        mMyCountDownTimer = new MyCountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL);
        mMyCountDownTimer.start();
    }

    public void cancelCountDownTime() {
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTextView.setTextSize(textSize);
            mTextView.setTextColor(Color.parseColor("#86a6cb"));
            isSendCodeValid = false;
            mTextView.setText(DateTimeUtil.getSecond(millisUntilFinished) + "秒");
        }

        @Override
        public void onFinish() {
            reset();
        }
    }

}
