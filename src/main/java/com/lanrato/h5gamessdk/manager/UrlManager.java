/*
 * Builds and opens the SDK's web pages. Base URLs are static fields of a configuration class,
 * which setUrlClazzName names and getUrlByName reads by reflection. setUrlClazzName must therefore
 * be called first, or every lookup returns "". appendParams2WebUrl adds platform, device,
 * orientation, token, game ids, app style, SDK version and optionally the login account, taken
 * from preferences and UserInformation. startWebView opens the result in WebViewActivity, while
 * startDialogWebView shows it in one reused dialog.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.StringVerifyUtil;

import java.lang.reflect.Field;

public class UrlManager {
    private static UrlManager instance;
    private final static String PLATFORM = "37";
    private final static String NAME_PAGE_TYPE = "pagetype";// 标识当前界面
    private final static String NAME_PAGE_STYLE = "pagestyle"; //区分是否横屏，1表示竖屏 2表示横屏
    private SQWebviewDialog webviewDialog;
    private String webviewDialogUrl;
    private String mClazzPackageName;
    /**
     * Static and loaded on the first successful lookup; once loaded, a later setUrlClazzName with
     * a different name does not change which class is read.
     */
    private static Class<?> mClazz;


    public static UrlManager getInstance(){
        if (null == instance){
            synchronized (UrlManager.class){
                if (instance == null){
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }


    private UrlManager() {

    }

    /**
     * The service page type picks SDK_KEFU_CONTROLLER_URL; any other type picks SDK_HELPER_URL in
     * landscape or SDK_HELPER_URL_PORT in portrait. The pagetype parameter is added before the
     * common ones.
     */
    public String getFloatViewURL(Context context,int pageType){
        //type : 3 客服界面，其他是帮助界面
        boolean isLandScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Resets PayManager's isGoPay flag as a side effect of building any float-view URL.
        PayManager.getInstance().isGoPay = false;
        Uri.Builder urlBuilder;
        if (pageType == IGameSDK.USER_CENTER_TYPE_SERVICE) {
            urlBuilder = Uri.parse(UrlManager.getInstance().getUrlByName("SDK_KEFU_CONTROLLER_URL")).buildUpon();
        } else {
            urlBuilder = Uri.parse(isLandScreen ? UrlManager.getInstance().getUrlByName("SDK_HELPER_URL") : UrlManager.getInstance().getUrlByName("SDK_HELPER_URL_PORT")).buildUpon();
        }
        //添加界面标识
        urlBuilder.appendQueryParameter(NAME_PAGE_TYPE, "" + pageType);

        // The two-argument overload always includes login_account.
        return appendParams2WebUrl(context,urlBuilder.toString());
    }

    public String appendParams2WebUrl(Context context,String baseUrl) {
        return appendParams2WebUrl(context, baseUrl, true);
    }

    public String appendParams2WebUrl(Context context,String baseUrl, boolean hasLoginAccount) {
        // appendQueryParameter adds and never replaces, so a key already in baseUrl, such as
        // platform, ends up twice.
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        // Missing preferences give empty strings, which are still appended as empty parameters.
        String loginAccount = ApplicationPrefUtils.getString(context, "login_account", "");
        String token = ApplicationPrefUtils.getString(context, "app_pst", "");
        String gameId = UserInformation.getInstance().getAppid();
        boolean isLandScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        //平台
        urlBuilder.appendQueryParameter("platform", PLATFORM);
        //标识设备唯一值
        urlBuilder.appendQueryParameter("clientid", UserInformation.getInstance().getData_device_code());
        //区分界面风格，1表示竖屏 2表示横屏
        urlBuilder.appendQueryParameter(NAME_PAGE_STYLE, isLandScreen ? "2" : "1");
        //登录用户token
        urlBuilder.appendQueryParameter("user_token", token);

        urlBuilder.appendQueryParameter("game_id", gameId);
        urlBuilder.appendQueryParameter("c_game_id", UserInformation.getInstance().getData_c_game_id());
        //appstyle
        urlBuilder.appendQueryParameter("appstyle", "4");
        //app_version
        urlBuilder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);
        // When false, login_account is left out entirely, even if one is stored.
        if (hasLoginAccount) {
            urlBuilder.appendQueryParameter("login_account", loginAccount);
        }
        return urlBuilder.toString();
    }

    /**
     * A null context or an empty URL makes this a silent no-op.
     */
    public void startWebView(Context activity, String url, String title,Bundle bundle) {
        if (activity == null) {
            return;
        }
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        Logger.i("new startWebView url=" + url);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (bundle!=null){
            // Extras from the bundle are merged after url and title, so a bundle key named "url"
            // or "title" overrides them.
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public void setUrlClazzName(String clazzPackageName){
        mClazzPackageName = clazzPackageName;
    }

    public String getUrlByName(String fieldName) {
        return getUrlByName(mClazzPackageName, fieldName);
    }

    /**
     * 通过反射读取配置类中的Url
     */
    private String getUrlByName(String clazzPackageName, String fieldName){
        // An unset class name or an empty field name returns "" without loading anything.
        if(TextUtils.isEmpty(clazzPackageName) || TextUtils.isEmpty(fieldName))
            return "";
        try{
            if(mClazz == null)
                mClazz = Class.forName(clazzPackageName);
            // The field name is trimmed first. field.get(null) reads a static field, and
            // String.valueOf turns a null field value into the text "null".
            Field field=mClazz.getDeclaredField(fieldName.trim());
            return String.valueOf(field.get(null));
        }catch(Exception e){
            // A missing class, a missing field or a non-static field all end here, and the caller
            // gets "".
            Log.e(Logger.TAG,"getUrlValue fail, fieldName:"+fieldName);
        }
        return "";
    }


    public String getUrlOfPay(){
        return getUrlByName("SDK_PAY_URL");
    }


    /**
     * The dialog is created once. Each call re-shows it with the given title and loads the URL when
     * it differs from the one it last loaded, so re-opening the same page after a minimize keeps the
     * page as it was.
     */
    public SQWebviewDialog startDialogWebView(String title, String url) {
        // An empty URL returns null and leaves any existing dialog untouched.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (webviewDialog == null) {
            webviewDialog = new SQWebviewDialog((Activity) SDKAppManager.getInstance().getContext());
            webviewDialog.setForce(false);
            webviewDialog.show();
        }
        webviewDialog.show();
        webviewDialog.setTitle(title);
        // For example, opening A, then A again, then B loads A once and then B; the second A keeps
        // the page as it was.
        if (!url.equals(webviewDialogUrl)) {
            webviewDialogUrl = url;
            webviewDialog.loadUrl(url);
        }
        return webviewDialog;
    }
}
