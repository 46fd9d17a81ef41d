/*
 * Receives results forwarded from a game activity's onActivityResult and only logs them. Callers
 * reach the one shared object through getInstance, whose inner null check under the class lock
 * keeps two threads from each building one.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Intent;

import com.branefen.baselibs.utils.Logger;

/**
 * 接收游戏Activity的onActivityResult
 */
public class ActivityResultManager {

    private static final String TAG = "ActivityResultManager";

    private static ActivityResultManager instance;

    public static ActivityResultManager getInstance() {
        if (instance == null) {
            synchronized (ActivityResultManager.class) {
                if (instance == null) {
                    instance = new ActivityResultManager();
                }
            }
        }
        return instance;
    }

    private ActivityResultManager() {
    }

    // 目前没有模块需要结果，只记录
    public void process(int requestCode, int resultCode, Intent data) {
        // The Intent is joined into the text, so a null data logs as the word null.
        Logger.i(TAG, "process requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
    }
}
