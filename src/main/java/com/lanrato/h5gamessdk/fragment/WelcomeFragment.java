/*
 * Runs a welcome screen that tries an automatic login one second after it appears. It hides the
 * close icon of the host SDKLoginActivity, plays a looping loading animation and shows the
 * userName argument. The isAutoGoLogin flag and mHandler tie the delayed task to the
 * switch-account button: pressing it clears the flag and the queued task, then opens the account
 * screens. A failed auto login takes the same goAccountUI route, which picks registration when no
 * account is saved and the login screen otherwise.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.StringVerifyUtil;

/**
 * 欢迎界面，延时自动登录，可切换账号
 */
public class WelcomeFragment extends BaseFragment {
    private ImageView iv_loading;
    private AnimationDrawable anim;
    private TextView tv_welcome_user;
    private Button mSwitchAccountBtn;
    private Handler mHandler;
    /**是否自动登录。切换账号后不再自动登录*/
    private boolean isAutoGoLogin = true;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();

        // The cast requires the host activity to be SDKLoginActivity.
        SDKLoginActivity activity = (SDKLoginActivity)getActivity();
        //登陆界面没有任何关闭按钮
        activity.hideCloseIcon();

        iv_loading = mContentView.findViewById(ResourceMan.getResourceId(activity, "iv_loading"));
        // The iv_loading view's background must be an AnimationDrawable, or this cast fails.
        anim = (AnimationDrawable)iv_loading.getBackground();

        //播放动画
        anim.setOneShot(false);//这里是false
        anim.start();

        tv_welcome_user = mContentView.findViewById(ResourceMan.getResourceId(activity, "tv_welcome_user"));
        //获取用户名普通登录的用户名
        String userName = getArguments().getString("userName");
        if (StringVerifyUtil.isNotEmpty(userName)) {
            tv_welcome_user.setText(" " + userName);
        }

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again when the task runs, so a switch pressed just before
                // the task runs still stops the login.
                if (isAutoGoLogin){
                    autoLogin();
                }else {
                    Logger.d("切换账号 - 被拦截");
                }
            }
        }, 1000);

        mSwitchAccountBtn = mContentView.findViewById(ResourceMan.getResourceId(activity,"btn_switch_account"));
        mSwitchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before removing the callbacks covers a task that is already
                // running as well as one still queued.
                isAutoGoLogin = false;
                if (null != mHandler){
                    mHandler.removeCallbacksAndMessages(null);
                }
                goAccountUI();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending auto login must not run once the screen is gone.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 自动登录，成功则关闭Activity，失败则跳转到账号界面
     */
    private void autoLogin() {
        // Success finishes the activity. Failure falls back to the same account screen as a
        // switch. An answer that comes after the screen was closed changes no screen.
        LoginManager.getInstance().autoLogin(getActivity(), new SDKCallback() {
            @Override
            public void onFinished(String info) {
                if (getActivity() != null) {
                    getActivity().finish();//关闭Activity的同时，将WelcomeFragment也销毁
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() != null) {
                    goAccountUI();
                }
            }
        });
    }

    private void goAccountUI() {
        //本地没有登录过的账号时为true
        boolean noSavedAccount = AccountManager.getInstance().getAccountsList(getActivity()).size() <= 0;
        if (noSavedAccount) {
            //没有账号，跳转到账号注册界面
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT_REG);
        } else {
            //有账号，按上次的登录类型显示账号登录界面
            NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(getActivity(), "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
        }

    }


}
