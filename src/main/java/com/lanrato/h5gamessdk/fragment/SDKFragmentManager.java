/*
 * Switches the login screens inside one activity and keeps its own back stack for them. Each type
 * constant maps to a key that SDKAppManager resolves to a layout name. That name is the fragment's
 * LAYOUT_NAME argument and also its FragmentManager tag. goFragmentView calls createFragment,
 * which reuses a fragment found by that tag or builds a retained one in newFragment. showFragment
 * then detaches the current top, adds the new one to the contain_layout view and pushes it. goBack
 * pops the top and reattaches the one below, and it finishes the activity when nothing is left.
 * The shared instance owns the map and the stack.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.SDKStack;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;

/**
 * Description 管理activity中的Fragment(开启一个Fragment，回退)
 */
public class SDKFragmentManager {
    public static final String TAG = SDKFragmentManager.class.getSimpleName();
    // fragment 类型
    public static final int WELCOME = 1;
    public static final int MAIN = 2;

    public static final int PHONE_INIT = 49;
    public static final int PHONE_CODE = 50;
    public static final int PHONE_PWD = 51;

    public static final int ACCOUNT = 4;
    public static final int ACCOUNT_REG = 5;

    /**
     * Its values are keys, not layout names; findFragmentNameByType passes them through
     * SDKAppManager.getResName to get the real name.
     */
    public HashMap<Integer, String> fragmentMap;

    private static SDKFragmentManager instance;

    /**
     * Creates the shared instance on first use and takes the lock only while it is still null.
     */
    public static SDKFragmentManager getInstance() {
        if (null == instance) {
            synchronized (SDKFragmentManager.class) {
                if (instance == null) {
                    instance = new SDKFragmentManager();
                }
            }
        }
        return instance;
    }

    public SDKFragmentManager() {
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        //通过Fragment 类型来找对应的布局名字
        fragmentMap.put(MAIN, "MAIN_FRAGMENT_LAYOUT_NAME");

        fragmentMap.put(PHONE_INIT, "PHONE_INIT_FRAGMENT_LAYOUT_NAME");
        fragmentMap.put(PHONE_CODE, "PHONE_CODE_FRAGMENT_LAYOUT_NAME");
        fragmentMap.put(PHONE_PWD, "PHONE_PWD_FRAGMENT_LAYOUT_NAME");

        fragmentMap.put(WELCOME, "WELCOME_FRAGMENT_LAYOUT_NAME");

        fragmentMap.put(ACCOUNT, "NORMAL_FRAGMENT_LAYOUT_NAME");
        fragmentMap.put(ACCOUNT_REG, "NORMAL_REG_FRAGMENT_LAYOUT_NAME");
    }

    //容纳用户登陆的fragment的布局
    private static String contain_layout = "fl_activity_content";

    public static String getContain_layout() {
        return contain_layout;
    }

    /**
     * 在同一个界面切换fragment，收入fragment回退栈
     */
    private SDKStack<BaseFragment> fragmentSDKStack = new SDKStack<>();

    public static void setContain_layout(String contain_layout) {
        SDKFragmentManager.contain_layout = contain_layout;
    }

    /**
     * 清空回退栈（新打开的登录界面调用）
     */
    public void clearFragmentStack() {
        // Only swaps in an empty stack; fragments already added to the activity stay in its
        // FragmentManager.
        fragmentSDKStack = new SDKStack<>();
    }

    /*---------------------------------Fragment的入栈出栈操作--------------------------------- */

