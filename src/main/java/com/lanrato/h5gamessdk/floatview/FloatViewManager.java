package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ScreenUtils;

/**
 * Process-wide holder of the single float view. It also publishes the screen size that FloatView2
 * uses to place itself on the right edge.
 */
public class FloatViewManager {

    /**
     * log tag
     */
    private static final String TAG = "FloatViewManager";

    /**
     * This shared instance of this application.
     */
    private static volatile FloatViewManager instance = null;

    /**
     * indicate whether the SDK can launch float-view in Application
     */
    private boolean canShowFloat = true;

    /**
     * float view
     */
    private IFloat floatView;

    /**
     * webview dialog
     */
    public static SQWebviewDialog webviewDialog;

    /**
     * Zero until showFloatView runs. FloatView2 reads these for right-edge placement.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * context
     */
    private Context mContext;

    /**
     * constructor
     */
    private FloatViewManager() {
    }

    /**
     * get singleton instance
     *
     * @return FloatViewManager
     */
    public static FloatViewManager getInstance() {
        // Double-checked locking. The volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            // single-thread or multi-thread with singlechecking
            synchronized (FloatViewManager.class) {
                // multi-thread with doublechecking
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }

        return instance;
    }

    public FloatView2 getFloatView(){
        // Throws ClassCastException if the registered IFloat is not a FloatView2.
        return (FloatView2) floatView;
    }

    public void initFloat(IFloat floatView) {
        this.floatView = floatView;
    }

    public void updateWindow(WindowManager.LayoutParams mParams) {
        if (floatView == null) {
            Logger.printErrorLog(TAG, "isCanShowFloat NO, floatView is NULL,please init first!");
            return;
        }

        // For the PopupWindow-backed view, -1 keeps the current width and height, so only the
        // position changes.
        floatView.update(mParams.x, mParams.y, -1, -1);
    }

    public void setTextTipVouchersCount(int vouchersCount) {
        // Stored even with no view, so a view created later starts with this count.
        FloatView2.vouchersCount = vouchersCount;
        if (floatView != null) {
            floatView.setTextTipVouchersCount(vouchersCount);
        }
    }

    public void notifyUpdate() {
        if (floatView != null) {
            floatView.notifyUpdate();
        }
    }

    /**
     * add float-view above activity
     *
     * @param context
     */
    public void showFloatView(final Context context) {
        Logger.printLog(TAG, "FloatViewManager showFloatView");
        // Gates in order: login, the runtime switch, then the server float config. Any one of them
        // blocks the show.
        if(!UserInformation.getInstance().isLogin()){
            Logger.printErrorLog(TAG, "Not Login, showFloatView FALSE");
            return;
        }
        if (!isCanShowFloat()) {
            Logger.printErrorLog(TAG, "isCanShowFloat NO, showFloatView FALSE");
            return;
        }

        if (!InitConfigManager.getInstance().getFloatConfig().isShowFloat()) {
            Logger.printErrorLog(TAG, "initConfig isShowFloat NO, showFloatView FALSE");
            return;
        }

        mContext = context;

        // Refreshed before construction because FloatView2.initParams reads screenWidth.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        // Created once. Later calls reuse it even from another activity, and startFloatView moves
        // it over that activity.
        if (floatView == null) {
            floatView = new FloatView2(context);
        }

        // The show is posted to the main thread so the PopupWindow is shown on the UI thread.
        // context must be an Activity. A view destroyed before the post runs is not shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatView != null) {
                    floatView.startFloatView((Activity) context);
                }
            }
        });
    }

    /**
     * hide float-view from screen
     */
    public void hideFloatView() {
        if (floatView != null && floatView.isShowing()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        floatView.hideView();
                    }
                }
            });
        }
    }

    /**
     * destroy float-view from screen
     */
    public void destroyFloatView() {
        Logger.d("FloatViewManager destroyFloatView");
        // Exceptions are swallowed. If hideView throws, floatView stays set.
        if (floatView != null) {
            try {
                floatView.stopWatchDog();
                floatView.hideView();
                floatView = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * get canShowFloat
     *
     * @return boolean
     */
    public boolean isCanShowFloat() {
        return canShowFloat;
    }

    /**
     * set canShowFloat
     *
     * @param canShowFloat boolean
     */
    public void setCanShowFloat(boolean canShowFloat) {
        this.canShowFloat = canShowFloat;
    }

}
