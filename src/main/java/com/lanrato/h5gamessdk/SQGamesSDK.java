package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import java.util.Properties;

/**
 * Public facade. Every feature call delegates to SQGamesSDKImpl; the lifecycle callbacks also
 * update the float view and the report managers.
 */
public class SQGamesSDK implements IGameSDK {

    public static final String TAG = SQGamesSDK.class.getSimpleName();

    private static volatile SQGamesSDK instance;

    /**
     * Static, but assigned only in the private constructor, which runs once per singleton. It is
     * therefore set before any public method can run.
     */
    private static SQGamesSDKImpl h5gamessdkImpl;

    /**
     * Activity from the most recent setContext call. Init, login and pay replace it on every call;
     * role reporting does not.
     */
    private Context context;

    /**
     * 单例获取方法.
     * @return SQGamesSDK单例对象
     */
    public static SQGamesSDK getInstance() {
        // Created lazily on first call; the locked recheck stops two threads from each building an
        // instance and a separate impl.
        if (null == instance) {
            synchronized (SQGamesSDK.class) {
                if (instance == null) {
                    instance = new SQGamesSDK();
                }
            }
        }
        return instance;
    }

    private SQGamesSDK() {
        h5gamessdkImpl = new SQGamesSDKImpl();
    }
    
    /**
     * H5SDK 初始化.
     * @param activity 游戏activity对象
     * @param sdkCallback 回调
     */
    public void sqSDKInit(Activity activity, final BaseGameSDKCallback sdkCallback) {
        // Must run before initSDKModel, which reads the config through this context field.
        setContext(activity);
        //初始化渠道配置信息.
        try {
            // Config errors are logged and swallowed, so sdkInit still runs with whatever guest
            // and logo flags AccountManager already held.
            initSDKModel(context);
        } catch (Exception e) {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }

        h5gamessdkImpl.sdkInit(activity, sdkCallback);
    }

    /**
     *
     * initSDKModel init sdk modes like:guest or logo, this is decided by cfg file which is read first.
     * @param context context
     */
    private void initSDKModel(Context context) {
        Properties gameConfigProperties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);

        //read guest model info
        String hasGuestConfig = gameConfigProperties.getProperty(CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST, "0");
        Logger.d("parse hasGuestConfig:" + hasGuestConfig);
        // Any non-empty value other than "0" turns the mode on. For example, "1" or "true" means
        // on; a missing key defaults to "0" and means off; an empty value also means off.
        AccountManager.getInstance().setGuestModel(!TextUtils.isEmpty(hasGuestConfig) && !"0".equals(hasGuestConfig));

