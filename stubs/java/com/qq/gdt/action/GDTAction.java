// Stand-in for com.qq.gdt.action.GDTAction of Tencent's GDT user-action SDK (not served by any registry): keeps
// the action set id given to init and writes each reported action through android.util.Log (tag "GDTAction").
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";
    private static String actionSetId;

    /**
     * context and appSecretKey go unused in this stub, unlike the real SDK.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        actionSetId = userActionSetId;
        Log.i(TAG, "init actionSetId:" + userActionSetId);
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.i(TAG, "logAction " + actionType + " actionSetId:" + actionSetId + " param:" + actionParam);
    }
}
