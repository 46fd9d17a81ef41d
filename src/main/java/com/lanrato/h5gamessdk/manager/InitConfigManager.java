/*
 * Posts the app, device and game identifiers to the init URL and, on success, keeps the raw JSON
 * response and applies its "data" object section by section. These sections cover an update
 * dialog, a notice dialog, a splash view, real-name flags, float menu settings with ordering, and
 * guest and logo modes. A local game.cfg value can still hide the float window after the server
 * settings are applied. showRealNameAuthDialog later reads the real-name flags and the context
 * saved by init, so init must have been called with an Activity first. Float menu order is written
 * into static FloatMenuItem indices that other code shares.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.IFloat;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQSplashView;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk init数据管理
 */
public class InitConfigManager {

    //管理单例类
    private static InitConfigManager instance;
    /**
     * floatConfig exists from construction, so getFloatConfig never returns null even before init
     * responds; the field declared further down has no initializer that would reset it.
     */
    private InitConfigManager (){
        if (floatConfig == null) {
            floatConfig = new FloatConfig();
        }
    }
    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static InitConfigManager getInstance() {
        if (instance == null) {
            instance = new InitConfigManager();
        }
        return instance;
    }

    private static final String TAG = "InitConfigManager";

    //初始化信息数据
    private String initConfig = "";
    /**
     * Returns "" until a non-null success response arrives, and afterwards the full response,
     * including when its data section is missing.
     */
    public String getInitConfig() {
        return initConfig;
    }

