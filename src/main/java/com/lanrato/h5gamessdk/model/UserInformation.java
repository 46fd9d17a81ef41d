/*
 * Process-wide store of device facts, game and channel configuration, and the current user.
 * initCellPhoneInfo fills the device fields from the system and reads the game and channel
 * property files once; getters then just return those values, so it must run before other code
 * reads them, and until then every string is empty. The user part is written by LoginManager on
 * login through setmUser and setLogin, and read by DataReportManager and DeviceInfo.
 */
package com.lanrato.h5gamessdk.model;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.IGameSDK;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.Properties;

/**
 * 设备、游戏配置和当前用户信息
 */
public class UserInformation {

    /** game.cfg中的游戏配置key */
    private static final String KEY_APPID = "APPID";
    /**
     * These config keys reuse HttpRequestEntity's field-name constants.
     */
    private static final String KEY_GAME_ID = HttpRequestEntity.DATA_GAME_ID;
    private static final String KEY_C_GAME_ID = HttpRequestEntity.DATA_SUB_GAMEID;

    private static UserInformation instance;

    /**
     * The inner check under the class lock keeps two threads from both creating an instance.
     */
    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (UserInformation.class) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    private UserInformation() {
    }

    /**
     * All strings start as empty rather than null, so getters called before initCellPhoneInfo
     * return empty strings.
     */
    private String data_apps = "";
    private String data_deviceplate = "";
    private String data_imei = "";
    private String data_androidid = "";
    private String data_ueandroidid = "";
    private String data_language = "";
    private String data_mac = "";
    private String data_nettype = "";
    private String data_package_name = "";
    private String data_os_version = "";
    private String data_package_version = "";
    private String data_phone_brand = "";
    private String data_phone_model = "";
    private String data_publish_platform = "";
    /**
     * Set from the SDK constant at construction; initCellPhoneInfo does not change it.
     */
    private String data_sdk_version = IGameSDK.SDK_VERSION;
    /**
     * This field and data_activation_time are not filled by initCellPhoneInfo; only their setters
     * change them.
     */
    private String data_is_first = "";
    private String data_activation_code = "";
    private String data_device_code = "";
    private String data_activation_time = "";
    private String data_screenresol = "";

    private String appid = "";
    private String data_game_id = "";
    private String data_c_game_id = "";
    private String data_referer = "";
    private String data_referer_param = "";
    /** channel.cfg，不存在或为空时为null */
    private Properties adConfigProperties;

    /**
     * Starts as an empty SQUserInfo, so callers get a non-null user before login; LoginManager
     * replaces it.
     */
    private SQUserInfo mUser = new SQUserInfo();
    /**
     * Gates DataReportManager.reportOnline; LoginManager sets it true on login.
     */
    private boolean isLogin = false;

