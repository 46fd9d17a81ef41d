/*
 * Routes each game-facing SDK call to the managers that handle it. Login, pay, logout and
 * bind-phone store the game's callback in CallbackManager under a type number, so later code can
 * answer it. Login tries a one-key login through ThirdLoginManager when that is supported and
 * falls back to SDKLoginActivity. Payment builds a pay page URL, stores it in PayManager, and may
 * defer opening it until a real-name page closes. Lifecycle hooks show, hide or destroy the float
 * view and pause or resume the pay timer.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.GDTReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.ExitDialog;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK功能的实现，SQGamesSDK的各个接口都转到这里
 */
public class SQGamesSDKImpl {

    private static final String TAG = "SQGamesSDKImpl";

    // 回调类型
    public static final int CALLBACK_LOGIN = 2;
    /**
     * Not public: it is set only through sdkBackLoginViewListener and read back when a logout
     * switches accounts.
     */
    private static final int CALLBACK_BACK_LOGIN = 4;
    public static final int CALLBACK_PAY = 5;
    public static final int CALLBACK_LOGOUT = 6;
    public static final int CALLBACK_BIND_PHONE = 7;

    public void sdkInit(Activity activity, BaseGameSDKCallback callback) {
        Logger.printLog(TAG, "sdkInit");
        InitConfigManager.getInstance().init(activity);
        PayManager.getInstance().init(activity);
        SDKTrackerManager.getInstance(activity).init();
        ThirdDataReportManager.getInstance(activity).init();
        GDTReportManager.getInstance().reportAppStart(activity);
        // Reports success with code 1 as soon as the init calls return, without waiting on any
        // result from them.
        callback.onSuccess(1, new Bundle());
    }

    public void sdkLogin(final Activity activity, BaseGameSDKCallback callback) {
        // Stored before the login attempt, so the result path can find the game's callback under
        // type 2.
        CallbackManager.getInstance().setCallback(CALLBACK_LOGIN, callback);
        // 一键登录的结果：成功则登录，其他方式或取消则进入SDK登录界面（可返回一键登录）
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBacK() {
            @Override
            public void loginResult(int code, String msg) {
                if (code == ThirdLoginManager.CODE_LOGIN_SUCCESS) {
                    // If the success message cannot be parsed, the token stays empty and is still
                    // passed to oneKeyLogin.
                    String token = "";
                    try {
                        token = new JSONObject(msg).optString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginManager.getInstance().oneKeyLogin(activity, token, new SDKCallback() {
                        @Override
                        public void onFinished(String result) {
                        }

                        @Override
                        public void onFailure() {
                            startLoginView(activity);
                        }
                    });
                } else {
                    startLoginView(activity);
                }
            }
        });
        // Without one-key support the login screen opens directly, skipping the
        // MainFragment.setCanBack(true) call that the fallback path makes.
        if (ThirdLoginManager.getInstance().isSupport()) {
            ThirdLoginManager.getInstance().login(activity);
        } else {
            activity.startActivity(new Intent(activity, SDKLoginActivity.class));
        }
    }

    private void startLoginView(Activity activity) {
        MainFragment.setCanBack(true);
        activity.startActivity(new Intent(activity, SDKLoginActivity.class));
    }

    public void sdkReportRoleInfo(Activity activity, Bundle infoBundle) {
        DataReportManager.getInstance().reportRoleInfo(activity, infoBundle);
        // The event name joins a prefix with the bundle's data type: type 3 gives "game_data_3",
        // and a missing int reads as 0.
        ThirdDataReportManager.getInstance(activity).reportGameData("game_data_" + infoBundle.getInt(IGameSDK.DATATYPE), infoBundle);
    }

