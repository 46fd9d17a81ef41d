/*
 * Holds process-wide SDK state: the Context used by other managers, the SDK type, and the name of
 * a constants class whose static fields are read by reflection as resource names. init must run
 * first. It stores the type and class names, then starts the UserInformation, UmengPush,
 * UmengAnalysis, GDTReport and ThirdLogin managers in that order.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.utils.Logger;

import java.lang.reflect.Field;

/**
 * SDK运行中的全局应用级的管理
 */
public class SDKAppManager {

    private static SDKAppManager instance = null;

    public static SDKAppManager getInstance() {
        if (null == instance) {
            synchronized (SDKAppManager.class) {
                if (instance == null) {
                    instance = new SDKAppManager();
                }
            }
        }
        return instance;
    }

    private SDKAppManager() {
    }

    private Application application;
    /**
     * Set by setContext, not by init. PayManager reads it to open the pay page, and the pay page
     * does not open while it is null.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    //当前的SDKType
    public static final int SDK_TYPE_37 = 1037;//37SDK
    public static final int SDK_TYPE_63 = 1063;//63SDK
    /**
     * Stays SDK_TYPE_37 until init passes another value, so is37SDK is true before init.
     */
    private int currentSDKType = SDK_TYPE_37;//默认是37SDK

    public boolean is37SDK() {
        return currentSDKType == SDK_TYPE_37;
    }

    public void init(Application application, int sdkType, Class urlConstantClass, Class resConstantClass) {
        this.application = application;
        currentSDKType = sdkType;
        UrlManager.getInstance().setUrlClazzName(urlConstantClass.getName());
        // getInstance() here returns this same instance.
        getInstance().setResClazzName(resConstantClass.getName());
        UserInformation.getInstance().initCellPhoneInfo(application);
        UmengPushManager.getInstance().init(application);
        UmengAnalysisManager.getInstance().init(application);
        GDTReportManager.getInstance().init(application);
        ThirdLoginManager.getInstance().init(application);
    }

    /**
     * 对应SDK资源类的名字
     */
    private String mResClazzName;

    /**
     * Loaded on the first lookup and then reused, so a later setResClazzName has no effect once
     * the class has loaded.
     */
    private Class<?> mClazz;

    public void setResClazzName(String resClazzName) {
        this.mResClazzName = resClazzName;
    }

    /**
     * 获取指定名字的资源id
     *
     * @param fieldName 资源的字段名
     **/
    public String getResName(String fieldName) {
        return getResName(mResClazzName, fieldName);
    }

    /**
     * Reads a static field by its trimmed name. It returns "" for blank arguments, an unknown
     * class or field, a non-static field, or a field reflection may not access. A field holding
     * null comes back as "null" through String.valueOf.
     */
    private String getResName(String clazzPackageName, String fieldName) {
        if (TextUtils.isEmpty(clazzPackageName) || TextUtils.isEmpty(fieldName)) {
            return "";
        }

        try {
            if (mClazz == null) {
                mClazz = Class.forName(clazzPackageName);
            }

            Field field = mClazz.getDeclaredField(fieldName.trim());
            return String.valueOf(field.get(null));
        } catch (Exception e) {
            Log.e(Logger.TAG, "getResValue fail, fieldName:" + fieldName);
        }
        return "";
    }
}
