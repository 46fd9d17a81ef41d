/*
 * Drives an account-registration screen: setup binds the views, may prefill a server-generated
 * account with a random password, and checks the typed account with the server whenever that field
 * loses focus. On submit it validates the input and calls the register API. A successful
 * registration sets isRegSuccess, finishes the host activity and, for generated accounts, shows a
 * dialog with the credentials. That flag also silences any focus-check result that arrives later.
 * The navigation links write static fields on NormalLoginFragment or PhoneInitFragment before
 * switching to the account view, which is how the chosen login type or phone number reaches those
 * screens.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.ScreenUtils;
import com.branefen.baselibs.utils.StringVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 注册账号
 */
public class NormalRegFragment extends BaseUserFragment {

    public static final String TAG = "NormalRegFragment";

    private CheckBox ckb_user_agreement;
    private TextView tv_register_service;

    private View layout_reg_register_service; //隐藏协议
    private View tv_reg_titles;

    protected TextView tv_go_phone;
    protected TextView tv_go_account;

    /**
     * isAutoSetAccount treats any account starting with this prefix as generated. That choice
     * decides whether clearing the account also clears the password, and whether the credential
     * dialog appears after registration.
     */
    private static final String PROFIX_AUTO_ACCOUNT = "tgzh";
    /**
     * Prefix of the generated password built in requestAutoSetAccount.
     */
    private static final String PROFIX_AUTO_PWD = "tg";

    /**
     * Set in the register callbacks; once true, focus-loss check replies are dropped so no toast
     * appears after the activity has been finished.
     */
    private boolean isRegSuccess = false;

    @Override
    public void init() {
        super.init();
        Logger.i(TAG, "init");
    }

