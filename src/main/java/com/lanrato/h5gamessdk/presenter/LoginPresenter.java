/*
 * Defines the login actions a view can call: guest, normal and phone login, two registration
 * routes, and a switch to the main view. Each login or registration action takes the host
 * activity, a bundle and an SDK callback, and LoginType names the three login kinds.
 */
package com.lanrato.h5gamessdk.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

public interface LoginPresenter {

    public enum LoginType {
        PHONE, GUEST, NORMAL
    }

    void guestLogin(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener);

    void normalLogin(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener);

    void normalReg(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener);

    void phoneLogin(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener);

    void register(FragmentActivity activity, Bundle bundle, BaseGameSDKCallback listener);

    void toMainView(FragmentActivity activity);
}
