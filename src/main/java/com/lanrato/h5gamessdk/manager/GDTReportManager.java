/*
 * Reads an action id and secret key from the game.cfg properties file, starts the GDTAction SDK
 * only when both are present, and then reports app start, purchase, add-to-cart and register
 * actions. Initialization state and credentials are static fields, so init must run before any
 * report method. Until init succeeds, every report method only logs and returns. Register reports
 * are deduplicated per uid through a comma-joined list kept in application preferences.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.PermissionManager;
import com.branefen.baselibs.utils.SDKUtil;
import com.qq.gdt.action.GDTAction;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 腾讯广点通统计管理类
 */
public class GDTReportManager {

    private final static String TAG = "GDTReportManager";
    /**
     * Assigned in reportAppStart from the Activity that is passed in.
     */
    private PermissionManager permissionManager;

    //管理单例类
    private static GDTReportManager instance;
    private GDTReportManager (){
    }
    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static GDTReportManager getInstance() {
        if (instance == null) {
            instance = new GDTReportManager();
        }
        return instance;
    }


    //广点通是否已初始化
    public static boolean isGDTInit = false;
    /**
     * Set only by a successful init, so that initInOncreate can start the SDK again with the same
     * credentials.
     */
    public static String GDT_ACTION_ID = "";
    public static String GDT_SECRET_KEY = "";

    // 广点通进行初始化
    public void init(Application application) {
        Logger.printLog(TAG, "GDT analysis start init");
        try {
            // A missing key yields "", which blocks initialization below; any exception is caught
            // at the end and leaves isGDTInit false.
            Properties SDKConfigProperties = SDKUtil.readPropertites(application, "game.cfg");
            String gdtActionId =  SDKConfigProperties.getProperty("GDT_ACTION_ID","");
            String gdtSecretKey =  SDKConfigProperties.getProperty("GDT_SECRET_KEY","");
            Logger.printLog(TAG, "GDT analysis get params, gdtActionId:" + gdtActionId + ",gdtSecretKey set:" + !TextUtils.isEmpty(gdtSecretKey));
            // Both values must be non-empty. For example, an id with an empty key gives false and
            // the SDK is not started.
            boolean isInitGDT = (!TextUtils.isEmpty(gdtActionId)) && (!TextUtils.isEmpty(gdtSecretKey));

            if (isInitGDT) {
                if (TextUtils.isEmpty(gdtActionId) || TextUtils.isEmpty(gdtSecretKey)) {
                    Logger.e("Tencent ActionID not config, GDT be ignore ! ");
                    isGDTInit = false;
                } else {
                    isGDTInit = true;
                    GDT_ACTION_ID = gdtActionId;
                    GDT_SECRET_KEY = gdtSecretKey;
                    GDTAction.init(application, gdtActionId , gdtSecretKey);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reuses the credentials saved by init and does nothing unless init succeeded earlier.
     */
    public void initInOncreate(Context context){
        Logger.printLog(TAG, "initInOncreate：" + isGDTInit);
        if(isGDTInit){
            GDTAction.init(context, GDT_ACTION_ID, GDT_SECRET_KEY);
        }
    }

    public void reportAppStart(Context context) {
        Logger.printLog(TAG, "reportAppStart CALL:" + isGDTInit);
        // The cast is outside the try block, so a context that is not an Activity throws
        // ClassCastException to the caller, even when the SDK is not initialized.
        permissionManager = PermissionManager.getInstance((Activity) context);

        if (!isGDTInit) {
            return;
        }
        try {
            GDTAction.logAction("START_APP");
            Logger.printLog(TAG, "reportAppStart SEND:" + isGDTInit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportGDTPayData() {
        Logger.printLog(TAG, "reportGDTPayData:" + isGDTInit);
        if (!isGDTInit) {
            return;
        }

        try {
            // Sends a PURCHASE action with fixed values: price 0 and an empty name.
            JSONObject actionParam = new JSONObject();
            actionParam.put("price", 0);
            actionParam.put("name", "");
            GDTAction.logAction("PURCHASE", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportGDTPayNumData() {
        Logger.printLog(TAG, "reportGDTPayData:" + isGDTInit);
        if (!isGDTInit) {
            return;
        }

        try {
            JSONObject actionParam = new JSONObject();
            // The device code from UserInformation is sent as outer_action_id on an ADD_TO_CART
            // action.
            actionParam.put("outer_action_id", UserInformation.getInstance().getData_device_code());
            GDTAction.logAction("ADD_TO_CART", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportGDTRegisterData(Context context , String uID) {
        Logger.printLog(TAG, "reportGDTRegisterData:" + isGDTInit + "-" +uID);
        if (!isGDTInit) {
            return;
        }

        try {
            String uIDs = ApplicationPrefUtils.getString(context, "sqw_uid" , "");
            // 已上报的uid以逗号分隔保存，按完整uid匹配
            if(uID == null || (uIDs + ",").contains("," + uID + ",")){
                return;
            }
            // The uid is saved before logAction runs, so it counts as reported even if sending
            // throws afterwards.
            ApplicationPrefUtils.setString(context, "sqw_uid" , uIDs + "," + uID);
            //注册广点通
            JSONObject actionParam = new JSONObject();
            actionParam.put("outer_action_id", uID);
            GDTAction.logAction("REGISTER", actionParam);
            Logger.printLog(TAG, "reportGDTRegisterData:发送完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