    public void initCellPhoneInfo(Application application) {
        // The application context is used for every lookup, so no Activity is held.
        Context ctx = application.getApplicationContext();

        data_package_name = ctx.getPackageName();
        try {
            String versionName = ctx.getPackageManager().getPackageInfo(data_package_name, 0).versionName;
            // A null versionName is stored as empty, and a missing package leaves the previous
            // value.
            data_package_version = versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        data_phone_brand = Build.BRAND;
        data_phone_model = Build.MODEL;
        // deviceplate repeats the model.
        data_deviceplate = Build.MODEL;
        data_os_version = Build.VERSION.RELEASE;
        data_language = Locale.getDefault().getLanguage();
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        data_androidid = androidId == null ? "" : androidId;
        // The Android ID is copied into a second field, after null has already become empty.
        data_ueandroidid = data_androidid;
        data_device_code = CommonUtils.getUnionDeviceId(ctx);
        // data_apps and data_activation_code both repeat the union device id from CommonUtils.
        data_apps = data_device_code;
        data_activation_code = data_device_code;
        data_imei = readImei(ctx);
        data_mac = readWifiMac();
        data_nettype = readNetType(ctx);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Width by height in pixels for the current orientation, so 1080 and 2340 give 1080x2340.
        data_screenresol = dm.widthPixels + "x" + dm.heightPixels;

        // Game properties default to empty strings when a key is missing.
        Properties gameProp = SDKUtil.readPropertites(ctx, IGameSDK.CONFIG_GAME_NAME);
        appid = gameProp.getProperty(KEY_APPID, "");
        data_game_id = gameProp.getProperty(KEY_GAME_ID, "");
        data_c_game_id = gameProp.getProperty(KEY_C_GAME_ID, "");

        Properties channelProp = SDKUtil.readPropertites(ctx, IGameSDK.CONFIG_CHANNEL_NAME);
        // A channel file with no entries leaves adConfigProperties null, and the referer fields
        // below still read as empty strings.
        adConfigProperties = channelProp.isEmpty() ? null : channelProp;
        data_referer = channelProp.getProperty(HttpRequestEntity.DATA_REFERER, "");
        data_referer_param = channelProp.getProperty(HttpRequestEntity.DATA_REFERER_PARAM, "");
        data_publish_platform = channelProp.getProperty(HttpRequestEntity.DATA_PUBLISH_PLATFORM, "");

        Logger.d("initCellPhoneInfo, appid:" + appid + ",game_id:" + data_game_id + ",c_game_id:" + data_c_game_id
                + ",referer:" + data_referer + ",device_code:" + data_device_code);
    }

    // 需要READ_PHONE_STATE权限，新系统不再提供
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readImei(Context ctx) {
        // Any exception, such as a SecurityException without the phone-state permission, gives an
        // empty string, as does a null id.
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private String readWifiMac() {
        try {
            // Looks up the wlan0 interface directly; no interface or no hardware address gives an
            // empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] addr = wlan == null ? null : wlan.getHardwareAddress();
            if (addr == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : addr) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x prints a byte as two lowercase hex digits, with negative bytes shown as
                // their unsigned value, so -1 becomes ff; six bytes give 17 characters with
                // colons.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    private String readNetType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getTypeName gives names such as WIFI or MOBILE; no active network gives an empty string.
        return info == null ? "" : info.getTypeName();
    }

    public String getData_apps() {
        return data_apps;
    }

    public String getData_deviceplate() {
        return data_deviceplate;
    }

    public String getData_imei() {
        return data_imei;
    }

    public String getData_androidid() {
        return data_androidid;
    }

    public String getData_ueandroidid() {
        return data_ueandroidid;
    }

    public String getData_language() {
        return data_language;
    }

    public String getData_mac() {
        return data_mac;
    }

    public String getData_nettype() {
        return data_nettype;
    }

    public String getData_package_name() {
        return data_package_name;
    }

    public String getData_os_version() {
        return data_os_version;
    }

    public String getData_package_version() {
        return data_package_version;
    }

    public String getData_phone_brand() {
        return data_phone_brand;
    }

    public String getData_phone_model() {
        return data_phone_model;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public String getData_sdk_version() {
        return data_sdk_version;
    }

    public String getData_is_first() {
        return data_is_first;
    }

    public void setData_is_first(String data_is_first) {
        this.data_is_first = data_is_first;
    }

    public String getData_activation_code() {
        return data_activation_code;
    }

    public String getData_device_code() {
        return data_device_code;
    }

    public String getData_activation_time() {
        return data_activation_time;
    }

    public void setData_activation_time(String data_activation_time) {
        this.data_activation_time = data_activation_time;
    }

    public String getData_screenresol() {
        return data_screenresol;
    }

    public String getAppid() {
        return appid;
    }

    public String getData_game_id() {
        return data_game_id;
    }

    public String getData_c_game_id() {
        return data_c_game_id;
    }

    public String getData_referer() {
        return data_referer;
    }

    public String getData_referer_param() {
        return data_referer_param;
    }

    public Properties getAdConfigProperties() {
        // Null when the channel file had no entries.
        return adConfigProperties;
    }

    public SQUserInfo getmUser() {
        return mUser;
    }

    public void setmUser(SQUserInfo mUser) {
        // Replaces the whole user object; LoginManager builds a new one on each login.
        this.mUser = mUser;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
