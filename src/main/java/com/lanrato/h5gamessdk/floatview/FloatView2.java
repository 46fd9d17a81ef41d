/*
 * Shows a draggable floating ball as a PopupWindow over the current activity's content, restoring
 * its edge side and height from preferences, with config and game.cfg as fallbacks. Touches on the
 * logo move the window, snap it to the nearer edge on release and save that place, or, for a tap,
 * open a FloatDialog menu. A main-looper Handler runs the timed states: a resting ball fades to
 * 0.6 alpha and slides half off its edge, and a voucher tip shows at most once a day and hides
 * after 2.5 s. mParams, isLeftShow and isFloatViewStatic are shared by the touch code and the
 * handler, and each position change reaches the window through FloatViewManager.updateWindow.
 */
package com.lanrato.h5gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.ScreenUtils;
import com.branefen.baselibs.utils.VersionUtils;

import java.util.Properties;

/**
 * Implements IFloat so FloatViewManager can start, update, hide and feed voucher counts to it; the
 * popup's content is the inflated ball layout.
 */
public class FloatView2 extends PopupWindow implements IFloat {

    private Activity _activity;

    private Context context;
    private View mFloatLayout;
    private ViewGroup mParentView;

    private View smallFloatLayout;
    private ImageView smallFloatImg;
    private ImageView mLeftRedPoint, mRightRedPoint;
    /**
     * True when docked at the left edge; it picks the red point view, the slide direction of the
     * fade and the tip background.
     */
    private boolean isLeftShow = true;
    /**
     * True while the ball rests and may fade. It is cleared by a drag, by opening the dialog and
     * at the end of a fade, and MSG_STATIC_ALPHA_HIDE does nothing while it is false.
     */
    private boolean isFloatViewStatic = true;
    private boolean isTipsShowed = false;
    /**
     * Set only when a red point animation ends, so handleFloatStaticStatus knows whether to move
     * the dot after the ball snaps.
     */
    private boolean isFloatRedPointShow = false;

    private long mFloatViewLastMoveTime = System.currentTimeMillis();

    private Handler mHander;
    private WindowManager.LayoutParams mParams;
    /**
     * xInView/yInView are the touch offset inside the logo at ACTION_DOWN, the InScreen pair is
     * the latest raw point less the status bar, and the Down pair is kept to tell a tap from a
     * drag.
     */
    private float xInView, yInView,
            xInScreen, yInScreen,
            xDownInScreen, yDownInScreen;

    private FloatDialog floatDialog;
    private SpannableString mTipsSpan;
    private TextTipsView textTipsView;
    /**
     * Static so FloatViewManager can store a count before any instance exists; init reads it for
     * the tip text.
     */
    public static int vouchersCount = 0;

    public FloatView2(Context context) {
        super(context);
        init(context);
    }

    public FloatView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FloatView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the views must exist before the red point setup, and the handler must exist
     * before anything posts to it.
     */
    private void init(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is an Activity.
        _activity = (Activity) context;
        initView(context);
        initParams();
        initFloatHander();
        initShowFloatView();
        initFloatRedPoint();
        initTextTips(vouchersCount);
    }

    public void initView(Context context) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
//        贴边的float视图
        mFloatLayout = inflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_menu2"), null);
        // The decor view's first child is the activity's content root; it anchors the popup, the
        // dialog and the tip, and startFloatView recomputes it for a new activity.
        mParentView = (ViewGroup) ((ViewGroup) ((Activity) context).getWindow().getDecorView()).getChildAt(0);
        Logger.i("init float view");

        // findView returns null when resource lookup throws.
        smallFloatLayout = findView("sdk_float_layout_small");
        smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
        smallFloatImg.setVisibility(View.VISIBLE);
        // The logo alone takes the touches, so drags and taps come from TouchListener.
        smallFloatImg.setOnTouchListener(new TouchListener());

