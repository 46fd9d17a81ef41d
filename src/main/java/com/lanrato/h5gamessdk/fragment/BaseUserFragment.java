/*
 * Adds a back link plus account and password fields to the base login fragment. init creates its
 * own presenter. initView looks these views up, registers the fragment's inherited TextWatcher
 * methods on both fields, and applies the password display flag. That flag starts true, so the
 * password starts visible.
 */
package com.lanrato.h5gamessdk.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.branefen.baselibs.utils.ResourceMan;

public class BaseUserFragment extends BaseFragment {
    protected TextView tv_go_back;

    protected LoginPresenter loginPresenter;

    protected EditText et_login_pwd;
    protected boolean isPwdDisplay = true;

    protected Button btn_user_action;
    protected EditText et_login;

    @Override
    public void init() {
        super.init();

        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();

        // These three views are required; unlike the base class's optional views, a missing id
        // makes these calls throw.
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);

        et_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_account"));
        // Text changes go to the TextWatcher methods inherited from BaseFragment, which subclasses
        // override. The reused view may hold this watcher already from an earlier initView.
        et_login.removeTextChangedListener(this);
        et_login.addTextChangedListener(this);

        et_login_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_pwd"));
        et_login_pwd.removeTextChangedListener(this);
        et_login_pwd.addTextChangedListener(this);
        changePwdDisplayState(et_login_pwd, isPwdDisplay);
    }
}