    //init 发起接口
    private Context mContext;
    /**
     * The context is kept in mContext for showRealNameAuthDialog, which casts it to Activity.
     */
    public void init(final Context context) {
        mContext = context;
        Logger.printLog(TAG, " package manager request start init");

        DataCallback<JSONObject> doRequestCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // A null response changes nothing, so any previously saved config and flags stay
                // in place.
                if (paramObject == null) {
                    return;
                }
                //保存init数据
                initConfig = paramObject.toString();

                Logger.printLog(TAG, "init success:" + initConfig);

                // 解析init配置信息
                try {

                    // Every section below uses opt* lookups, so a missing key falls back to the
                    // given default and does not throw.
                    JSONObject dataJsonObj = paramObject.optJSONObject(NAME_JSON_DATA);

                    //数据不存在，直接返回，防止出现异常
                    if(dataJsonObj == null) {
                        return ;
                    }
                    Logger.printDebugLog(TAG, "dataJsonObj:" + dataJsonObj.toString());
                    // --------------1、更新配置信息------------------------------------------
                    JSONObject updateJsonObj = dataJsonObj.optJSONObject(NAME_JSON_UPDATE_CONFIG);
                    if(updateJsonObj != null) {
                        String updateMsg = updateJsonObj.optString(NAME_JSON_UPDATE_MSG);
                        String updateUrl = updateJsonObj.optString(NAME_JSON_UPDATE_URL);
                        String updateVersion = updateJsonObj.optString(NAME_JSON_UPDATE_VERSION,"");
                        // updateType defaults to 1 when the key is absent.
                        int updateType = updateJsonObj.optInt(NAME_JSON_UPDATE_TYPE, 1);
                        UpdateConfig updateConfig = new UpdateConfig();
                        updateConfig.setUpdateUrl(updateUrl);
                        updateConfig.setUpdateMsg(updateMsg);
                        updateConfig.setUpdateVersion(updateVersion);
                        updateConfig.setUpdateType(updateType);
                        Logger.printDebugLog(TAG, "updateMsg:" + updateMsg + ",updateUrl:" + updateUrl);
                        // 是否强制更新自界面处理
                        SQUpdateDialog updateDialog = new SQUpdateDialog(context, updateConfig);
                        updateDialog.show();
                    }


                    // ----------------------2、公告信息-------------------------------------
                    JSONObject noticeJsonObj = dataJsonObj.optJSONObject("noticeConfig");
                    if(noticeJsonObj != null) {
                        Logger.printDebugLog(TAG, "[init] parse notice config");
                        String noticeMsg = noticeJsonObj.optString("msg");
                        if(! TextUtils.isEmpty(noticeMsg)) {
                            // A notice dialog opens only for a non-empty msg; the dialog is shown
                            // first and its text is set afterwards.
                            SQNoticeDialog noticeDialog = new SQNoticeDialog(context);
                            noticeDialog.show();
                            noticeDialog.setNoticeMsg(noticeMsg);
                        }
                    }


                    // -------------------------3、游戏开屏信息-----------------------------------
                    JSONObject splashJsonObj = dataJsonObj.optJSONObject("splashConfig");
                    if(splashJsonObj != null) {
                        Logger.printDebugLog(TAG, "[init] parse splash config");
                        // Only the value 1 enables the splash; a missing key defaults to 0, so the
                        // splash stays hidden. showTime defaults to 3000.
                        boolean isShowSplash = (splashJsonObj.optInt("isShowSplash", 0) == 1);
                        long showTime = splashJsonObj.optLong("showTime", 3000);
                        String splashTips = splashJsonObj.optString("splashTips");

                        //如果是要显示才显示出来
                        if(isShowSplash) {
                            ArrayList<String> msgs = new ArrayList<String>();
                            JSONArray splashMsgs = splashJsonObj.optJSONArray("splashMsgs");
                            String msg = "";
                            // The null check in the loop condition makes a missing splashMsgs
                            // array give an empty list; empty entries are skipped.
                            for(int i = 0 ; splashMsgs != null && i < splashMsgs.length();i++) {
                                msg = splashMsgs.optString(i);
                                if(! TextUtils.isEmpty(msg)) {
                                    msgs.add(msg);
                                }
                            }
                            SQSplashView splashView = new SQSplashView(context);
                            splashView.setSplashTime(showTime);
                            splashView.setMsgs(msgs);
                            splashView.setTips(splashTips);
                            if(! splashView.isShowing()) {
                                splashView.show();
                            }
                        }
                    }

                    // -------------------------4、登录实名认证对话框信息-----------------------------
                    JSONObject realnameJsonObj = dataJsonObj.optJSONObject("realnameConfig");
                    if(realnameJsonObj != null) {
                        Logger.printDebugLog(TAG, "[init] parse realname config");
                        // showOnLogin defaults to 1 and the other three default to 0 when their
                        // keys are missing. If the whole realnameConfig object is absent, the
                        // fields keep their initial values (all false, empty URL).
                        isShowOnLogin = (realnameJsonObj.optInt("showOnLogin", 1) == 1);
                        isShowBeforePay = (realnameJsonObj.optInt("showBeforePay", 0) == 1);
                        isForceOnLogin = (realnameJsonObj.optInt("isForceOnLogin", 0) == 1);
                        isForceOnPay = (realnameJsonObj.optInt("isForceOnPay", 0) == 1);
                        rnUrl = realnameJsonObj.optString("realnameUrl","");
                        Logger.printDebugLog(TAG, "parse realname, isShowOnLogin:" + isShowOnLogin + ",isShowBeforePay:" + isShowBeforePay + ",isForceOnLogin:" + isForceOnLogin + ",isForceOnPay:" + isForceOnPay  + ",rnUrl:" + rnUrl);
                    }

                    // -------------------------4、浮窗对话框信息-----------------------------
                    JSONObject floatJsonObj = dataJsonObj.optJSONObject("floatConfig");
                    if(floatJsonObj != null) {
                        Logger.printDebugLog(TAG, "[init] parse float config");

                        // Missing keys give: float shown, left side, y 0, and all four menu
                        // entries off.
                        floatConfig.setShowFloat((floatJsonObj.optInt("isShowFloat", 1) == 1));

                        floatConfig.setFloatSide(floatJsonObj.optInt("floatSide", IFloat.FLOAT_SHOW_SIDE_LEFT));
                        floatConfig.setFloatY(floatJsonObj.optInt("floatY", 0));

                        floatConfig.setFloatShowWelfares((floatJsonObj.optInt("welfareStatus", 0) == 1));
                        floatConfig.setFloatShowActivity((floatJsonObj.optInt("activityStatus", 0) == 1));
                        floatConfig.setFloatShowBBS((floatJsonObj.optInt("bbsStatus", 0) == 1));
                        floatConfig.setFloatShowShare((floatJsonObj.optInt("shareStatus", 0) == 1));

                        String welfareQrcodeImgUrl = floatJsonObj.optString("welfareQrcode", "");
                        String shareQrcodeImgUrl = floatJsonObj.optString("shareQrcode","");
                        String activityUrl = floatJsonObj.optString("activityUrl","");
                        String bbsUrl = floatJsonObj.optString("bbsUrl","");

                        floatConfig.setFloatWalfaresQRcodeUrl(welfareQrcodeImgUrl);
                        floatConfig.setFloatShareQrcodeUrl(shareQrcodeImgUrl);
                        floatConfig.setFloatActivityUrl(activityUrl);
                        floatConfig.setFloatBbsUrl(bbsUrl);


                        //加入新的排序字段
                        JSONObject sortJsonObj = floatJsonObj.optJSONObject("sort");
                        // Runs after the flat fields above, so any sort key it recognizes
                        // overrides that entry's visibility and URL.
                        sortFloatIndex(sortJsonObj);


                    }

                    // ------------判断当前SDK游戏配置是否显示浮窗------------------------
                    Properties gameConfigProperties = SDKUtil.readPropertites(context, "game.cfg");
                    String isShowFloatConfig =  gameConfigProperties.getProperty("SDK_CONFIG_FLOATVIEW_IS_SHOW","1");
                    Logger.i("sdk local config isShowFloat ： " + isShowFloatConfig);
                    if("0".equals(isShowFloatConfig)) {
                        floatConfig.setShowFloat(false);
                    }


                    // ---------------------游戏试玩信息配置---------------------------------
                    JSONObject guestJsonObj = dataJsonObj.optJSONObject("guestConfig");
                    if(guestJsonObj != null) {
                        Logger.printDebugLog(TAG, "[init] parse guest config");
                        // showGuest defaults to 1, so guest mode is enabled unless the server
                        // sends another value.
                        isShowGuest = (guestJsonObj.optInt("showGuest", 1) == 1);
                        AccountManager.getInstance().setGuestModel(isShowGuest);
                    }

                    // ---------------------悬浮logo信息配置---------------------------------
                    JSONObject logoJsonObj = dataJsonObj.optJSONObject("logoConfig");
                    if(logoJsonObj != null) {
                        Logger.printDebugLog(TAG, "[init] parse logo config");
                        // showLogo defaults to 0, so the logo stays off unless the server sends 1.
                        isShowLogo = (logoJsonObj.optInt("showLogo", 0) == 1);
                        AccountManager.getInstance().setLogoModel(isShowLogo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String str) {
                // On failure no fields are touched, so earlier values or the defaults remain in
                // effect.
                Logger.e("SDK get Init Config failed! error:" + str);

            }

        };


        // ---------------------执行请求----------------------------------------------------
        HashMap<String, Object> haspMap = new HashMap<String, Object>();
        // Request body fields built from the app package, version, device id, SDK version and the
        // game values held by UserInformation.
        haspMap.put("packageName", context.getPackageName());
        haspMap.put("versionCode", CommonUtils.getVersionCode(context));
        haspMap.put("versionName", CommonUtils.getVersionName(context));
        haspMap.put("deviceNum", CommonUtils.getUnionDeviceId(context));
        haspMap.put("sdkVersion", IGameSDK.SDK_VERSION);
        haspMap.put("gameId", UserInformation.getInstance().getData_game_id());
        haspMap.put("cGameId", UserInformation.getInstance().getData_c_game_id());
        haspMap.put("referer", UserInformation.getInstance().getData_publish_platform());
        HttpRequestEntity entity = new HttpRequestEntity();
        // The casts assume these entries are Strings or null; any other type throws
        // ClassCastException here, outside the callback's try block.
        String referParams =  (String) entity.get("REFERER_PARAM");
        String adParams =  (String) entity.get("AD_PARAM");
        haspMap.put("referParams", referParams);
        haspMap.put("adParams", adParams);
        // 创建请求参数
        RequestModel params = new RequestModel(UrlManager.getInstance().getUrlByName("INIT_URL"), context, haspMap, false);
        DoRequestUtils.doRequest(context, doRequestCallback, params);

    }

    private static final String NAME_JSON_DATA = "data";

    // --------------1、更新配置信息------------------------------------------
    private static final String NAME_JSON_UPDATE_CONFIG = "updateConfig";
    private static final String NAME_JSON_UPDATE_MSG = "updateMsg";
    private static final String NAME_JSON_UPDATE_URL = "updateUrl";
    private static final String NAME_JSON_UPDATE_VERSION = "updateVersion";
    private static final String NAME_JSON_UPDATE_TYPE = "updateType";


    // -------------------------4、登录实名认证对话框信息-----------------------------
    private static final String NAME_JSON_REALNAME_CONFIG = "realnameConfig";
    private static final String NAME_JSON_REALNAME_SHOWONLOGIN = "showOnLogin";
    private static final String NAME_JSON_REALNAME_SHOWBEFOREPAY = "showBeforePay";
    private static final String NAME_JSON_REALNAME_ISFORCEONLOGIN = "isForceOnLogin";
    private static final String NAME_JSON_REALNAME_ISFORCEONPAY = "isForceOnPay";
    private static final String NAME_JSON_REALNAME_REALNAMEURL = "realnameUrl";

    // -------------------------3、游戏开屏信息-----------------------------------
    private static final String NAME_JSON_SPLASH_CONFIG = "splashConfig";
    private static final String NAME_JSON_SPLASH_ISSHOWSPLASH = "isShowSplash";
    private static final String NAME_JSON_SPLASH_SHOWTIME = "showTime";
    private static final String NAME_JSON_SPLASH_SPLASHTIPS = "splashTips";
    private static final String NAME_JSON_SPLASH_SPLASHMSGS = "splashMsgs";

    // ----------------------2、公告信息-------------------------------------
    private static final String NAME_JSON_NOTICE_CONFIG = "noticeConfig";
    private static final String NAME_JSON_NOTICE_MSG = "msg";

    // ---------------------游戏试玩信息配置---------------------------------
    private static final String NAME_JSON_GUEST_CONFIG = "guestConfig";
    private static final String NAME_JSON_GUEST_SHOWGUEST = "showGuest";

    // ---------------------悬浮logo信息配置---------------------------------
    private static final String NAME_JSON_LOGO_CONFIG = "logoConfig";
    private static final String NAME_JSON_LOGO_SHOWLOGO = "showLogo";

    // 浮窗

    private static final String NAME_JSON_FLOAT_CONFIG = "floatConfig";
    private static final String NAME_JSON_FLOAT_ISSHOWFLOAT = "isShowFloat";
    private static final String NAME_JSON_FLOAT_SIDE = "floatSide";
    private static final String NAME_JSON_FLOAT_Y = "floatY";


    private static final String NAME_JSON_FLOAT_WELFARESTATUS = "welfareStatus";
    private static final String NAME_JSON_FLOAT_SHARESTATUS = "shareStatus";
    private static final String NAME_JSON_FLOAT_ACTIVITYSTATUS = "activityStatus";
    private static final String NAME_JSON_FLOAT_BBSSTATUS = "bbsStatus";

    private static final String NAME_JSON_FLOAT_WELFAREQRCODE = "welfareQrcode";
    private static final String NAME_JSON_FLOAT_SHAREQRCODE = "shareQrcode";
    private static final String NAME_JSON_FLOAT_ACTIVITYURL = "activityUrl";
    private static final String NAME_JSON_FLOAT_BBSURL = "bbsUrl";


    private static final String NAME_JSON_FLOAT_NEW_SORT = "sort";
    private static final String NAME_JSON_FLOAT_NEW_BBS = "bbs";
    private static final String NAME_JSON_FLOAT_NEW_ACTIVITY = "activity";
    private static final String NAME_JSON_FLOAT_NEW_WX = "wx";
    private static final String NAME_JSON_FLOAT_NEW_COUPON = "coupon";


    /**
     * Assigns each key of the sort object its position in names(); any exception is printed and
     * ends the loop, leaving the entries already processed in place.
     */
    private void sortFloatIndex(JSONObject sortJsonObj){
        try{
            if(sortJsonObj == null){
                return;
            }

            // org.json returns null from names() for an empty object, so array.length() throws;
            // the catch below absorbs that, and nothing is reordered.
            JSONArray array = sortJsonObj.names();
            for(int i = 0 ; i < array.length(); i ++){
                String name  = sortJsonObj.names().get(i).toString();
                // For example, for names() equal to ["bbs","wx"], bbs gets index 0 and wx gets
                // index 1.
                resetFloatIndex(sortJsonObj , name , i);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the menu index as 4 plus the position, so position 0 becomes 4 and position 1 becomes
     * 5. Any key other than the four handled below is ignored.
     */
    private void resetFloatIndex(JSONObject sortJsonObj , String name , int index){

        if(name.equals("bbs")){
            String value = sortJsonObj.optString(NAME_JSON_FLOAT_NEW_BBS,"");
            // bbs and activity are shown only when their value is non-empty; an empty value hides
            // the entry and clears its URL.
            FloatMenuItem.FLOAT_MENU_INDEX_BBS = 4 + index;
            floatConfig.setFloatShowBBS(! TextUtils.isEmpty(value));
            floatConfig.setFloatBbsUrl(value);
        }

        if(name.equals("activity")){
            String value = sortJsonObj.optString(NAME_JSON_FLOAT_NEW_ACTIVITY,"");
            FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = 4 + index;
            floatConfig.setFloatShowActivity(! TextUtils.isEmpty(value));
            floatConfig.setFloatActivityUrl(value);
        }

        // coupon and wx are always shown once their key is present, even with an empty value.
        if(name.equals("coupon")){
            String value = sortJsonObj.optString(NAME_JSON_FLOAT_NEW_COUPON,"");
            FloatMenuItem.FLOAT_MENU_INDEX_FULI = 4 + index;
            floatConfig.setFloatShowWelfares(true);
            floatConfig.setFloatWalfaresQRcodeUrl(value);
        }

        if(name.equals("wx")){
            String value = sortJsonObj.optString("wx","");
            FloatMenuItem.FLOAT_MENU_INDEX_WX = 4 + index;
            floatConfig.setFloatShowWX(true);
            floatConfig.setFloatWXUrl(value);
        }

    }



    // 登录和充值前实名认证
    private boolean isShowOnLogin  = false;
    private boolean isShowBeforePay  = false;
    private boolean isForceOnLogin  = false;
    private boolean isForceOnPay  = false;
    private String  rnUrl = "";
    /**
     * Returns true when the real-name page is opened now (login) or scheduled (pay), and false
     * when nothing is opened. An adult user never gets the page.
     */
    public boolean showRealNameAuthDialog(final boolean isOnLogin, SQWebviewDialog.DialogDismissCallback dismissCallback){
        // A URL from the realname config takes priority; otherwise the URL named SDK_REALNAME_URL
        // is used, and it is cached in rnUrl for later calls.
        if(TextUtils.isEmpty(rnUrl)){
            rnUrl = UrlManager.getInstance().getUrlByName("SDK_REALNAME_URL");
        }
        boolean isAdult =  UserInformation.getInstance().getmUser().isAdult();
        // Set before any check, so a pay-time call leaves isGoPay true even when this method
        // returns false.
        PayManager.getInstance().isGoPay = !isOnLogin;
        // The login branch needs showOnLogin, a non-adult user, and an Activity saved by init;
        // isForce passes the matching force flag to the web view.
        if(isOnLogin && isShowOnLogin && !isAdult){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForce",isForceOnLogin);
            UrlManager.getInstance().startWebView((Activity) mContext, UrlManager.getInstance().appendParams2WebUrl(mContext, rnUrl), "",bundle);
            return true;
        } else if(!isOnLogin && isShowBeforePay && !isAdult){
            // The pay branch opens the page 1000 ms later on the main looper, so the caller gets
            // true before the page appears.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isForce",isForceOnPay);
                    UrlManager.getInstance().startWebView((Activity) mContext,  UrlManager.getInstance().appendParams2WebUrl(mContext, rnUrl), "",bundle);
                }
            }, 1000);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Built in the constructor and then updated in place by each successful init response.
     */
    private FloatConfig floatConfig;
    public FloatConfig getFloatConfig(){

        return floatConfig;
    }

    // 悬浮框配置
    private int floatSide = IFloat.FLOAT_SHOW_SIDE_LEFT;
    private int floatY = 0;

    private boolean isShowFloat = true;
    private boolean isShowGuest = true;
    private boolean isShowLogo = false;

    public boolean isShowFloat() {
        return isShowFloat;
    }

    public int getFloatSide() {
        return floatSide;
    }

    public int getFloatY() {
        return floatY;
    }

    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }


}