        mLeftRedPoint = (ImageView) findView("sdk_float_img_redpoint_left");
        mRightRedPoint = (ImageView) findView("sdk_float_img_redpoint_right");
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
    }

    /**
     * Both dots start hidden. One is shown only when the share entry is enabled in config and the
     * share click flag is still unset, false by default.
     */
    private void initFloatRedPoint() {
        Logger.i("initFloatRedPoint()");
        mLeftRedPoint.setVisibility(View.GONE);
        mRightRedPoint.setVisibility(View.GONE);
        if (InitConfigManager.getInstance().getFloatConfig().isFloatShowShare() &&
                !ApplicationPrefUtils.getBoolean(context, "key_float_share_isClick", false)) {
            // At construction floatDialog is null, so only the ball's dot animates and the menu
            // item update returns early.
            updateFloatRedPointState(true, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
        }
    }

    private void initParams() {
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        int floatSideDefault = InitConfigManager.getInstance().getFloatConfig().getFloatSide();
        // The saved side overrides the config default; updateViewPosition writes it on each
        // release.
        int floatSide = ApplicationPrefUtils.getInt(context, "KEY_FLOAT_SIDE", floatSideDefault);
        boolean isLeftShow = (floatSide == FLOAT_SHOW_SIDE_LEFT);
        setFloatShowSide(isLeftShow);

        if (!isFloatLeftShow()) {
            // Uses the static screen width that FloatViewManager.showFloatView sets before
            // constructing the view. Example: width 1080 and 50 dp = 150 px give x = 930.
            mParams.x = FloatViewManager.screenWidth - getFloatSize();
        } else {
            mParams.x = 0;
        }
        Logger.i("initParams，isFloatLeftShow():" + isFloatLeftShow() + ",mParams.x:" + mParams.x);
        Properties gameConfigProperties = SDKUtil.readPropertites(context, "game.cfg");
        // Integer.parseInt throws if the property is not a whole number.
        String verticalPersent = gameConfigProperties.getProperty("SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT", "17");

        // Integer math: a 1920 px screen at 17 gives 1920*17/100 = 326.
        int floatYDefault = ScreenUtils.getScreenHeight(context) * Integer.parseInt(verticalPersent) / 100;
        int floatY = ApplicationPrefUtils.getInt(context, "KEY_FLOAT_Y", floatYDefault);
        mParams.y = floatY;
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initFloatHander() {
        // Each FloatView2 has its own handler. It runs on the main looper because every message
        // touches views.
        mHander = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_STATIC_ALPHA_HIDE:
                        Logger.i("MSG_STATIC_ALPHA_HIDE");
                        if (smallFloatLayout == null || !isFloatViewStatic)
                            return;
                        if (smallFloatLayout.getVisibility() != View.VISIBLE) {
                            switchFloatShow(true);
                        }
                        // Half the logo width, so the faded ball sticks half off screen; 150 px
                        // slides 75 px. The width reads 0 before layout, so then nothing slides.
                        final int slideOffset = smallFloatImg.getMeasuredWidth() / 2;
                        if (isLeftShow) {
                            smallFloatLayout.animate().alpha(0.6f).translationX(-slideOffset)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // After the fade, further hide messages are no-ops
                                            // until handleFloatStaticStatus sets the flag again.
                                            isFloatViewStatic = false;
                                        }
                                    });
                        } else {
                            // Starts the right-side slide from zero so an earlier offset does not
                            // add up.
                            smallFloatLayout.setTranslationX(0);
                            smallFloatLayout.animate().alpha(0.6f).translationX(slideOffset)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            isFloatViewStatic = false;
                                        }
                                    });
                        }
                        break;
                    case MSG_STATIC_FLOAT_CLICK:
                        Logger.i("MSG_STATIC_FLOAT_CLICK");
                        // Re-snaps from the last touch fields and saves the position; the
                        // removeMessages next cancels the 3.5 s fade this schedules, so the ball
                        // stays fully visible while the menu opens.
                        updateViewPosition(true);
                        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
                        // The dialog is built once and reused; later taps only refresh its voucher
                        // count and side.
                        if (floatDialog == null) {
                            floatDialog = new FloatDialog(context, FloatView2.this);
                        }
                        floatDialog.setVouchersCount(vouchersCount);
                        if (!floatDialog.isShowing()) {
                            isFloatViewStatic = false;
                            floatDialog.updateTransitionState(isFloatLeftShow());
                            floatDialog.show(mParentView);
                        }
                        break;
                    // The tip view is created before the checks, so it exists even when the tip is
                    // skipped.
                    case MSG_STATIC_FLOAT_SHOW_TIPS:
                        Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");
                        if (textTipsView == null) {
                            textTipsView = new TextTipsView(context, vouchersCount, FloatView2.this);
                        }
                        if (vouchersCount <= 0) {
                            Logger.w(" show float text tips ignore! vouchers count is 0 !");
                            return;
                        }
                        if (!isShowing()) {
                            Logger.w(" show float text tips ignore! float is not showing!");
                            return;
                        }
                        // The tip also needs a positive count and a showing popup; any failed
                        // check drops this message without a retry.
                        if (!SDKUtil.isTodayFirst(context, "SQ")) {
                            Logger.w(" show float text tips ignore! NOT today first show!");
                            return;
                        }
                        // Snaps the ball back to its edge and cancels any fade so the tip lines up
                        // with a fully visible ball.
                        mParams.x = isFloatLeftShow() ? 0 : (FloatViewManager.screenWidth - getFloatSize());
                        isFloatViewStatic = true;
                        resetFloatViewState();
                        FloatViewManager.getInstance().updateWindow(mParams);
                        isTipsShowed = true;
                        // No fade while the tip is up; the tip and then the fade are rescheduled
                        // 2500 ms later by MSG_STATIC_FLOAT_HIDE_TIPS.
                        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
                        textTipsView.show(mParentView);
                        Logger.i(" show float text tips OK! ");
                        mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS, 2500);
                        break;
                    case MSG_STATIC_FLOAT_HIDE_TIPS:
                        Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
                        if (!textTipsView.isShowing())
                            return;
                        if (textTipsView != null) {
                            textTipsView.dismiss();
                        }
                        // Fades again only if no drag or tap happened while the tip showed.
                        if (isFloatViewStatic) {
                            alphaHideSmallFloat();
                        }
                        break;
                }
            }
        };
    }

    public void updateFloatDialogAccountLabel(String account) {
        if (floatDialog != null) {
            floatDialog.updateAccountLabel(account);
        }
    }

    /**
     * The dot sits on the side away from the docked edge: docked left uses the right dot.
     */
    public void updateFloatRedPointState(final boolean isShow, final int redPointIndex) {
        final ImageView redPointView = (isLeftShow ? mRightRedPoint : mLeftRedPoint);
        if (isShow) {
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setAlpha(0f);
            // Scale goes back to 1 because hiding shrinks it to 0. Showing waits 600 ms and hiding
            // starts at once, and the flag changes only when the animation ends.
            redPointView.animate().alpha(1f).setStartDelay(600).scaleX(1f).scaleY(1f).setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isFloatRedPointShow = true;
                        }
                    });
            updateFloatDialogMenuListItemRedPoint(redPointIndex, isShow);// 同时更新小红点菜单状态
        } else {
            redPointView.setAlpha(1f);
            redPointView.animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(0).setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            redPointView.setVisibility(View.GONE);
                            isFloatRedPointShow = false;
                        }
                    });
            updateFloatDialogMenuListItemRedPoint(redPointIndex, isShow);
        }
    }

    /**
     * Index -1 means no menu entry; the update is skipped while the dialog or its list is missing
     * or empty.
     */
    private void updateFloatDialogMenuListItemRedPoint(int redPointIndex, boolean isRedPointShow) {
        if (redPointIndex == -1 || floatDialog == null || floatDialog.getMenuList() == null ||
                floatDialog.getMenuList().size() <= 0) {
            return;
        }
        // An index past the end is ignored: index 2 with 2 items does nothing.
        if (redPointIndex < floatDialog.getMenuList().size()) {
            floatDialog.getMenuList().get(redPointIndex).setShowRedPoint(isRedPointShow);
            floatDialog.updateList();
        }
    }

    /**
     * Returns a new array holding the current window x and y.
     */
    public int[] getFloatPosition() {
        return new int[]{
                mParams.x, mParams.y
        };
    }

    public boolean isFloatLeftShow() {
        return isLeftShow;
    }

    /**
     * 50 dp in pixels, used as the ball width when docking right.
     */
    public int getFloatSize() {
        return ScreenUtils.dip2px(context, 50);
    }

    /**
     * Only marks the ball as resting; the fade is scheduled when startFloatView runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initShowFloatView() {
        if (smallFloatImg == null)
            return;
        updateLastFloatViewMoveTime();
        isFloatViewStatic = true;
    }

    private void initTextTips(int vouchersCount) {
        String mTipsText = "您还有" + vouchersCount + "张代金券没有使用";
        mTipsSpan = new SpannableString(mTipsText);
        // highlight the voucher count that follows the 3-character prefix
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, 3 + String.valueOf(vouchersCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textTips = new TextView(context);
        textTips.setText(mTipsSpan);
        if (isLeftShow) {
            textTips.setBackgroundResource(ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_left"));
        } else {
            textTips.setBackgroundResource(ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_right"));
        }
    }

    /**
     * The 500 ms delay lets the popup show first; the handler checks the count, visibility and
     * daily limit again when the message runs.
     */
    private synchronized void showTextTips() {
        if (mHander != null) {
            mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
        }
    }

    /**
     * Shared fade path after the tip hides, with a shorter delay than the 3500 ms after a drag.
     */
    private void alphaHideSmallFloat() {
        Logger.i("alphaHideSmallFloat todo ...");
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 500);
    }

    private void updateLastFloatViewMoveTime() {
        mFloatViewLastMoveTime = System.currentTimeMillis();
    }

    private void handleMenuFloatShow(boolean isLeftShow) {
        setFloatShowSide(isLeftShow);
    }

    public void setFloatShowSide(boolean isLeftShow) {
        this.isLeftShow = isLeftShow;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void switchFloatShow(boolean isSmallFloatShow) {
        Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloatShow);
        smallFloatLayout.setVisibility(isSmallFloatShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Names go through ResourceMan, since the layout is looked up by name rather than by generated
     * ids.
     */
    private View findView(String res) {
        View view = null;
        try {
            view = mFloatLayout.findViewById(ResourceMan.getResourceId(context, res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void writeFloatLog(String s) {
        Logger.d("[floatview] " + s);
    }


    private void debugFloatPosition(String tag) {
    }

    /**
     * Moves the window so the grabbed point stays under the finger: x = xInScreen - cutout -
     * xInView, so a touch at 500 held 40 px into the logo gives x = 460 with no cutout.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void updateViewPosition(boolean isUp) {
        int cutoutWidth = ScreenUtils.screenWidthDiffSize(context);
        // A nonzero width difference means a cutout; the status bar height is then used as the
        // horizontal offset.
        if (cutoutWidth > 0) {
            cutoutWidth = ScreenUtils.getStatusHeight(context);
        }
        mParams.x = (int) (xInScreen - cutoutWidth - xInView);
        mParams.y = (int) (yInScreen - yInView);
        isFloatViewStatic = false;
        // A drag cancels any pending fade.
        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);

        if (isUp) {
            // With width 1080 the split is at 540. A release exactly at 540 keeps the dragged x
            // and the old side.
            if (xInScreen < (FloatViewManager.screenWidth / 2)) {
                mParams.x = 0;
                isLeftShow = true;
            } else if (xInScreen > (FloatViewManager.screenWidth / 2)) {
                mParams.x = (FloatViewManager.screenWidth - getFloatSize());
                isLeftShow = false;
                if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    smallFloatLayout.setTranslationX(0);
                }
            }
            // Only a negative y is clamped; the bottom edge is not checked.
            if (mParams.y < 0) {
                mParams.y = 0;
            }
            writeFloatLog("updateViewPosition() x:" + mParams.x + ",y:" + mParams.y + ",isUp:" + isUp);
            try {
                // Saved values feed initParams the next time; failed writes are only printed.
                ApplicationPrefUtils.setInt(context, "KEY_FLOAT_Y", mParams.y);
                ApplicationPrefUtils.setInt(context, "KEY_FLOAT_SIDE", isFloatLeftShow() ? FLOAT_SHOW_SIDE_LEFT : FLOAT_SHOW_SIDE_RIGHT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marks the ball as resting and fades it in 3.5 s unless another touch comes first.
            handleFloatStaticStatus();
        }
        // Cancels any fade so the moved ball shows fully, then pushes the position to the window.
        resetFloatViewState();
        updateLastFloatViewMoveTime();
        FloatViewManager.getInstance().updateWindow(mParams);
    }

    private void resetFloatViewState() {

        if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // The listener is cleared before cancel, since cancel still ends the animation and the
            // old listener would clear isFloatViewStatic after this reset.
            smallFloatLayout.animate().setListener(null).cancel();
            smallFloatLayout.setScaleX(1f);
            smallFloatLayout.setScaleY(1f);
            smallFloatLayout.setAlpha(1f);
            smallFloatLayout.setRotation(0f);
            smallFloatLayout.setTranslationX(0f);
        }
    }

    /**
     * Marks the ball as resting, moves a visible dot to the side away from the edge and schedules
     * the fade 3500 ms later.
     */
    private void handleFloatStaticStatus() {
        isFloatViewStatic = true;
        if (isFloatRedPointShow) {
            mLeftRedPoint.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
            mRightRedPoint.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
        }
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3500);
    }

    @Override
    public void startFloatView(Activity activity) {
        // Later calls may come from another activity; context and parent switch to it, but an
        // already showing popup is not moved here.
        this.context = activity;
        // The ball, its menu and its tip show over the given activity's content.
        mParentView = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        if (mParentView != null) {
            if (!isShowing()) {
                writeFloatLog("startFloatView() x:" + mParams.x + ",y:" + mParams.y);
                // Gravity TOP|LEFT makes mParams.x and y offsets from the content root's top-left
                // corner.
                showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, mParams.x, mParams.y);
            }
        }
        // Runs even when the popup was not shown, so a fade is always queued.
        handleFloatStaticStatus();
    }

    @Override
    public void notifyUpdate() {
        if (floatDialog != null) {
            floatDialog.notifyUpdate();
        }
    }

    /**
     * Pending messages are cleared first so no queued fade or tip runs on a dismissed popup.
     */
    @Override
    public void hideView() {
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void stopWatchDog() {
    }

    @Override
    public void setTextTipVouchersCount(int vouchersCount) {
        // The static field is shared by all instances; showTextTips runs only for a positive
        // count, and zero or less only logs.
        this.vouchersCount = vouchersCount;
        if (textTipsView == null) {
            textTipsView = new TextTipsView(context, vouchersCount, this);
        }
        textTipsView.setVouchersCount(vouchersCount);
        if (vouchersCount > 0) {
            showTextTips();
        } else {
            Logger.w(" show float text tips ignore! vouchers count is 0 !");
        }
    }

    /**
     * Top of the visible frame of the SDK context's window, subtracted from raw Y so touch values
     * match the popup's window y.
     */
    private int getStatusBarHeight() {
        // 获取状态栏高度
        android.graphics.Rect frame = new android.graphics.Rect();
        ((Activity) SDKAppManager.getInstance().getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    // Down and current points start equal, so a touch with no ACTION_MOVE counts
                    // as a tap.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    debugFloatPosition("ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();

                    // While dragging the ball follows the finger without snapping or saving.
                    updateViewPosition(false);
                    debugFloatPosition("ACTION_MOVE");
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap moves less than 10 px on both axes: down (100,300) and up (106,304) is
                    // a tap, while a 10 px move is a drag.
                    if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10
                            && Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 10) {
                        Logger.i("float click! ");
                        // 松手时，若检测到是点击事件，则分辨展开动作 所在的侧别
                        if (xInScreen > (FloatViewManager.screenWidth / 2)) {
                            mParams.x = (FloatViewManager.screenWidth - getFloatSize());
                            handleMenuFloatShow(false);
                        } else {
                            mParams.x = 0;
                            handleMenuFloatShow(true);
                        }
                        FloatViewManager.getInstance().updateWindow(mParams);// 点击还原 悬浮球 在屏幕的哪一侧位置
                        // The click runs through the handler, which again calls
                        // updateViewPosition(true) with the same touch fields.
                        mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);
                    } else {
                        // A drag ends by snapping to an edge, saving and scheduling the fade.
                        updateViewPosition(true);
                    }
                    debugFloatPosition("ACTION_UP");
                    break;
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return true;
        }
    }
}
