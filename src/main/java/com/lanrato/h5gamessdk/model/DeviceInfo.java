/*
 * Builds a JSON text of device facts copied from the UserInformation singleton, so the values are
 * those set by initCellPhoneInfo, or empty strings before that runs.
 */
package com.lanrato.h5gamessdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息，以JSON文本交给H5页面和tj_h5tg参数
 */
public class DeviceInfo {

    public String getDeviceInfo() {
        UserInformation info = UserInformation.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("brand", info.getData_phone_brand());
            json.put("model", info.getData_phone_model());
            json.put("os_version", info.getData_os_version());
            json.put("android_id", info.getData_androidid());
            json.put("imei", info.getData_imei());
            json.put("mac", info.getData_mac());
            json.put("device_code", info.getData_device_code());
            json.put("screen", info.getData_screenresol());
            json.put("net_type", info.getData_nettype());
            json.put("language", info.getData_language());
            json.put("package_name", info.getData_package_name());
            json.put("package_version", info.getData_package_version());
            json.put("sdk_version", info.getData_sdk_version());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A put that throws is only logged; the keys added before it are still returned in the
        // JSON text.
        return json.toString();
    }
}
