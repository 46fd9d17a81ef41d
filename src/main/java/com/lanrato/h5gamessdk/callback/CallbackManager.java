/*
 * Keeps one game callback per type number in a lazily created singleton. Storing a type again
 * replaces its previous callback, and a type never stored returns null.
 */
package com.lanrato.h5gamessdk.callback;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

import java.util.HashMap;

/**
 * 按类型保存游戏传入的回调：1 初始化，2 登录，3 退出，4 返回登录监听，5 支付，6 注销，7 绑定手机
 */
public class CallbackManager {

    private static CallbackManager instance;

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    private CallbackManager() {
    }

    /**
     * Keyed by the CALLBACK_ type numbers used in SQGamesSDKImpl; HashMap also accepts null
     * callbacks.
     */
    private final HashMap<Integer, BaseGameSDKCallback> callbacks = new HashMap<Integer, BaseGameSDKCallback>();

    public BaseGameSDKCallback getCallback(int type) {
        return callbacks.get(type);
    }

    public void setCallback(int type, BaseGameSDKCallback callback) {
        callbacks.put(type, callback);
    }
}