    /**
     * 回退到上一个Fragment，栈空时关闭Activity
     *
     * @param activity
     */
    public void goBack(FragmentActivity activity) {
        // Example: with [MAIN, PHONE_INIT] on the stack, PHONE_INIT is popped and detached and
        // MAIN is reattached. With only [WELCOME], the pop empties the stack and the activity is
        // finished.
        BaseFragment mCurrentFragment = null;
        if (!fragmentSDKStack.empty()) {
            mCurrentFragment = fragmentSDKStack.pop();
        }

        if (mCurrentFragment != null && !fragmentSDKStack.empty()) {//栈不空
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            //v4 supprot lib fragment 跳转没有addToBackStack，跳转要自己处理
            ft.detach(mCurrentFragment);

            Fragment fragment = fragmentSDKStack.getFirst();//获取上一个fragment

            Fragment f = fragmentManager.findFragmentByTag(fragment.getTag());

            // The previous fragment is added back to the container under its old tag when the
            // FragmentManager no longer holds it.
            if (f == null) {//开启销毁后的新的fragment
                ft.add(ResourceMan.getResourceId(activity, contain_layout), fragment, fragment.getTag());
            }

            ft.attach(fragment);
            ft.commitAllowingStateLoss();//允许状态丢失
        } else {//栈空
            if (activity != null && SDKUtil.isValidActivity(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * 新建Fragment
     *
     * @param type 要开启的Fragment类型(在管理类中定义)
     * @return
     */
    private BaseFragment newFragment(int type) {
        String layout_name = findFragmentNameByType(type);
        Logger.i(TAG, "newFragment type=" + type + " layout_name=" + layout_name);
        // A type whose key resolves to an empty name fails here, before any fragment is built.
        if (StringVerifyUtil.isEmpty(layout_name)) {
            throw new RuntimeException("layout is null!");
        }
        BaseFragment mFragment = null;
        switch (type) {
            case MAIN:
                mFragment = new MainFragment();
                break;

            case PHONE_INIT:
                mFragment = new PhoneInitFragment();
                break;
            case PHONE_CODE:
                mFragment = new PhoneCodeFragment();
                break;
            case PHONE_PWD:
                mFragment = new PhonePwdFragment();
                break;

            case ACCOUNT:
                mFragment = new NormalLoginFragment();
                break;
            case ACCOUNT_REG:
                mFragment =  new NormalRegFragment();
                break;

            case WELCOME:
                mFragment = new WelcomeFragment();
                break;
        }
        Bundle arg = new Bundle();
        // Both BaseFragment and showFragment read this argument, and showFragment uses it as the
        // tag that createFragment looks up later.
        arg.putString("LAYOUT_NAME", layout_name);
        mFragment.setArguments(arg);
        return mFragment;
    }

    /**
     * 开启某一个Fragment
     *
     * @param activity
     * @param fragment
     */
    public void showFragment(FragmentActivity activity, BaseFragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            BaseFragment mCurrentFragment = fragmentSDKStack.getFirst();//活动界面

            // Showing the fragment already on top does nothing, so repeated clicks do not stack
            // duplicates of it.
            if (mCurrentFragment != null && mCurrentFragment.equals(fragment)) {//当前需要跳入的和当前界面为同一界面，不做处理
                return;
            }
            if (mCurrentFragment != null) {//栈中如果有 fragment 就隐藏
                ft.detach(mCurrentFragment);
            }

            ft.add(ResourceMan.getResourceId(activity, contain_layout), fragment, fragment.getArguments().getString("LAYOUT_NAME"));//把fragment添加到contain_layout
            ft.attach(fragment);
            ft.commitAllowingStateLoss();//允许状态丢失
            // The push happens after the commit is queued, so the stack's top matches the fragment
            // just added.
            fragmentSDKStack.push(fragment);//开启的Fragment压栈

        }
    }

    /**
     * 根据类型查找已有的fragment，没有则新建
     * @param activity
     * @param fragmentType
     */
    public BaseFragment createFragment(FragmentActivity activity, int fragmentType) {
        String layout_name = findFragmentNameByType(fragmentType);
        // The tag is the resolved layout name, the same value showFragment used as the tag.
        Fragment fragmentByTag = getFragmentByTag(activity, layout_name);//根据布局名在管理器中查找该fragment是否存在，若没有，则newFragment
        if (fragmentByTag == null) {
            fragmentByTag = newFragment(fragmentType);
            // Only newly built fragments are marked retained, so they survive configuration
            // changes of the activity.
            fragmentByTag.setRetainInstance(true);
        }
        return (BaseFragment)fragmentByTag;
    }

    private String findFragmentNameByType(int fragmentType) {
        // Returns "" when the map is empty, which makes newFragment throw.
        String resultName = "";
        if (fragmentMap == null || fragmentMap.isEmpty()) {
            Logger.e("非法的布局文件,type:" + fragmentType);
            return resultName;
        }
        String resultNameKey = fragmentMap.get(fragmentType);
        resultName = SDKAppManager.getInstance().getResName(resultNameKey);//根据key键找布局资源名
        Logger.d("findFragmentNameByType2:" + fragmentType + " OK,key:" + resultNameKey + ",resultName:" + resultName);
        return resultName;
    }

    /**
     * Looks the fragment up by tag in the activity's support FragmentManager; the transaction
     * opened around the lookup has nothing added to it.
     */
    private Fragment getFragmentByTag(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        ft.commitAllowingStateLoss();//允许状态丢失
        return fragment;
    }

    /**
     * 切换到某个Fragment
     * @param currentFragment
     * @param fragmentType
     */
    public void goFragmentView(Fragment currentFragment, int fragmentType) {
        goFragmentView(currentFragment.getActivity(), fragmentType);
    }

    /**
     * Works through the shared instance rather than this object, so the stack used is the
     * singleton's.
     */
    public void goFragmentView(FragmentActivity currentFragmentActivity, int fragmentType) {
        SDKFragmentManager sdkFragmentManager = SDKFragmentManager.getInstance();
        BaseFragment mNewFragment = sdkFragmentManager.createFragment(currentFragmentActivity, fragmentType);//根据类型直接将fragment创建好
        sdkFragmentManager.showFragment(currentFragmentActivity, mNewFragment);
    }
}