        //read logo model info
        String hasLogoConfig = gameConfigProperties.getProperty(CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO, "0");
        Logger.d("parse hasLogoConfig:" + hasLogoConfig);
        AccountManager.getInstance().setLogoModel(!TextUtils.isEmpty(hasLogoConfig) && !"0".equals(hasLogoConfig));
    }

    /**
     * H5SDK 登录功能对外暴露方法.
     * @param activity 游戏activity对象
     * @param sdkCallback 回调
     */
    public void sqSDKLogin(Activity activity, final BaseGameSDKCallback sdkCallback) {
        setContext(activity);
        //增加防重复点击机制.
        if (SDKUtil.isFastClick()) {
            return;
        }
        h5gamessdkImpl.sdkLogin(activity, sdkCallback);
    }

    /**
     * 角色信息上报，用于数据分析统计,可替代老版游戏信息上报.
     * @param activity 游戏activity对象
     * @param infoBundle 游戏信息包括 serverid，serverName，roleId，rolelevel，balance，vipleve，上报阶段等等.
     */
    public void sqSDKReportRoleInfo(Activity activity, Bundle infoBundle) {
        h5gamessdkImpl.sdkReportRoleInfo(activity, infoBundle);
    }

    /**
     * H5SDK 支付功能对外暴露接口，sdk进行下单等的逻辑功能.
     * @param activity 游戏activity对象
     * @param orderInfo 订单信息
     * @param sdkCallback 回调
     */
    public void sqSDKGamePay(Activity activity, String orderInfo, final BaseGameSDKCallback sdkCallback) {
        // The context is updated even when the tap is rejected as too fast.
        setContext(activity);

        //增加防重复点击机制.
        if (SDKUtil.isFastClick()) {
            return;
        }

        //...游戏方根据要求传递不同参数orderInfo,sdk进行下单等的逻辑功能....
        h5gamessdkImpl.sdkGamePay(activity, orderInfo, sdkCallback);
    }

    /**
     * H5SDK 后台登录使用此接口.
     * @param sdkCallback 回调
     */
    public void sqSDKBackLoginViewListener(final BaseGameSDKCallback sdkCallback) {
        h5gamessdkImpl.sdkBackLoginViewListener(sdkCallback);
    }
    
    

    /**
     * H5SDK logout对外暴露方法.
     * @param activity 游戏activity对象
     * @param sdkCallback 回调
     */
    public void sqSDKLogout(Activity activity, final BaseGameSDKCallback sdkCallback) {
        //logout
        h5gamessdkImpl.sdkLogout(activity, sdkCallback);
    }

    /**
     * H5SDK 退出接口.
     * 此接口由游戏方自行调动，当游戏方有退出逻辑时.
     * @param activity 游戏activity对象
     * @param sdkCallback 回调
     */
    public void sqSDKExit(Activity activity, final BaseGameSDKCallback sdkCallback) {
        //退出sdk
        h5gamessdkImpl.exit(activity, sdkCallback);
    }

    /**
     * openUserCenter.
     * @param activity gameactivity
     * @param type USER_CENTER_TYPE_USER:用户中心，USER_CENTER_TYPE_GIFT礼包界面
     */
    public void sqOpenUserCenter(Activity activity, int type) {
        h5gamessdkImpl.sdkOpenUserCenter(activity, type);
    }

    /**
     * sq loadUrl.用于游戏打开特殊的webview.
     * @param activity 游戏activity对象
     * @param url url
     * @param title title
     * @param bundle 游戏中可能会携带一些信息，用于表面游戏状态
     */
    public void sqLoadUrl(Activity activity, String url, String title, Bundle bundle) {
        UrlManager.getInstance().startWebView(activity, url, title, bundle);
    }

    /**
     * sq bindPhone for CP.用于拿短信认证的状态.
     * @param activity 游戏activity对象
     * @param sdkCallback 回调
     */
    public void sqBindPhone(Activity activity, BaseGameSDKCallback sdkCallback) {
        h5gamessdkImpl.sqBindPhone(activity, sdkCallback);
    }

    /*****************sdk life cycle,be invoked by CP****************/

    @Override
    public void onCreate(Activity activity) {
        h5gamessdkImpl.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("sdk onStart ~");
        h5gamessdkImpl.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i("sdk onRestart ~");
        h5gamessdkImpl.onRestart(activity);
    }



    @Override
    public void onResume(Activity activity) {
        Logger.i("sdk onResume ~");
        // Allow the float view before the impl resumes; onPause, onStop and onDestroy revoke it.
        FloatViewManager.getInstance().setCanShowFloat(true);
        h5gamessdkImpl.onResume(activity);
        //third party data report sdk.
        ThirdDataReportManager.getInstance(activity).onResume();

        //seal report time interval manager ,it will determine whether to start point timer.
        DataReportManager.getInstance().setGamePause(false);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("sdk onPause ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onPause(activity);
        //third party data report sdk.
        ThirdDataReportManager.getInstance(activity).onPause();

        //seal report time interval manager ,it will determine whether to stop point timer.
        DataReportManager.getInstance().setGamePause(true);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("sdk onStop ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().setCanShowFloat(false);
        Logger.i("sdk onDestroy ~");
        h5gamessdkImpl.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("sdk onActivityResult ~");
        // The activity argument is ignored; only the request code, result code and data reach
        // ActivityResultManager.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("sdk onNewIntent ~");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("sdk onRequestPermissionsResult,requestCode:" + requestCode);
        //... no need to process
    }

    /**
     * displayFloatView,show float view manually.
     * @param activity gameact
     */
    public void displayFloatView(Activity activity) {
        h5gamessdkImpl.displayFloatView(activity);
    }

    /**
     * hideFloatView,close float view manually.
     * @param activity gameact
     */
    public void hideFloatView(Activity activity) {
        h5gamessdkImpl.hideFloatView(activity);
    }

    /**
     * setContext.
     * @param context gameact
     */
    public void setContext(Context context) {
        // Kept in two places, so SDKAppManager must be updated in the same call to stay in step
        // with getContext().
        this.context = context;
        SDKAppManager.getInstance().setContext(context);
    }

    public Context getContext() { return this.context; }

}
