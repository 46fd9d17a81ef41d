/*
 * Shows a popup beside the floating button telling the user how many vouchers are unused, with the
 * count coloured orange. The constructor builds the TextView, sets it as content and configures
 * the window; show() then picks the background and position from the FloatView2 it was given. That
 * button's side, position and size are read on every show, so the tip follows the button.
 * setVouchersCount only rewrites the text; the caller must call show again to display it.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.ScreenUtils;

public class TextTipsView extends PopupWindow {
    private static final float FLOAT_DIALOG_WIDTH = 170f;
    private static final float FLOAT_DIALOG_HEIGHT = 30f;
    private Context context;
    private SpannableString mTipsSpan;
    private TextView tipsTextView;
    private FloatView2 floatView;
    private int tipsViewWidth, tipsViewHeight;

    private int vouchersCount;

    public TextTipsView(Context context, int vouchersCount, FloatView2 floatView2) {
        super(context);
        this.context = context;
        this.floatView = floatView2;
        this.vouchersCount = vouchersCount;
        initTextTips(vouchersCount);
        setContentView(tipsTextView);
        // Runs after layout so the measured size is real; before that, the height stays at the
        // value from initTextTips and show() falls back to 30dp if it is not positive.
        tipsTextView.post(new Runnable() {
            @Override
            public void run() {
                tipsViewWidth = tipsTextView.getMeasuredWidth();
                tipsViewHeight = tipsTextView.getMeasuredHeight();
                Logger.i("获取到 TipsViewWidth:" + tipsViewWidth +",TipsViewHeight：" + tipsViewHeight);
            }
        });
        initDialog(context);
    }

    private void initTextTips(int vouchersCount) {
        mTipsSpan = new SpannableString("您还有" +vouchersCount+"张优惠券没有使用");
        // The span starts after the three-character prefix and covers the digits plus the next
        // character, e.g. count 12 gives "您还有12张…" with span 3..6 over "12张".
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, 4+String.valueOf(vouchersCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsTextView = new TextView(context);
        tipsTextView.setTextColor(Color.WHITE);
        tipsTextView.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        tipsTextView.setText(mTipsSpan);
        // updateVouchers rebuilds the span with its own wording and sets it, so its text replaces
        // the one just set.
        updateVouchers(vouchersCount);
        // Needs floatView, which is why the constructor assigns it before calling initTextTips.
        updateBg();
        tipsTextView.setClickable(false);
        tipsTextView.setFocusable(false);
        tipsTextView.setGravity(Gravity.CENTER);
        tipsViewHeight = tipsTextView.getHeight();
    }

    private void updateBg() {
        if (floatView.isFloatLeftShow()) {
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_tips_bg_left"));
        } else {
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_tips_bg_right"));
        }
    }

    private void initDialog(Context context) {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With a non-null background, outside touches dismiss the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        updateTransitionState(floatView.isFloatLeftShow());
    }

    /**
     * From API 23 the popup fades in and out; older versions use the platform toast animation
     * style.
     */
    public void updateTransitionState(boolean isFloatLeftShow) {
        // 更改弹窗动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Fade fade = new Fade();
            setEnterTransition(fade);
            setExitTransition(fade);
        } else {
            setAnimationStyle(android.R.style.Animation_Toast);
        }
    }


    public void show(View mParentView) {
        updateBg();
        // 弹窗显示的位置
        boolean isLeft = floatView.isFloatLeftShow();
        int float_x = floatView.getFloatPosition()[0];
        int float_y = floatView.getFloatPosition()[1];
        int floatHeight = floatView.getFloatSize();
        int marginWidth = ScreenUtils.dip2px(context, 5);
        // Width is always reset to 170dp here, replacing any measured width.
        tipsViewWidth = ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH);
        if (tipsViewHeight <= 0) {
            tipsViewHeight = ScreenUtils.dip2px(context, FLOAT_DIALOG_HEIGHT);
        }
        Logger.d("tipsViewHeight1:" +tipsViewHeight+",floatHeight:" +floatHeight);
        int x_show = float_x + floatHeight + marginWidth;
        // Centres the tip vertically on the button, e.g. float_y 300, button 120, tip 60 gives 300
        // + 60 - 30 = 330.
        int y_show = float_y + (floatHeight / 2 - tipsViewHeight / 2);
        if (float_x < 0) {
            x_show = 0;
        }
        // float_x is reassigned from the side, not the button position: 5 on the left, or screen
        // width minus half the button on the right.
        float_x = isLeft ? 5 : FloatViewManager.screenWidth - floatHeight/2;
        if (float_y <= 0) {
            y_show = (5+floatHeight/2);
        }
        if (!isLeft) {
            // Right side places the tip left of the button, e.g. width 1080, button 120, tip 340,
            // margin 10: 1080 - 60 = 1020, then 1020 - 340 - 120 - 10 = 550.
            x_show = float_x - tipsViewWidth - floatHeight - marginWidth;
        }
        Logger.d("TextTipsView show() x:" +float_x + ",y:" +float_y + ",tipsViewHeight:" +tipsViewHeight+",floatHeight:" +floatHeight);
        // 显示弹窗
        showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, x_show, y_show);
    }

    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        updateVouchers(vouchersCount);
    }

    public int getVouchersCount() {
        return vouchersCount;
    }

    private void updateVouchers(int vouchersCount) {
        mTipsSpan = new SpannableString("您还有" +vouchersCount+"张代金券没有使用");
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, 4+String.valueOf(vouchersCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tipsTextView != null) {
            tipsTextView.setText(mTipsSpan);
        }
    }
}
