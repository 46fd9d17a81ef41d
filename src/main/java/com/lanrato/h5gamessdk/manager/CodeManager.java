/*
 * Requests an SMS verification code for a phone number and an operation type, and reports the
 * outcome to an SDKCallback. The fields go into a Bundle wrapped in HttpRequestEntity and are sent
 * with DoRequestUtils to the address UrlManager gives for GET_SMS_CODE_URL. The answer arrives in
 * a DataCallback, which toasts and then calls exactly one of onFinished or onFailure. Failure
 * toasts and network errors go through LoginManager's shared helpers.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import org.json.JSONObject;

/**
 * 短信验证码请求。Server answer: {"code":1,"msg":"..","data":{"protect_phone":"138****5678"}}
 */
public class CodeManager {

    private static final String TAG = "CodeManager";

    private static CodeManager instance;

    public static CodeManager getInstance() {
        if (instance == null) {
            instance = new CodeManager();
        }
        return instance;
    }

    private CodeManager() {
    }

    /** onFinished gets the response's data object as text */
    public void getSMSCode(final Activity act, String otype, String phone, final SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.OTYPE, otype);
        args.putString(HttpRequestEntity.PHONE, phone);
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                Logger.printDebugLog(TAG, "sms code result:" + obj);
                // Only code 1 counts as sent; optInt gives 0 when code is missing, so such an
                // answer takes the failure branch.
                if (obj.optInt("code") == 1) {
                    SDKUtil.showToastByName(act, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE_SUCCESS"));
                    // optString turns the data object into its JSON text; with no data the
                    // callback gets an empty string.
                    cb.onFinished(obj.optString("data"));
                } else {
                    LoginManager.getInstance().showFail(act, obj.optString("msg"), "SDK_GET_VERIFY_CODE_FAIL");
                    cb.onFailure();
                }
            }

            @Override
            public void callbackError(String error) {
                LoginManager.getInstance().networkError(act, error, cb);
            }
        };
        // The last RequestModel argument is true here, the value LoginManager passes as
        // showProgress for its interactive requests.
        DoRequestUtils.doRequest(act, callback, new RequestModel(UrlManager.getInstance().getUrlByName("GET_SMS_CODE_URL"),
                act, new HttpRequestEntity(args), true));
    }
}
