/*
 * Runs the phone-entry step of the login flow. The typed number is checked, stripped of spaces and
 * stored in PhoneCodeFragment's static fields, and after a short delay SDKFragmentManager switches
 * to the PHONE_CODE screen. The static show_phone carries a number to prefill between instances.
 * checkPhoneInput runs after the views are found and again on every resume, and it only acts while
 * the field is empty. The back link goes through LoginPresenter, which init creates before any
 * click can reach it.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.StringVerifyUtil;
import com.branefen.baselibs.utils.TextUtils;

import org.json.JSONObject;

/**
 * Description  手机版首界面
 * 输入手机号,点击下一步按钮进行验证码界面ui跳转
 */
public class PhoneInitFragment extends BaseFragment {
    public static final String TAG = "PhoneFragment";
    private Button btn_user_action;
    private EditText et_phone;
    private TextView tv_go_back;
    private LoginPresenter loginPresenter;
    //用来显示的手机号
    public static String show_phone = "";

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        btn_user_action = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
        et_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));
        TextUtils.addPhoneNumberTextWatcher(et_phone, null);
        registerCleanEditText(et_phone);//可清除phone
        // The keyboard's done key behaves exactly like pressing Next.
        registerSoftInputDoneEvent(et_phone, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });
        requestFocus(et_phone);
        checkPhoneInput();
    }

    /**
     * Fills show_phone and fills the field in separate calls: when show_phone is empty, a saved
     * number is only loaded into it, and it reaches the field on a later call with the field still
     * empty, such as the one in onResume.
     */
    private void checkPhoneInput() {
        if (et_phone != null && android.text.TextUtils.isEmpty(et_phone.getText().toString())) {
            if (android.text.TextUtils.isEmpty(show_phone)) {//为空，则从本地取上次登录的账号看是否有存手机号登录
                // The saved "login_account" preference wins, and the current user's login account
                // is only the fallback; either way it is kept only if SDKUtil.isPhoneNum accepts
                // it.
                String loginPhone = ApplicationPrefUtils.getString(getContext(), "login_account", UserInformation.getInstance().getmUser().getLogin_account());
                if (SDKUtil.isPhoneNum(loginPhone)) {
                    show_phone = loginPhone;
                } else {
                    show_phone = "";
                }
            } else {
                //不为空，则把保存的手机号填到该手机输入框中
                et_phone.clearAnimation();//清除动画
                et_phone.setText(show_phone);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPhoneInput();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(btn_user_action)) {
            execute();
        }
    }

    /**
     * Shows one toast for the first failed rule. Spaces are removed before the length test, so
     * "123 4567 8901" becomes "12345678901" (11 characters) and passes, while "1234567890" (10)
     * fails.
     */
    private boolean checkInfo(String phone) {
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        }
        //校验手机号
        phone = phone.replace(" ", "");
        if (phone.length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }

        return true;
    }

    private void execute() {
        String phone = et_phone.getText().toString();
        if (checkInfo(phone)) {
            //获取验证码之前，在这里手机格式就需要验证完毕
            PhoneCodeFragment.showPhoneNum = PhoneCodeFragment.phoneNum = phone.replace(" ", "");//获取正真要发短信的手机号
            next();//跳转到短信验证界面
        }
    }


    /**
     * The switch runs 500 ms later on a Handler bound to the calling thread's looper, and
     * getActivity is read only when it runs.
     */
    private void next() {
        //next step fragment
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKFragmentManager.getInstance().goFragmentView(PhoneInitFragment.this, SDKFragmentManager.PHONE_CODE);
            }
        }, 500);
    }

    /**
     * 发送短信验证码
     *
     * @param phone
     */
    private void sendSMSRequest(final String phone) {
        // Unlike checkInfo, these checks do not strip spaces first, and the toasts are looked up
        // by resource name rather than id.
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        }

        //校验手机号
        if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }

        //获取短信验证码
        CodeManager.getInstance().getSMSCode(getActivity(), "", phone, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                Logger.i("发送验证码返回：" + info);
                try {
                    //发送短信验证码之后，返回保护手机，用于展示
                    JSONObject dataObj = new JSONObject(info);
                    // This local variable shadows the static show_phone, so only
                    // PhoneCodeFragment.showPhoneNum changes: it takes protect_phone, or the
                    // entered number if protect_phone is absent.
                    String show_phone = dataObj.optString("protect_phone");
                    if (android.text.TextUtils.isEmpty(show_phone)) {
                        show_phone = phone;//如果没有保护手机，则还用输入的手机号即编辑框中的手机号
                    }
                    PhoneCodeFragment.showPhoneNum = show_phone; // 保存保护手机号
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the reply is not valid JSON, because the parse error is caught
                // above.
                next();
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
