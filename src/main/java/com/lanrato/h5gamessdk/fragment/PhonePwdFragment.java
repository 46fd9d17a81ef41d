/*
 * Logs in with a phone number and password. The number is not typed on this screen; it is read
 * from the static PhoneCodeFragment.phoneNum that the phone-entry step filled. After checkInfo
 * passes, the number and typed password go to LoginManager.normalLogin, and both callbacks here
 * only log. Other clicks go back to PHONE_INIT, switch to PHONE_CODE, or toggle password
 * visibility using the isPwdDisplay flag.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.StringVerifyUtil;

/**
 * 手机号密码登录界面
 */
public class PhonePwdFragment extends BaseFragment {
    public static final String TAG = "PhonePwdFragment";

    private Button btn_user_action;
    private EditText et_phone_pwd;
    private TextView tv_go_back;
    private TextView tv_go_phone_code_login;

    private LoginPresenter loginPresenter;
    /**
     * Starts true and flips on each eye click; it is passed to changePwdDisplayState, both when
     * the view is built and after each toggle.
     */
    protected boolean isPwdDisplay = true;
    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        btn_user_action = mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"btn_user_action"));
        btn_user_action.setOnClickListener(this);
        tv_go_phone_code_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_phone_code_login"));
        tv_go_phone_code_login.setOnClickListener(this);

        et_phone_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"et_phone_pwd"));

        // The keyboard's done key on the password field triggers the same login as the button.
        registerSoftInputDoneEvent(et_phone_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        //初始，显示小眼睛
        changePwdDisplayState(et_phone_pwd, isPwdDisplay);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);//跳转回手机号输入界面

        } else if (v.equals(tv_go_phone_code_login)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_CODE);//跳转到短信验证界面

        } else if (v.equals(iv_pwd_eye)) {
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_phone_pwd, isPwdDisplay);

        }else if (v.equals(btn_user_action)) {
            execute();

        }
    }


    /**
     * Checks in a fixed order (phone empty, phone length after removing spaces must be 11,
     * password empty) and shows a toast only for the first one that fails.
     */
    private boolean checkInfo(String phone, String pwd) {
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

        //校验密码
        if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return false;
        }

        return true;
    }

    private void execute() {
        // If no earlier screen stored a number, the empty-phone check in checkInfo rejects the
        // attempt.
        final String phone = PhoneCodeFragment.phoneNum;
        String pwd = et_phone_pwd.getText().toString();

        if (checkInfo(phone, pwd)) {
            // getContext is cast to Activity, so the fragment must be hosted in an Activity. This
            // fragment takes no further action on either result.
            LoginManager.getInstance().normalLogin((Activity)getContext(), phone, pwd, "", new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    Logger.d("手机密码登录:" + info);
                }

                @Override
                public void onFailure() {
                    Logger.d("手机密码登录 onFailure");
                }
            });
        }
    }
}
