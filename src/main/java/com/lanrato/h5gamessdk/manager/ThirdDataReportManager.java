/*
 * Wires an analytics SDK (TeaAgent, AppLog, EventUtils, AppLogNewUtils) into the game SDK behind a
 * config switch, then forwards lifecycle, user id, registration, role and purchase events to it.
 * init() reads the referer from UserInformation and the SDK_IS_JRTT, SDK_JRTT_APPNAME and
 * SDK_JRTT_APPID values from HttpRequestEntity. It calls TeaAgent.init only when the switch is
 * "1", the app id parsed to a number and the app name is non-empty. Each forwarding method checks
 * only the isjrtt switch that init() sets and returns quietly when it is not "1".
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.utils.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;

public class ThirdDataReportManager {
    private final static String TAG = "ThirdDataReportManager";
    private Context context;
    /**
     * Single shared instance; the first getInstance call fixes its context and contexts passed
     * later are ignored.
     */
    private static ThirdDataReportManager instance;
    /**
     * Stays -1 unless init() parses a digit-only SDK_JRTT_APPID, and init() stops before
     * TeaAgent.init while it is -1.
     */
    private int jrttAppid = -1;
    /**
     * Only init() changes it, so every reporting method is a no-op until init() reads "1" from
     * config.
     */
    private String isjrtt = "0";//0不上报数据，1上报数据
    private String jrttAppName;

    private ThirdDataReportManager(Context context) {
        this.context = context;
    }

    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    private boolean isReportData() {
        return "1".equals(isjrtt);
    }

    public void init() {
        Logger.printLog(TAG, "jrtt analysis start init");
        // Returning here skips the config read, so isjrtt keeps "0" and every later call is
        // ignored.
        String referer = UserInformation.getInstance().getData_referer();
        if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog(TAG, "jrtt referer为空，忽略今日头条数据上报");
            return;
        }
        HttpRequestEntity entity = new HttpRequestEntity();
        try {
            // The casts expect String values; a ClassCastException is caught below and leaves the
            // fields not yet assigned at their previous values.
            isjrtt = (String) entity.get("SDK_IS_JRTT");
            jrttAppName = (String) entity.get("SDK_JRTT_APPNAME");
            String _jrttappid = (String) entity.get("SDK_JRTT_APPID");
            // "12345" becomes 12345, while "", "12a" or null keep -1; a digit string too large for
            // int makes parseInt throw, which is caught below.
            if (!TextUtils.isEmpty(_jrttappid) && TextUtils.isDigitsOnly(_jrttappid)) {
                jrttAppid = Integer.parseInt(_jrttappid);
            }
            Logger.printLog(TAG, "今日头条appid：" + jrttAppid + ",jrttAppName:" + jrttAppName + ",referer:" + referer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isReportData()) {
            Logger.printErrorLog(TAG, "非jrtt，忽略数据上报");
            return;
        }

        if (jrttAppid == -1) {
            Logger.printErrorLog(TAG, "jrttAppid 获取失败，忽略数据上报");
            return;
        }

        if (TextUtils.isEmpty(jrttAppName)) {
            Logger.printErrorLog(TAG, "jrttAppName 为空，忽略数据上报");
            return;
        }

        Logger.d("jrtt init()! --> jrttAppid:" + jrttAppid);
        // Falls back to the SDK-wide context when the singleton was created with a null context.
        if (context==null){
            context = SDKAppManager.getInstance().getContext();
        }
        // The referer becomes the reporting channel and the parsed numeric id becomes the aid.
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(jrttAppName)
                .setChannel(referer)
                .setAid(jrttAppid)
                .createTeaConfig());
        // 打开Debug模式
        AppLog.setDebug(true);
        com.bytedance.common.utility.Logger.setLogLevel(1);
    }

    public void onResume() {
        if (!isReportData()) {
            Logger.w("onResume() jrtt ignore!");
            return;
        }

        Logger.d("jrtt onResume()!");
        TeaAgent.onResume(context);
    }

    public void onPause() {
        if (!isReportData()) {
            Logger.w("onPause() jrtt ignore!");
            return;
        }

        Logger.d("jrtt onPause()!");
        TeaAgent.onPause(context);
    }

    public void setUniqueUid(String uid) {
        if (!isReportData()) {
            Logger.w("setUniqueUid() jrtt ignore!");
            return;
        }
        Logger.d("jrtt setUniqueUid() --> " + uid);
        TeaAgent.setUserUniqueID(uid);
    }

    /**
     * accountType 0 is dropped, 3 is reported as "mobile" and any other value, such as 1, as
     * "account".
     */
    public void setRegister(int accountType) {
        Logger.printLog(TAG, "jrtt Register:" + accountType);
        if (!isReportData()) {
            Logger.printErrorLog(TAG, "setRegister() jrtt ignore!,accountType:" + accountType);
            return;
        }
        if (0 == accountType) {
            Logger.printErrorLog(TAG, "setRegister() jrtt ignore!,accountType:" + accountType);
            return;
        }
        Logger.d("jrtt setRegister() --> accountType:" + accountType);
        if (3 == accountType) {
            EventUtils.setRegister("mobile", true);
        } else {
            EventUtils.setRegister("account", true);
        }
    }


    /**
     * 以事件方式上报角色数据
     *
     * @param eventName 事件名称
     * @param roleInfo 角色信息
     */
    public void reportGameData(String eventName, Bundle roleInfo) {
        if (!isReportData()) {
            Logger.d("reportGameData() jrtt ignore! gameDataType:" + eventName);
            return;
        }
        // A null bundle is dropped without logging.
        if (roleInfo == null) {
            return;
        }
        try {
            // 上传自定义参数
            JSONObject uploadParam = new JSONObject();

            // Bundle.getString returns null for a missing key and JSONObject.put with a null value
            // stores nothing, so missing role fields are left out of the event.
            uploadParam.put("gamerole_id", roleInfo.getString("roleId"));
            uploadParam.put("gamerole_name", roleInfo.getString("roleName"));
            uploadParam.put("server_id", roleInfo.getString("serverId"));
            uploadParam.put("server_name", roleInfo.getString("serverName"));
            // Concatenating with "" turns a missing roleLevel into the text "null" rather than
            // omitting the key.
            uploadParam.put("level", roleInfo.getString("roleLevel") + "");

            Logger.printLog(TAG, "jrtt reportGameData() --> uploadParam:" + uploadParam.toString());
            AppLogNewUtils.onEventV3(eventName, uploadParam);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 上报付费，金额无法解析时按1上报。
     */

    public boolean reportPurchase(String money) {
        if (!isReportData()) {
            Logger.d("reportPurchase() jrtt ignore! gameDataType:");
            return false;
        }
        try {
            // Stays 1 when parsing fails: "12.9" truncates to 12, "0.5" to 0, while "abc" or null
            // keep 1.
            int iMoney = 1;
            try {
                float fMoney = Float.valueOf(money);
                iMoney = (int) fMoney;
            } catch (Exception e) {
            }
            Logger.i("JRTTSM, money:" + iMoney);
            // Only the whole-number amount varies between calls; true means the event was handed
            // to EventUtils without throwing.
            EventUtils.setPurchase(null, null, null, 1, null, null, true, iMoney);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
