/*
 * Login choice screen with back, guest, phone and normal login buttons. The back button's
 * visibility comes from a static flag that other code sets through setCanBack. The flag is applied
 * in initView and again in onResume, so a change made while the screen is hidden shows on return.
 * Guest, normal and phone clicks pass the login callback from CallbackManager to the presenter.
 * Back starts the third-party login and finishes the activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;

public class MainFragment extends BaseFragment {
    public static final String TAG = "MainFragment";
    private TextView tv_go_back;


    private TextView tv_guest_login;
    private TextView tv_phone_login;
    private TextView tv_normal_login;
    private TextView tv_login_tips;
    private LoginPresenter loginPresenter;
    /**
     * Static, so it is shared by all instances and can be set before the fragment exists; it takes
     * effect at the next initView or onResume.
     */
    private static boolean isCanBack = false;

    @Override
    public void init() {
        Logger.i(TAG, "init");
        super.init();

        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        Logger.i(TAG, "initView");

        super.initView();

        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        updateBackView();

        tv_guest_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_guest_login"));
        tv_guest_login.setClickable(true);
        tv_guest_login.setOnClickListener(this);
        // The guest button appears only when AccountManager reports guest mode.
        tv_guest_login.setVisibility(AccountManager.getInstance().isGuestModel() ? (View.VISIBLE) : (View.GONE));

        tv_phone_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_login"));
        tv_phone_login.setClickable(true);
        tv_phone_login.setOnClickListener(this);

        tv_normal_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_normal_login"));
        tv_normal_login.setClickable(true);
        tv_normal_login.setOnClickListener(this);

        tv_login_tips = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_login_tips"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.i("onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.i("onResume");
        updateBackView();
    }

    public static void setCanBack(boolean canBack) {
        isCanBack = canBack;
        Logger.i("MainFragment, setCanBack(), isCanBack:" + isCanBack);
    }

    private void updateBackView() {
        Logger.i("MainFragment, isCanBack:" + isCanBack);
        // Skipped until initView has found the view; runOnUiThread runs at once on the UI thread
        // and posts otherwise.
        if (tv_go_back != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_go_back.setVisibility(isCanBack ? (View.VISIBLE) : (View.GONE));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click, including back, which does not use it.
        BaseGameSDKCallback loginCallback = CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_LOGIN);
        if (v.equals(tv_go_back)) {
            // 后退，第三方选择界面
            ThirdLoginManager.getInstance().login(getActivity());
            // leave: a one-key success logs in from the game, any other result opens a new login screen
            getActivity().finish();
        } else if (v.equals(tv_guest_login)) {
            // 游客登录
            loginPresenter.guestLogin(getActivity(), null, loginCallback);
        } else if (v.equals(tv_normal_login)) {
            // 普通登录
            loginPresenter.normalLogin(getActivity(), null, loginCallback);
        } else if (v.equals(tv_phone_login)) {
            // 手机验证码登录
            loginPresenter.phoneLogin(getActivity(), null, loginCallback);

        }
    }
}
