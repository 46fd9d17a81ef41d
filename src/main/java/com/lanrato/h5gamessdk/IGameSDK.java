/*
 * Defines the public SDK contract: fixed codes and keys the game passes in, plus lifecycle and
 * result hooks the host Activity must forward. The user-center types select a screen, the
 * DATA_TYPE values tag role-report stages, and the CONFIG_ strings name cfg files and the keys
 * read from them. SQGamesSDK implements this interface and, at init, reads the guest and logo keys
 * from the game.cfg file, where any value other than empty or "0" turns that mode on.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Description: GAME SDK对外暴露接口定义.
 *
 */
public interface IGameSDK {

    /**
     * Compile-time constant, so callers compiled against it keep the value they were built with.
     */
    String SDK_VERSION = "3.1.0";

    /**
     * 用户中心跳转类型，用户信息界面.
     */
    int USER_CENTER_TYPE_USER = 1;
    /**
     * 用户中心跳转类型，礼包界面.
     */
    int USER_CENTER_TYPE_GIFT = 2;

    /**
     * 用户中心跳转类型，客服界面.
     */
    int USER_CENTER_TYPE_SERVICE = 3;

    /**
     * 用户行为上报,游戏进入(最好在登录界面),S;
     */
    int DATA_TYPE_PRE_ENTER_GAME = 1000;

    /**
     * 用户行为上报,游戏创建角色(创建角色成功),S;
     */
    @Deprecated
    int DATA_TYPE_PRE_CREATE_ROLE = 1001;

    /**
     * 用户行为上报,提交服务器,S2S;
     */
    int DATA_TYPE_SERVER_INFO = 1001;

    /**
     * 用户行为上报,游戏创建角色(创建角色成功),S2S;
     */
    int DATA_TYPE_CREATE_ROLE = 1002;

    /**
     * 用户行为上报,进入游戏，在创建角色后,S2S;
     */
    int DATA_TYPE_ENTER_GAME = 1003;

    /**
     * 用户行为上报,角色升级时上传,S2S;
     */
    int DATA_TYPE_ROLE_UPDATE = 1004;

    //sdk config about
    /**
     * 扩量游戏渠道配置文件名.
     */
    String CONFIG_CHANNEL_NAME = "channel.cfg";

    /**
     * 整包游戏配置配置文件名.
     */
    String CONFIG_GAME_NAME = "game.cfg";

    /**
     * 配置key：是否支持游客登录.
     */
    String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";

    /**
     * 界面是否展示logo.
     */
    String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";

    /**
     * 浮标初始化时纵坐标占屏幕高度的百分比.
     */
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";

    /**
     * 浮标是否展示.
     */
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";

    /**
     * 推送时间间隔配置.
     */
    String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";

    /**
     * 推送配置,友盟推送appKey.
     */
    String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";

    /**
     * 推送配置,友盟推送secret.
     */
    String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";

    /**
     * 推送配置,小米推送appId.
     */
    String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";

    /**
     * 推送配置,小米推送appkey.
     */
    String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";

    /**
     * 友盟统计配置,友盟appKey.
     */
    String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";

    /**
     * 友盟统计配置,友盟appsecret.
     */
    String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

    /**
     * 微信支付-WXPAYAPPID.
     */
    String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";

    /**
     * 广点通配置action id.
     */
    String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";

    /**
     * 广点通配置secret key.
     */
    String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";


    /**
     * 用于上报游戏信息.
     */
    String DATATYPE = "dataType";
    /**
     * Bundle keys grouped under DATATYPE for the game-info report; only the key strings are
     * defined here, so a Bundle must use these exact spellings.
     */
    String SERVERID = "serverId";
    String SERVERNAME = "serverName";
    String ROLEID = "roleId";
    String ROLENAME = "roleName";
    String ROLELEVEL = "roleLevel";
    String BALANCE = "balance";
    String VIPLEVEL = "vipLevel";

    /*****************sdk 生命周期方法****************/

    void onCreate(Activity activity);

    /**
     * In SQGamesSDK this enables the float view, forwards to the implementation and to third-party
     * reporting, and unpauses report timing; onPause undoes each step, so the two should be called
     * in pairs.
     */
    void onResume(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /****************sdk 其他****************/

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * SQGamesSDK only logs here; the intent is not used.
     */
    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


}
