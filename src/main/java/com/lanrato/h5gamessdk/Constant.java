/*
 * Holds the absolute URLs and keys the SDK sends requests to. Account endpoints are built by
 * joining HOSTS with a query path, and web pages by joining SDK_H5_URL with a page name, so
 * editing either base changes every URL built from it. The other URLs are written out in full and
 * do not follow HOSTS. Each field is a static final String set from literals, so it is a
 * compile-time constant that Java copies into classes compiled against it, and those classes must
 * be rebuilt after an edit. GameSDKApplication passes this Class object to SDKAppManager.init at
 * startup.
 */
package com.lanrato.h5gamessdk;

/**
 * <p>
 * Sdk地址URL常量类,如果想修改url请到{@link #HOSTS}修改hosts地址即可。
 * </p>
 *
 */
public final class Constant {


    /**
     * Evaluates to the simple class name, "Constant", and is not part of any URL.
     */
    public static final String TAG = Constant.class.getSimpleName();
    /**
     * web host,which is necessary.
     */
    public static final String HOSTS = "https://mysdk.sdkvendor.example/";

    /**
     * sdk h5 地址.
     */
    public static final String SDK_H5_URL = "https://h5.sdkvendor.example";
    /**
     * 游客url
     */
    public static final String GUEST_URL = HOSTS + "index.php?c=api-youke&a=act_try";

    /**
     * 游客校验url
     */
    public static final String GUEST_CHECK_URL = HOSTS + "index.php?c=api-youke&a=check_youke";

    /**
     * 登录url
     */
    public static final String LOGIN_URL = HOSTS + "index.php?c=api-login&a=act_login";

    /**
     * 自动登录url
     */
    public static final String AUTO_LOGIN_URL = HOSTS + "index.php?c=api-login&a=check_pst";

    /**
     * 第三方登录url.
     */
    public static final String THRID_PART_LOGIN_URL = HOSTS + "oauth_api.php?action=act_login";

    /**
     * 注册url
     */
    public static final String REGISTER_URL = HOSTS + "index.php?c=api-register&a=act_register";


    /**
     * 校验账号密码url
     */
    public static final String CHECK_ACCOUNT_URL = HOSTS + "index.php?c=api-check&a=check_account";

    /**
     * 分配账号密码
     */
    public static final String GET_AUTOSET_ACCOUNT = HOSTS + "index.php?c=api-youke&a=get_account";
    /**
     * 手机号登录
     */
    public static final String PHONE_LOGIN_URL = HOSTS + "index.php?c=api-phone_login&a=act_login";

    /**
     * 闪验登录
     */
    public static final String PHONE_SHANYAN_LOGIN_URL = HOSTS + "index.php?c=api-flash&a=login";

    /**
     * 获取短信验证码
     */
    public static final String GET_SMS_CODE_URL = HOSTS + "index.php?c=api-phone_login&a=act_send_phone_code";

    /**
     * 检验验证码
     */
    public static final String CHECK_SMS_CODE_URL = HOSTS + "register.php?action=act_verify_phone";

    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT = SDK_H5_URL + "/sdk_agreement.html";

    /**
     * 忘记密码
     */
    public static final String FORGET_PWD = SDK_H5_URL + "/sdk_password.html";

    /**
     * 首次上报
     */
    public static final String FIRST_REPORT = "http://a.clickdata.sdkvendor.example/controller/pt.php";

    /**
     * Already carries a query string, so any further parameters must be added with an ampersand,
     * not a question mark; it does not depend on HOSTS.
     */
    public static final String FIRST_REPORT_V2 = "http://datain.dataplatform.example/api/v1/gn/sqw/platform/startup?apikey=YOUR_API_KEY&id=21";

    /**
     * gamesdk支付url.
     */
    public static final String SDK_PAY_URL = SDK_H5_URL + "/sdk_pay.html";

    /**
     * sdk支付结果查询url.
     */
    public static final String SDK_PAY_RESULT_URL = "http://apipayh5.sdkvendor.example/index.php?c=order_android_sdk&a=get_order_status";

    /**
     * gamesdk帮助页url.
     */
    public static final String SDK_HELPER_URL = SDK_H5_URL + "/sdk_helper.html";

    /**
     * 竖屏游戏帮助页url.
     */
    public static final String SDK_HELPER_URL_PORT = SDK_H5_URL + "/sdk_helper_vertical.html";

    /**
     * 客服跳转url.
     */
    public static final String SDK_KEFU_CONTROLLER_URL = "https://chatkf.sdkvendor.example/controller/jump/index.php?action=yssdk_jump";

    /**
     * 实名认证.
     */
    public static final String SDK_REALNAME_URL = SDK_H5_URL + "/sdk_realname.html";


    // 数据加密key.

    /**
     * 加密key.
     */
    public static final String SCRETKEY = "YOUR_SECRET_KEY";

    /**
     * data report encrpty key.
     */
    public static final String DATE_REPORT_KEY = "YOUR_DATA_REPORT_KEY";


    //data report interfce.
    public static final String DATA_REPORT_PRE_ENTER_GAME_SERVER  = "http://pushdata.sdkvendor.example/?c=h5-entergame";
    /**
     * This line and the next two share one base and choose the action with the a parameter, while
     * the pre-enter URL above uses a different c value and no a, so changing the base means
     * editing all four by hand.
     */
    public static final String DATA_REPORT_ENTER_GAME_SERVER = "http://pushdata.sdkvendor.example/?c=h5-push&a=enter_game_server";
    public static final String DATA_REPORT_CREATE_ROLE = "http://pushdata.sdkvendor.example/?c=h5-push&a=create_role";
    public static final String DATA_REPORT_ENTER_GAME = "http://pushdata.sdkvendor.example/?c=h5-push&a=enter_game_after";


    // sdk init interface.

    public static final String INIT_URL = "https://gameapi.sdkvendor.example/index.php?c=app-pakageinfo";


    // data report tuia
    public static final String DATA_TUIA_REPORT = "http://activity.tuia.cn/log/effect/v1?";


    /**
     * Written out in full like FIRST_REPORT_V2, with its own query string, so edits to HOSTS leave
     * it unchanged.
     */
    public static final String URL_TIME_ONLINE_INIT = "http://datain.dataplatform.example/api/v1/gn/sqw/platform/online?apikey=YOUR_API_KEY&id=2";

    /**
     * Uses the same host name as INIT_URL and the push endpoints below, not HOSTS.
     */
    public static final String URL_FREQUENCY_INIT = "http://gameapi.sdkvendor.example/index.php?c=h5-showassistant&a=apptimerate";


    /**
     * 提交推送服务token
     */
    public static final String PUSH_REPORT_DEVICE_TOKEN = "https://gameapi.sdkvendor.example/?c=app-messagepush&a=userpush";

    /**
     * 上报活跃
     */
    public static final String PUSH_HEART_BEAT = "https://gameapi.sdkvendor.example/?c=app-messagepush&a=heartbeat";

    /**
     * 代金券分享页面
     */
    public static final String WEB_VOUCHERS_SHARE_URL = "https://www.sdkvendor.example/sdk/share.html";
    /**
     * Unlike the share page above, this is an API endpoint on a separate host, so neither HOSTS
     * nor SDK_H5_URL affects it.
     */
    public static final String URL_VOUCHERS_COUNT = "https://apipay.sdkvendor.example/api.php?c=rebate&a=list";
}