    public void sdkGamePay(Activity activity, String orderInfo, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(CALLBACK_PAY, callback);
        PayManager payManager = PayManager.getInstance();
        payManager.setDistributePayData(orderInfo);
        // The order info is Base64 encoded without line breaks, then URL encoded, and added as the
        // payData parameter. WebViewActivity later reads this same parameter back from the URL to
        // ask for the result.
        String payData = URLEncoder.encode(Base64.encodeToString(orderInfo.getBytes(), Base64.NO_WRAP));
        String payUrl = Uri.parse(UrlManager.getInstance().appendParams2WebUrl(activity, UrlManager.getInstance().getUrlOfPay()))
                .buildUpon().appendQueryParameter("payData", payData).toString();
        // 支付前实名认证：打开了实名页时，关闭实名页后再支付
        payManager.setPayUrl(payUrl);
        // When this returns true, payment waits; WebViewActivity.finish then opens the stored pay
        // URL.
        if (!InitConfigManager.getInstance().showRealNameAuthDialog(false, null)) {
            payManager.goPay(payUrl);
        }
    }

    public void sdkBackLoginViewListener(BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(CALLBACK_BACK_LOGIN, callback);
    }

    public void sdkLogout(Activity activity, BaseGameSDKCallback callback) {
        // kept for the logouts the SDK starts itself (JS sdkChangeAccount, float menu), which read type 6
        CallbackManager.getInstance().setCallback(CALLBACK_LOGOUT, callback);
        // Passes the same callback on, so it also receives onSuccess directly.
        sdkLogout(activity, false, callback);
    }

    public void sdkLogout(Activity activity, boolean switchAccount, BaseGameSDKCallback callback) {
        UserInformation.getInstance().setLogin(false);
        UserInformation.getInstance().setmUser(new SQUserInfo());
        // Clears the saved token that SDKLoginActivity checks for auto-login, so the next login
        // screen opens the main view instead of the welcome view.
        ApplicationPrefUtils.setString(activity, "app_pst", "");
        FloatViewManager.getInstance().hideFloatView();
        // The destroy is posted to the main thread, so it runs after the hide above.
        destroyFloatViewAfterPosted();
        if (callback != null) {
            callback.onSuccess(1, new Bundle());
        }
        if (switchAccount) {
            // SDK自己打开的登录界面，登录结果交给返回登录界面的回调
            BaseGameSDKCallback backLoginCallback = CallbackManager.getInstance().getCallback(CALLBACK_BACK_LOGIN);
            // If the game set no back-login callback, the login callback stays unchanged.
            if (backLoginCallback != null) {
                CallbackManager.getInstance().setCallback(CALLBACK_LOGIN, backLoginCallback);
            }
            activity.startActivity(new Intent(activity, SDKLoginActivity.class));
        }
    }

    public void exit(Activity activity, final BaseGameSDKCallback callback) {
        new ExitDialog(activity, new ExitDialog.Callback() {
            @Override
            public void onConfirm() {
                // Confirm answers code 1 and cancel answers 0 with "cancel"; the callback must be
                // non-null.
                callback.onSuccess(1, new Bundle());
            }

            @Override
            public void onCancel() {
                callback.onFailure(0, "cancel");
            }
        }).show();
    }

    public void sdkOpenUserCenter(Activity activity, int type) {
        // The returned dialog is kept in a static field of FloatViewManager.
        FloatViewManager.webviewDialog = UrlManager.getInstance().startDialogWebView("",
                UrlManager.getInstance().getFloatViewURL(activity, type));
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(CALLBACK_BIND_PHONE, callback);
        // Only the user page opens here; the bind-phone result is answered later through type 7.
        sdkOpenUserCenter(activity, IGameSDK.USER_CENTER_TYPE_USER);
    }

    public void displayFloatView(Activity activity) {
        FloatViewManager.getInstance().showFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    public void onCreate(Activity activity) {
        GDTReportManager.getInstance().initInOncreate(activity);
    }

    public void onStart(Activity activity) {
        Logger.printLog(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Logger.printLog(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        // The float view and the pay timer run only while the game activity is in the foreground.
        FloatViewManager.getInstance().showFloatView(activity);
        PayManager.getInstance().resumeTimerTask();
    }

    public void onPause(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
        PayManager.getInstance().pauseTimerTask();
    }

    public void onStop(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    public void onDestroy(Activity activity) {
        // Posted rather than run at once, like the destroy in logout.
        destroyFloatViewAfterPosted();
        PayManager.getInstance().pauseTimerTask();
    }

    // After the float's posted show/hide, so they act on the view before it goes
    private void destroyFloatViewAfterPosted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance().destroyFloatView();
            }
        });
    }
}
