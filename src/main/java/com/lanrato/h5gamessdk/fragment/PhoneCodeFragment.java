/*
 * Runs the SMS-code login step, reading the phone number from the static phoneNum that is set
 * before this screen opens. It requests an SMS code during setup and submits automatically once
 * six digits are entered. A countdown view doubles as the resend button, and codes are requested
 * only while it is enabled and CountDownView.isSendCodeValid holds. The masked number from the SMS
 * reply is kept in the static showPhoneNum and shown as an orange hint on resume and after each
 * send. A successful login finishes the host activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.StringVerifyUtil;
import com.branefen.baselibs.view.verifycationcodeview.VerificationCodeView;

import org.json.JSONObject;

/**
 * 手机验证码登录
 */
public class PhoneCodeFragment extends BaseFragment {

    public static final String TAG = "PhoneCodeFragment";

    private TextView tv_go_back;
    private Button btn_user_action;
    private CountDownView count_down_view;

    private VerificationCodeView verificationCodeView;

    private TextView tv_go_phone_code_login;
    private TextView tv_phone_code_tips;


    private LoginPresenter loginPresenter;

    /**
     * Filled in by another screen before navigation. execute strips spaces from it in place, and
     * it must be 11 characters long before a code is sent or a login is attempted.
     */
    public static String phoneNum = "";
    /**
     * Masked number from the SMS reply. Being static, it stays set across visits to this screen.
     */
    public static String showPhoneNum = "";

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

        count_down_view = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);

        tv_go_phone_code_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_code_login"));
        tv_go_phone_code_login.setOnClickListener(this);

        tv_phone_code_tips = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_code_tips"));

        verificationCodeView = mContentView.findViewById(ResourceMan
                .getResourceId(getActivity(), "view_register_verify_code_vcview"));

        // Six input boxes; the completion listener below compares the input length against this
        // count.
        verificationCodeView.setEtNumber(6);

        verificationCodeView.clearInputContent();
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Submits only when the typed length equals the box count, 6 here, so a partial
                // input does nothing.
                if (verificationCodeView.getInputContent().length() == verificationCodeView.getEtNumber()) {
                    btn_user_action.performClick();
                }
            }

            @Override
            public void deleteContent() {

            }
        });

        requestFocus(verificationCodeView.getEditText());

        // Sends a code on every setup, subject to the same conditions as a resend click.
        getVerifyCode();

        // If the countdown view is enabled, the countdown starts now instead of waiting for the
        // asynchronous send reply, and any stored masked number is shown.
        if (count_down_view.isEnabled()) {
            startCountDown();
            updatePhoneText();
        }
    }


    /**
     * Example: "13812345678" becomes "138****5678", and only that masked part, found with
     * lastIndexOf, is coloured #FD7B23. The value needs at least 7 characters for substring(7).
     */
    private void updatePhoneText() {
        if (TextUtils.isEmpty(showPhoneNum)) {
            return;
        }
        // 隐藏第4到第7位
        String phoneTips = showPhoneNum.substring(0, 3) + "****" + showPhoneNum.substring(7);
        String phoneCodeString = "验证码发送至：" + phoneTips;
        SpannableString phoneCodeSpanString = new SpannableString(phoneCodeString);
        phoneCodeSpanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7B23")), phoneCodeString.lastIndexOf(phoneTips), phoneCodeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_phone_code_tips.setText(phoneCodeSpanString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shown on resume because showPhoneNum is static and may have been replaced while the
        // screen was hidden.
        updatePhoneText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);
        } else if (v.equals(count_down_view)) {
            getVerifyCode();
        } else if (v.equals(tv_go_phone_code_login)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_PWD);
        } else if (v.equals(btn_user_action)) {
            execute();
        }
    }

    private boolean checkInfo(String phone, String verify_code) {
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        }
        // Only the length is checked here: any 11-character string passes.
        if (phone.length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }
        if (StringVerifyUtil.isEmpty(verify_code)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_CODE_EMPTY")));
            return false;
        }
        return true;
    }

    private void execute() {

        // An empty number means no earlier screen supplied one, so the user is told to go back and
        // nothing is sent.
        if (TextUtils.isEmpty(phoneNum)) {
            CommonUtils.showToast(getActivity(), "请返回上一步输入手机号码");
            return;
        }
        // Spaces are removed before validation, so "138 1234 5678" becomes 11 digits and passes.
        // The static field keeps the stripped value.
        phoneNum = phoneNum.replace(" ", "");

        String verify_code = verificationCodeView.getInputContent().trim();
        if (checkInfo(phoneNum, verify_code)) {
            LoginManager.getInstance().phoneLogin(getActivity(), phoneNum, verify_code, new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void getVerifyCode() {
        // Both conditions must hold; otherwise a click on the countdown view sends nothing.
        if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
            sendSMSRequest();
        }
    }

    private void sendSMSRequest() {
        // Unlike execute, this path does not strip spaces, so "138 1234 5678" (13 characters)
        // fails the 11-character check until execute has run.
        String phone = phoneNum;
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));

            return;
        }
        if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }

        CodeManager.getInstance().getSMSCode(getActivity(), "", phone, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                // The countdown starts only on success; onFailure leaves the view as it was.
                startCountDown();

                try {
                    JSONObject dataObj = new JSONObject(info);
                    // The hint is updated only when the reply carries a non-empty protect_phone. A
                    // parse error is printed after the countdown has already started.
                    String show_phone = dataObj.optString("protect_phone");
                    if (!TextUtils.isEmpty(show_phone)) {
                        showPhoneNum = show_phone;
                        updatePhoneText();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Returns silently if the view is not bound. Otherwise it always prepares the countdown before
     * starting it.
     */
    private void startCountDown() {
        if (count_down_view == null) {
            return;
        }
        count_down_view.prepareCountDownTime();
        count_down_view.startCountDownTime();
    }
}