    @Override
    public void initView() {
        super.initView();

        Logger.i(TAG, "initView");

        //标题
        tv_reg_titles = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_reg_titles"));

        layout_reg_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_reg_register_service"));

        ckb_user_agreement = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));

        tv_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);

        btn_user_action = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

        tv_go_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_login"));
        tv_go_phone.setOnClickListener(this);

        tv_go_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_account_login"));
        tv_go_account.setOnClickListener(this);

        // Layout tweaks depend on the logo flag, so the views they touch must already be bound
        // above.
        adjustSDKLoginUIByType(AccountManager.getInstance().isShowLogo());

        // Pressing the keyboard's done key in the password field goes through the same click path
        // as the submit button.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        registerCleanEditText(et_login);
        // The password field names its own clear-icon id, iv_clean2, so it gets a clear button
        // separate from the account field's.
        registerCleanEditText(et_login_pwd, "iv_clean2");

        et_login.setFocusable(true);
        et_login.requestFocus();

        // The account text is captured at blur time, and that captured string, not the field's
        // later contents, is handed to the parser.
        et_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("account reg, focus change! hasFocus:" + hasFocus);
                if (!hasFocus) {
                    final String accountStr = et_login.getText().toString();
                    LoginManager.getInstance().checkAccount(getActivity(), accountStr, new SDKCallback() {
                        @Override
                        public void onFinished(String info) {
                            if (isRegSuccess) return;
                            parseAccountCheckResult(accountStr, info);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
        // Runs last, after the views are bound; any text already in the account field stops the
        // generated-account request.
        requestAutoSetAccount();
    }

    /**
     * INVISIBLE rather than GONE keeps the agreement row's space. When the logo is hidden, the
     * title gets 20dp top and bottom margins converted to pixels. The cast requires the title's
     * parent to be a LinearLayout.
     */
    private void adjustSDKLoginUIByType(boolean isShowLogo) {
        layout_reg_register_service.setVisibility(isShowLogo ? View.VISIBLE : View.INVISIBLE);

        if (!isShowLogo) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_reg_titles.getLayoutParams();
            lp.topMargin = ScreenUtils.dip2px(getActivity(), 20);
            lp.bottomMargin = ScreenUtils.dip2px(getActivity(), 20);
            tv_reg_titles.setLayoutParams(lp);
        }
    }

    /**
     * Expects a reply like {code, msg, data:{is_phone}}. An is_phone of 1 takes precedence over
     * code and stores the input in NormalLoginFragment.phoneNum for the phone screen. Otherwise
     * any code other than 2 is toasted as msg, and code 2 is only logged. A reply without a data
     * object throws inside the try, and all exceptions are only printed.
     */
    private void parseAccountCheckResult(String accountStr, String info) {
        try {
            Logger.i("parseAccountCheckResult() accountStr:" + accountStr + ",info:" + info);
            JSONObject paramObject = new JSONObject(info);
            int code = paramObject.optInt("code");
            String msg = paramObject.optString("msg", "");
            JSONObject data = paramObject.optJSONObject("data");
            int isPhoneFlag = data.optInt("is_phone", 0);
            //如果手机号
            if (isPhoneFlag == 1) {
                CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "您输入的是手机号，请切换至手机登录");
                NormalLoginFragment.phoneNum = accountStr;
            } else if (code != 2) {
                CommonUtils.showToast(SDKAppManager.getInstance().getContext(), msg);
            } else {
                Logger.e("checkAccount fail: " + paramObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text gives false; otherwise true only for a prefix match, e.g. "tgzh123" is
     * true and "abc123" is false.
     */
    private boolean isAutoSetAccount(String account) {
        return TextUtils.isEmpty(account) ? false : account.startsWith(PROFIX_AUTO_ACCOUNT);
    }

    /**
     * When the cleared account text was a generated one, the paired generated password is cleared
     * too, so a typed account is never submitted with it.
     */
    @Override
    protected void cleanDone(String inputStr) {
        super.cleanDone(inputStr);
        if (isAutoSetAccount(inputStr)) {
            et_login_pwd.setText("");
        }
    }

    private void requestAutoSetAccount() {
        //如果已经有数据了，则不需要请求接口
        if (et_login != null && !TextUtils.isEmpty(et_login.getText().toString())) {
            return;
        }
        // The reply is read as JSON with an account field. An empty or missing account, or a
        // fragment no longer attached to an activity, leaves both fields untouched.
        LoginManager.getInstance().getAutoSetAccount(getActivity(), new SDKCallback() {
            @Override
            public void onFinished(String info) {
                Logger.i("requestAutoSetAccount callback info:" + info);
                try {
                    JSONObject accountObj = new JSONObject(info);
                    final String account = accountObj.optString("account", "");
                    if (!TextUtils.isEmpty(account) && getActivity() != null) {
                        //更新ui线程
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //已有输入则不覆盖
                                if (!TextUtils.isEmpty(et_login.getText().toString())) {
                                    return;
                                }
                                //设置自动生成的账号密码（6位随机数字）
                                et_login.setText(account);
                                // nextInt(900000) yields 0..899999, so the suffix spans
                                // 100000..999999 and the password runs from tg100000 to tg999999,
                                // always eight characters.
                                et_login_pwd.setText(PROFIX_AUTO_PWD + (100000 + new SecureRandom().nextInt(900000)));
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. Each branch below compares against a stored
        // view, so any other view does nothing here.
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(btn_user_action)) {
            execute();
        } else if (v.equals(tv_register_service)) {
            // The page title comes from a string resource whose name is resolved through
            // getResName; the page URL is looked up by the name USER_AGREEMENT.
            String text = getString(ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_REGISTER_SERVICE_TEXT")));
            UrlManager.getInstance().startWebView(getActivity(), UrlManager.getInstance().getUrlByName("USER_AGREEMENT"), text, null);
        }
        //切换到手机登录，输入的是手机号时自动带上
        else if (v.equals(tv_go_phone)) {
            String input_et = et_login.getText().toString();
            if (SDKUtil.isPhoneNum(input_et)) {
                // The account field's text is handed to the phone screen only if
                // SDKUtil.isPhoneNum accepts it.
                PhoneInitFragment.show_phone = input_et;
            }
            // The login type is a static field that the account view reads after the switch.
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
        }
        //切换到账号登录
        else if (v.equals(tv_go_account)) {
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
        } else if (v.equals(iv_pwd_eye)) {
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        }
    }

    /**
     * Checks the account, then the password, then the agreement box; only the first failure is
     * toasted, and the method returns false.
     */
    private boolean checkInfo(String account, String pwd) {
        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
            return false;
        }
        if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return false;
        }
        if (!ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
            return false;
        }
        return true;
    }

    private void execute() {
        final String account = et_login.getText().toString();
        final String pwd = et_login_pwd.getText().toString();

        if (checkInfo(account, pwd)) {
            // Plain account registration: the three empty strings fill the register call's other
            // parameters, and only the account and password are sent.
            LoginManager.getInstance().register(getActivity(), account,
                    "", "", "", pwd, new SDKCallback() {
                        @Override
                        public void onFinished(String info) {
                            // Set before the activity is finished so that a late focus-check reply
                            // is ignored.
                            isRegSuccess = true;
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            // The dialog is built on the context held by SDKAppManager, cast to
                            // Activity, rather than on this fragment's activity, which the lines
                            // above have just finished. It appears only for accounts with the
                            // generated prefix.
                            if (isAutoSetAccount(account) && SDKAppManager.getInstance().getContext() != null) {
                                //增加弹窗
                                ((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AccountImageDialog imageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                                        imageDialog.showDialog();
                                        // The dialog is shown first, then filled with the account
                                        // and password and switched to the saved state.
                                        imageDialog.setAccountInfo(account, pwd);
                                        imageDialog.setTipsState(AccountImageDialog.STATE_SAVE_OK);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Reset so that focus-check replies are parsed again after a failed
                            // attempt.
                            isRegSuccess = false;
                        }
                    });
        }
    }

}
