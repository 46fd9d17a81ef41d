// Stand-in for com.chuanglan.shanyan_sdk.OneKeyLoginManager of the Shanyan one-key login SDK (not served by any
// registry): with no carrier to ask, init and pre-fetch answer 1022 and LoginStart answers 1000 with a fresh
// token, each on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanInitListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    private static final int CODE_INIT_SUCCESS = 1022;
    private static final int CODE_LOGIN_SUCCESS = 1000;

    private static OneKeyLoginManager instance;

    private String appId;
    private ShanyanInitListener initListener;
    private ShanyanPreInitiaListener preInitiaListener;
    private OneKeyLoginListener loginListener;
    private ShanYanUIConfig authThemeConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    // No carrier server to show the key to, so only the app id is kept (it goes into the answers).
    public void set(Context context, String appId, String appKey) {
        this.appId = appId;
    }

    public void setShanyanInitListener(ShanyanInitListener listener) {
        initListener = listener;
    }

    public void init() {
        final ShanyanInitListener listener = initListener;
        final String result = result("appId", appId, "msg", "init done");
        Log.i(TAG, "init " + result);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(CODE_INIT_SUCCESS, result);
            }
        });
    }

    public void setShanyanPreInitiaListener(ShanyanPreInitiaListener listener) {
        preInitiaListener = listener;
    }

    public void PreInitiaStart() {
        final ShanyanPreInitiaListener listener = preInitiaListener;
        final String result = result("appId", appId, "msg", "pre-fetch done");
        Log.i(TAG, "PreInitiaStart " + result);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPreInitiaStatus(CODE_INIT_SUCCESS, result);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    // The answer comes at once, so the timeout (seconds) never runs out.
    public void setOneKeyLoginListener(int timeout, OneKeyLoginListener listener) {
        loginListener = listener;
    }

    public void LoginStart() {
        final OneKeyLoginListener listener = loginListener;
        final String result = result("token", UUID.randomUUID().toString());
        Log.i(TAG, "LoginStart, auth page " + authThemeConfig);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneCode(CODE_LOGIN_SUCCESS, result);
            }
        });
    }

    // Pairs of name, value -> JSON object text.
    private static String result(String... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map).toString();
    }
}
