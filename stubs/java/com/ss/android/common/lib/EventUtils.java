// Stand-in for com.ss.android.common.lib.EventUtils of ByteDance's AppLog (Tea) SDK (not served by any registry):
// writes each register / purchase event with its values through android.util.Log (tag "EventUtils").
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method:" + method + " success:" + isSuccess);
    }

    /**
     * Values are only logged here, unlike the real SDK, which sends them on.
     */
    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "purchase type:" + contentType + " name:" + contentName + " id:" + contentId
                + " number:" + contentNumber + " channel:" + paymentChannel + " currency:" + currency
                + " success:" + isSuccess + " amount:" + currencyAmount);
    }
}
