/*
 * Runs every login and registration request and applies a successful answer to local state. Each
 * entry point builds a Bundle of request fields, posts it to the URL that UrlManager returns for a
 * named field, and hands the answer to LoginResult, which chooses between failure and
 * onLoginSuccess. onLoginSuccess saves account and token to preferences, updates UserInformation
 * and the saved account list, informs the game's login callback, closes the login screen and
 * starts follow-up work such as the voucher count. Failures and network errors go through showFail
 * and networkError, which CodeManager also calls.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.CallbackKey;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.WelcomeToast;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录、注册请求。所有登录成功都经过 onLoginSuccess。
 * Server answer: {"code":1,"msg":"..","data":{"token":"..","userinfo":{"uid","login_account","show_account","adult","password"}}}
 */
public class LoginManager {

    private static final String TAG = "LoginManager";
    /**
     * Code handed to the game's login callback on success; it is separate from the server's code
     * 1.
     */
    private static final int LOGIN_SUCCESS_CODE = 10000;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * Guest login sends no fields; the empty password lets onLoginSuccess take the one in the
     * server answer.
     */
    public void guestLogin(Activity act, SDKCallback cb) {
        post(act, "GUEST_URL", new Bundle(), true, new LoginResult(act, "", 0, cb));
    }

    public void normalLogin(Activity act, String account, String pwd, String imgCode, SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        args.putString(HttpRequestEntity.PASSWORD, pwd);
        args.putString(HttpRequestEntity.IMG_CODE, imgCode);
        // The typed password goes into LoginResult so the saved account list keeps what the user
        // entered.
        post(act, "LOGIN_URL", args, true, new LoginResult(act, pwd, 0, cb));
    }

