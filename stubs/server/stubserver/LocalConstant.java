// Stands in for com.lanrato.h5gamessdk.Constant in tests: the same static fields, each URL moved
// onto the local SdkServer (same path and query). Give it to UrlManager.setUrlClazzName. The port is
// the running server's; if none runs yet, loading this class starts it (on sdk.server.port if set).
package stubserver;

import com.lanrato.h5gamessdk.Constant;

public final class LocalConstant {
    /**
     * Fixed when this class loads, so a later change of the server's port is not followed.
     */
    private static final String BASE = "http://127.0.0.1:" + SdkServer.port();

    private static String u(String url) {
        return url.replaceFirst("^https?://[^/?]+", BASE);
    }

    public static final String TAG = u(Constant.TAG);
    public static final String HOSTS = u(Constant.HOSTS);
    public static final String SDK_H5_URL = u(Constant.SDK_H5_URL);
    public static final String GUEST_URL = u(Constant.GUEST_URL);
    public static final String GUEST_CHECK_URL = u(Constant.GUEST_CHECK_URL);
    public static final String LOGIN_URL = u(Constant.LOGIN_URL);
    public static final String AUTO_LOGIN_URL = u(Constant.AUTO_LOGIN_URL);
    public static final String THRID_PART_LOGIN_URL = u(Constant.THRID_PART_LOGIN_URL);
    public static final String REGISTER_URL = u(Constant.REGISTER_URL);
    public static final String CHECK_ACCOUNT_URL = u(Constant.CHECK_ACCOUNT_URL);
    public static final String GET_AUTOSET_ACCOUNT = u(Constant.GET_AUTOSET_ACCOUNT);
    public static final String PHONE_LOGIN_URL = u(Constant.PHONE_LOGIN_URL);
    public static final String PHONE_SHANYAN_LOGIN_URL = u(Constant.PHONE_SHANYAN_LOGIN_URL);
    public static final String GET_SMS_CODE_URL = u(Constant.GET_SMS_CODE_URL);
    public static final String CHECK_SMS_CODE_URL = u(Constant.CHECK_SMS_CODE_URL);
    public static final String USER_AGREEMENT = u(Constant.USER_AGREEMENT);
    public static final String FORGET_PWD = u(Constant.FORGET_PWD);
    public static final String FIRST_REPORT = u(Constant.FIRST_REPORT);
    public static final String FIRST_REPORT_V2 = u(Constant.FIRST_REPORT_V2);
    public static final String SDK_PAY_URL = u(Constant.SDK_PAY_URL);
    public static final String SDK_PAY_RESULT_URL = u(Constant.SDK_PAY_RESULT_URL);
    public static final String SDK_HELPER_URL = u(Constant.SDK_HELPER_URL);
    public static final String SDK_HELPER_URL_PORT = u(Constant.SDK_HELPER_URL_PORT);
    public static final String SDK_KEFU_CONTROLLER_URL = u(Constant.SDK_KEFU_CONTROLLER_URL);
    public static final String SDK_REALNAME_URL = u(Constant.SDK_REALNAME_URL);
    public static final String SCRETKEY = u(Constant.SCRETKEY);
    public static final String DATE_REPORT_KEY = u(Constant.DATE_REPORT_KEY);
    public static final String DATA_REPORT_PRE_ENTER_GAME_SERVER = u(Constant.DATA_REPORT_PRE_ENTER_GAME_SERVER);
    public static final String DATA_REPORT_ENTER_GAME_SERVER = u(Constant.DATA_REPORT_ENTER_GAME_SERVER);
    public static final String DATA_REPORT_CREATE_ROLE = u(Constant.DATA_REPORT_CREATE_ROLE);
    public static final String DATA_REPORT_ENTER_GAME = u(Constant.DATA_REPORT_ENTER_GAME);
    public static final String INIT_URL = u(Constant.INIT_URL);
    public static final String DATA_TUIA_REPORT = u(Constant.DATA_TUIA_REPORT);
    public static final String URL_TIME_ONLINE_INIT = u(Constant.URL_TIME_ONLINE_INIT);
    public static final String URL_FREQUENCY_INIT = u(Constant.URL_FREQUENCY_INIT);
    public static final String PUSH_REPORT_DEVICE_TOKEN = u(Constant.PUSH_REPORT_DEVICE_TOKEN);
    public static final String PUSH_HEART_BEAT = u(Constant.PUSH_HEART_BEAT);
    public static final String WEB_VOUCHERS_SHARE_URL = u(Constant.WEB_VOUCHERS_SHARE_URL);
    public static final String URL_VOUCHERS_COUNT = u(Constant.URL_VOUCHERS_COUNT);
}
