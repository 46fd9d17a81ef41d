/*
 * Hosts the login fragments. On create it wires the close icon, resets the fragment stack for a
 * fresh launch and picks the first fragment. A saved account name and token in preferences open
 * the welcome fragment with the account name as an argument; otherwise the main fragment opens.
 * Back presses go to SDKFragmentManager instead of closing the activity.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.StringVerifyUtil;

/**
 * 登录界面，容纳各个登录Fragment
 */
public class SDKLoginActivity extends FragmentActivity {

    private View closeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));
        closeIcon = findViewById(ResourceMan.getResourceId(this, "iv_close"));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 新打开的登录界面不退回到之前已关闭界面的Fragment
        if (savedInstanceState == null) {
            // A recreated activity skips the reset, so its restored fragments remain.
            SDKFragmentManager.getInstance().clearFragmentStack();
        }
        // 本地有账号和token时自动登录，否则进入登录主界面
        String account = ApplicationPrefUtils.getString(this, "login_account", "");
        String token = ApplicationPrefUtils.getString(this, "app_pst", "");
        // Both values must be non-blank. Logout clears the token, so after a logout the main view
        // opens.
        if (StringVerifyUtil.isNotEmpty(account) && StringVerifyUtil.isNotEmpty(token)) {
            BaseFragment welcome = SDKFragmentManager.getInstance().createFragment(this, SDKFragmentManager.WELCOME);
            welcome.getArguments().putString("userName", account);
            SDKFragmentManager.getInstance().showFragment(this, welcome);
        } else {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.MAIN);
        }
    }

    public void hideCloseIcon() {
        closeIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The activity itself does not call super here, so closing depends on what goBack does.
        SDKFragmentManager.getInstance().goBack(this);
    }
}
