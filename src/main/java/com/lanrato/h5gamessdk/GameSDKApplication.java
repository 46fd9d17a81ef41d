/*
 * Runs SDKAppManager initialisation once per app start, in the main process only, passing the SDK
 * type and the URL and resource constant classes.
 */
package com.lanrato.h5gamessdk;

import android.app.Application;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.AppUtil;

/**
 * 仅用来初始化全局SDKAppManager
 *
 */
public class GameSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String currentProcessName = getCurrentProcessName();
        // If neither lookup yields a name, the process is treated as the main one, so
        // initialisation still runs.
        if (TextUtils.isEmpty(currentProcessName) || getPackageName().equals(currentProcessName)) {
            initApplication();
        }
    }

    private void initApplication () {
        SDKAppManager.getInstance().init(this, SDKAppManager.SDK_TYPE_37, Constant.class, ResConstant.class);
    }

    private String getCurrentProcessName() {
        String processName = AppUtil.getCurrentProcessName(this);
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtil.getProcessName(android.os.Process.myPid());
        }
        return processName;
    }
}
