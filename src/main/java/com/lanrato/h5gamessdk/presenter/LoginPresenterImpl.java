/*
 * Carries out the LoginPresenter actions by passing each one to the SDK's singleton managers.
 * Guest login is the only networked path. LoginManager returns a JSON reply, which is checked, and
 * the issued account and password are stored through AccountManager. An AccountImageDialog then
 * shows on the UI thread of the activity held by SDKAppManager, so the user keeps a picture of the
 * credentials. The other methods only choose which screen SDKFragmentManager shows next.
 */
package com.lanrato.h5gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.branefen.baselibs.utils.Logger;

import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter {

    public static final String TAG = "LoginPresenterImpl";

    @Override
    public void guestLogin(final FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener) {
        Logger.i(TAG, "guestLogin");
        LoginManager.getInstance().guestLogin(activity, new SDKCallback() {
            @Override
            public void onFinished(String response) {
                // A null or empty reply stops here with only a log entry, so nothing is stored and
                // no dialog appears.
                if (TextUtils.isEmpty(response)) {
                    Logger.e("guestLogin error! response is null!");
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt gives 0 when code is missing, so only code exactly 1 counts as
                    // success. For example,
                    // {"code":1,"data":{"userinfo":{"login_account":"a","password":"b"}}} passes
                    // and stores account a.
                    int code = obj.optInt("code");
                    if (code != 1){
                        Logger.e("guestLogin error! response code is :" + code);
                        return;
                    }
                    JSONObject dataObj = obj.optJSONObject("data");
                    // If data or userinfo is missing, optJSONObject yields null and the next read
                    // throws. The outer catch prints the exception and the login ends silently.
                    JSONObject userinfoObj = dataObj.optJSONObject("userinfo");

                    //Add account to the accountList
                    final String account = userinfoObj.optString("login_account", "");
                    final String pwd = userinfoObj.optString("password", "");
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)){
                        Logger.e("guestLogin error! response [account/pwd] is null ");
                        return;
                    }
                    // The account is saved before any dialog is built, so it stays stored even if
                    // the dialog step fails.
                    AccountManager.getInstance().addAccount(activity, new Account(account, pwd));
                    //tips SavingAccount info
                    if (SDKAppManager.getInstance().getContext() != null) {
                        ((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AccountImageDialog imageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());

                                // showDialog must come first: its show() runs onCreate, which
                                // builds the text views the next two calls fill. The screenshot it
                                // posts runs only after this runnable returns, so it captures the
                                // filled-in account, password and tip.
                                imageDialog.showDialog();
                                imageDialog.setAccountInfo(account, pwd);
                                imageDialog.setTipsState(AccountImageDialog.STATE_SAVE_OK);
                            }
                        });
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

    @Override
    public void normalLogin(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener) {
        Logger.i(TAG, "normalLogin");
        // Any saved account leads to the account-choice screen; with none saved, the user goes
        // straight to registration.
        boolean hasAccountLogin = AccountManager.getInstance().getAccountsList(activity).size() > 0;
        if (hasAccountLogin) {
            SDKFragmentManager.getInstance().goFragmentView(activity, SDKFragmentManager.ACCOUNT);
        } else {
            SDKFragmentManager.getInstance().goFragmentView(activity, SDKFragmentManager.ACCOUNT_REG);
        }
    }

    @Override
    public void normalReg(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener) {
        Logger.i(TAG, "normalReg");
        SDKFragmentManager.getInstance().goFragmentView(activity, SDKFragmentManager.ACCOUNT_REG);
    }

    @Override
    public void phoneLogin(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener) {
        Logger.i(TAG, "phoneLogin");
        SDKFragmentManager.getInstance().goFragmentView(activity, SDKFragmentManager.PHONE_INIT);
    }

    @Override
    public void register(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener) {

    }

    @Override
    public void toMainView(FragmentActivity activity) {
        SDKFragmentManager.getInstance().goFragmentView(activity, SDKFragmentManager.MAIN);
    }
}