    public void phoneLogin(Activity act, String phone, String code, SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.PHONE, phone);
        args.putString(HttpRequestEntity.PHONE_CODE, code);
        post(act, "PHONE_LOGIN_URL", args, true, new LoginResult(act, "", 0, cb));
    }

    public void register(Activity act, String account, String phone, String phoneCode, String imgCode, String pwd, SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        args.putString(HttpRequestEntity.PHONE, phone);
        args.putString(HttpRequestEntity.PHONE_CODE, phoneCode);
        args.putString(HttpRequestEntity.IMG_CODE, imgCode);
        args.putString(HttpRequestEntity.PASSWORD, pwd);
        // registerType 1 marks this as an account registration for
        // ThirdDataReportManager.setRegister; every other entry point passes 0.
        LoginResult result = new LoginResult(act, pwd, 1, cb);
        // Registration failures without a server msg show this string instead of the login one.
        result.failResName = "SDK_REGISTER_FAIL";
        post(act, "REGISTER_URL", args, true, result);
    }

    /** 保存的账号和 token 自动登录 */
    public void autoLogin(Activity act, SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.LOGIN_ACCOUNT, ApplicationPrefUtils.getString(act, "login_account", ""));
        args.putString(HttpRequestEntity.APP_PST, ApplicationPrefUtils.getString(act, "app_pst", ""));
        // Runs without the progress flag; with nothing saved, both fields are sent as empty
        // strings.
        post(act, "AUTO_LOGIN_URL", args, false, new LoginResult(act, "", 0, cb));
    }

    /** 闪验一键登录，token 为闪验返回的 token */
    public void oneKeyLogin(Activity act, String token, SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString("token", token);
        post(act, "PHONE_SHANYAN_LOGIN_URL", args, true, new LoginResult(act, "", 0, cb));
    }

    /** onFinished gets the whole response; the caller reads code, msg and data.is_phone */
    public void checkAccount(final Activity act, String account, final SDKCallback cb) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        post(act, "CHECK_ACCOUNT_URL", args, false, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                // The full answer is passed on whatever its code, so the caller handles server
                // failures itself and onFailure comes only from network errors.
                cb.onFinished(obj.toString());
            }

            @Override
            public void callbackError(String error) {
                networkError(act, error, cb);
            }
        });
    }

    /** onFinished gets the data object, e.g. {"account":"tg..."} */
    public void getAutoSetAccount(final Activity act, final SDKCallback cb) {
        post(act, "GET_AUTOSET_ACCOUNT", new Bundle(), false, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                // Any code other than 1 is only logged before onFailure; unlike the login paths,
                // it shows no toast.
                if (obj.optInt("code") == 1) {
                    cb.onFinished(obj.optString("data"));
                } else {
                    Logger.printErrorLog(TAG, "getAutoSetAccount fail:" + obj);
                    cb.onFailure();
                }
            }

            @Override
            public void callbackError(String error) {
                networkError(act, error, cb);
            }
        });
    }

    private void post(Activity act, String urlField, Bundle args, boolean showProgress, DataCallback<JSONObject> callback) {
        String url = UrlManager.getInstance().getUrlByName(urlField);
        Logger.printDebugLog(TAG, "request " + urlField + ":" + url);
        // showProgress becomes the last RequestModel argument; interactive logins pass true,
        // background ones pass false.
        DoRequestUtils.doRequest(act, callback, new RequestModel(url, act, new HttpRequestEntity(args), showProgress));
    }

    /** code 1 -> onLoginSuccess then onFinished(whole response); else the server msg and onFailure */
    private class LoginResult implements DataCallback<JSONObject> {
        private final Activity act;
        private final String pwd;
        private final int registerType;
        private final SDKCallback cb;
        /**
         * Not final, so register can swap in its own failure string after construction and before
         * the request is posted.
         */
        String failResName = "SDK_LOGIN_FAIL";

        LoginResult(Activity act, String pwd, int registerType, SDKCallback cb) {
            this.act = act;
            this.pwd = pwd;
            this.registerType = registerType;
            this.cb = cb;
        }

        @Override
        public void callbackSuccess(JSONObject obj) {
            Logger.printDebugLog(TAG, "login result:" + obj);
            // optInt yields 0 for a missing code, so a malformed answer fails too; onFailure
            // follows the toast.
            if (obj.optInt("code") != 1) {
                showFail(act, obj.optString("msg"), failResName);
                cb.onFailure();
                return;
            }
            // onLoginSuccess runs before onFinished, so by the time the caller sees the answer,
            // the token, account and login flag are already stored.
            onLoginSuccess(act, obj.optJSONObject("data"), pwd, registerType);
            cb.onFinished(obj.toString());
        }

        @Override
        public void callbackError(String error) {
            networkError(act, error, cb);
        }
    }

    /**
     * registerType goes to jrtt setRegister: 0 login only, 1 account register.
     */
    private void onLoginSuccess(Activity act, JSONObject data, String pwd, int registerType) {
        // optString gives an empty string for any missing field, so absent values are stored as
        // empty rather than null.
        String token = data.optString("token");
        JSONObject userinfo = data.optJSONObject("userinfo");
        String account = userinfo.optString("login_account");
        String showAccount = userinfo.optString("show_account");
        // An empty show_account falls back to the login account, so the toast and the callback get
        // the login name instead.
        if (TextUtils.isEmpty(showAccount)) {
            showAccount = account;
        }
        String uid = userinfo.optString("uid");
        // 密码：请求时输入的，游客由服务器下发，否则沿用已保存的
        if (TextUtils.isEmpty(pwd)) {
            pwd = userinfo.optString("password");
        }
        // Second fallback is a saved entry for the same account, found by savedPwd; if there is
        // none, the account is stored with an empty password.
        if (TextUtils.isEmpty(pwd)) {
            pwd = savedPwd(act, account);
        }

        // Written before requestVouchersCount because DataReportManager.userArgs reads these keys;
        // the voucher request below therefore already carries the new token.
        ApplicationPrefUtils.setString(act, "app_pst", token);
        ApplicationPrefUtils.setString(act, "login_account", account);
        ApplicationPrefUtils.setString(act, "SHOW_ACCOUNT", showAccount);

        SQUserInfo user = new SQUserInfo();
        user.setUid(uid);
        user.setLogin_account(account);
        user.setShow_account(showAccount);
        user.setAdult(userinfo.optInt("adult", 0) != 0);
        // setLogin(true) is what lets DataReportManager.reportOnline start sending on its next
        // tick.
        UserInformation.getInstance().setmUser(user);
        UserInformation.getInstance().setLogin(true);

        AccountManager.getInstance().addAccount(act, new Account(account, pwd));

        BaseGameSDKCallback loginCallback = CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_LOGIN);
        // With no login callback registered the game is not told, while local state is already
        // updated.
        if (loginCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString(CallbackKey.UID, uid);
            bundle.putString(CallbackKey.APP_PST, token);
            bundle.putString(CallbackKey.LOGIN_ACCOUNT, account);
            bundle.putString(CallbackKey.SHOW_NAME, showAccount);
            bundle.putString(CallbackKey.APPID, UserInformation.getInstance().getAppid());
            loginCallback.onSuccess(LOGIN_SUCCESS_CODE, bundle);
        }

        WelcomeToast.show(act, showAccount);
        // 关闭登录界面（一键登录时 act 是游戏界面，不关闭）
        if (act instanceof SDKLoginActivity) {
            act.finish();
        }
        FloatViewManager.getInstance().showFloatView(SDKAppManager.getInstance().getContext());
        // These follow-up requests run after the screen closes, and their results do not change
        // the login outcome.
        requestVouchersCount(act);
        InitConfigManager.getInstance().showRealNameAuthDialog(true, null);

        GDTReportManager.getInstance().reportGDTRegisterData(act, uid);
        ThirdDataReportManager.getInstance(act).setUniqueUid(uid);
        ThirdDataReportManager.getInstance(act).setRegister(registerType);
    }

    /** data is the list of the user's unused vouchers; its length goes to the float ball's tip and menu */
    private void requestVouchersCount(Activity act) {
        post(act, "URL_VOUCHERS_COUNT", DataReportManager.userArgs(act), false, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                Logger.printDebugLog(TAG, "vouchers result:" + obj);
                JSONArray vouchers = obj.optJSONArray("data");
                // Both checks are needed: code 1 with a missing or non-array data leaves the tip
                // unchanged, while three vouchers set the count to 3.
                if (obj.optInt("code") == 1 && vouchers != null) {
                    FloatViewManager.getInstance().setTextTipVouchersCount(vouchers.length());
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.printErrorLog(TAG, "vouchers count error:" + error);
            }
        });
    }

    private String savedPwd(Activity act, String account) {
        // Returns the password of the first saved entry whose name equals the account exactly, or
        // an empty string when none does.
        for (Account saved : AccountManager.getInstance().getAccountsList(act)) {
            if (saved.getName().equals(account)) {
                return saved.getPwd();
            }
        }
        return "";
    }

    /** The server's msg, or the named string when it has none (CodeManager shares it) */
    void showFail(Activity act, String msg, String failResName) {
        // optString yields an empty msg when the answer has none, which selects the resource
        // string named by failResName.
        if (TextUtils.isEmpty(msg)) {
            SDKUtil.showToastByName(act, SDKAppManager.getInstance().getResName(failResName));
        } else {
            CommonUtils.showToast(act, msg);
        }
    }

    /**
     * Package-private so CodeManager can share it; it always ends with onFailure after the toast.
     */
    void networkError(Activity act, String error, SDKCallback cb) {
        Logger.printErrorLog(TAG, "request error:" + error);
        SDKUtil.showToastByName(act, SDKAppManager.getInstance().getResName("SDK_NETWORK_ERROR"));
        cb.onFailure();
    }
}
