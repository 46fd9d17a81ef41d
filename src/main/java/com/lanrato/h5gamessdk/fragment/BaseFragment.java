/*
 * Base class for the login screen fragments. onCreate runs the init() hook and only then creates
 * loginBasePresenter, so subclass init code cannot use it. onCreateView inflates the layout named
 * by the LAYOUT_NAME argument once, caches it, and calls initView on every view creation. That
 * call hides the host's close icon and wires the optional eye and logo views. Helpers wire the
 * keyboard Done action, clear buttons and password visibility. Subclasses override the empty
 * click, text-watcher and cleanDone hooks.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;

public class BaseFragment extends Fragment implements View.OnClickListener, TextWatcher {
    public static final String LAYOUT_NAME = "LAYOUT_NAME";
    protected View mContentView;
    public LoginPresenter loginBasePresenter;
    protected ImageView cleanBtn;
    protected ImageView iv_pwd_eye;
    protected ImageView iv_sdk_logo;
    private EditText cleanEditText;

    /**
     * Run when the keyboard's Done action fires on an EditText passed to
     * registerSoftInputDoneEvent.
     */
    interface SoftInputDoneEvent {
        void doneEvent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        init();
        loginBasePresenter = new LoginPresenterImpl();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned again if the view is recreated, so initView runs again on
        // the same widgets and must tolerate repeated listener setup. The arguments must hold
        // LAYOUT_NAME.
        if (mContentView == null) {
            mContentView = inflater.inflate(ResourceMan.getLayoutId(getActivity(), getArguments().getString(LAYOUT_NAME)), container, false);
        }
        initView();
        return mContentView;
    }

    /**
     * 父类公共UI初始化前处理,子类重写
     */
    public void init() {
    }

    public void initView() {
        // 隐藏关闭按钮
        ((SDKLoginActivity) getActivity()).hideCloseIcon();
        // 密码显示隐藏按钮
        iv_pwd_eye = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_pwd_eye"));
        // Layouts without these views are allowed; the lookups return null and are skipped.
        if (iv_pwd_eye != null) {
            iv_pwd_eye.setOnClickListener(this);
        }
        // logo显示
        iv_sdk_logo = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_sdk_logo"));
        if (iv_sdk_logo != null) {
            iv_sdk_logo.setVisibility(AccountManager.getInstance().isShowLogo() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * These helpers pass the activity and two nulls to the presenter created in onCreate, so they
     * must not run before onCreate.
     */
    public void goPhoneView() {
        loginBasePresenter.phoneLogin(getActivity(), null, null);
    }

    public void goNormalView() {
        loginBasePresenter.normalLogin(getActivity(), null, null);
    }

    public void goNormalRegView() {
        loginBasePresenter.normalReg(getActivity(), null, null);
    }

    public void registerSoftInputDoneEvent(EditText editText, final SoftInputDoneEvent softInputDoneEvent) {
        if (editText != null && softInputDoneEvent != null) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only Done is consumed, which returns true; other actions return false so the
                    // default handling still happens.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //隐藏键盘
                        try {
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // If imm is null the next call throws, and the catch absorbs it, so
                            // doneEvent still runs.
                            assert imm != null;
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        softInputDoneEvent.doneEvent();

                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void registerCleanEditText(EditText editTextParam) {
        // Uses the default clear-button id "iv_clean".
        registerCleanEditText(editTextParam, "iv_clean");
    }

    public void registerCleanEditText(EditText editTextParam, final String cleanResStr) {
        if (editTextParam == null) {
            return;
        }

        if (TextUtils.isEmpty(cleanResStr)) {
            Logger.e("registerCleanEditText fail! cleanResStr is NULL!");
            return;
        }

        final EditText cleanEditText = editTextParam;

        // Looked up in mContentView, so this must run after onCreateView; if the id is absent
        // nothing is registered.
        final View cleanBtn = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), cleanResStr));
        if (cleanBtn != null) {
            // Starts hidden when the field is empty, to match the watcher below.
            if (cleanEditText.getText().toString().length() <= 0) {
                cleanBtn.setVisibility(View.GONE);
            } else {
                cleanBtn.setVisibility(View.VISIBLE);
            }
            cleanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i("cleanResStr:" + cleanResStr + ",click!");
                    // The text is read before clearing so cleanDone receives what the user had
                    // typed.
                    String inputStr = cleanEditText.getText().toString();
                    if (cleanEditText != null) {
                        cleanEditText.setText("");
                    }
                    cleanDone(inputStr);
                }
            });

            com.branefen.baselibs.utils.TextUtils.addInputTextWatcher(cleanEditText, new com.branefen.baselibs.utils.TextUtils.Callback() {
                @Override
                public void callback() {
                    if (cleanEditText.getText().toString().length() <= 0) {
                        //隐藏
                        cleanBtn.setVisibility(View.GONE);
                    } else {
                        //显示
                        cleanBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Hook called after a clear button empties its field; the default does nothing.
     */
    protected void cleanDone(String prevInputStr) {

    }

    /**
     * true shows the password as plain text with the eye-on icon; false masks it with the eye-off
     * icon. Both keep the cursor at the end after the transformation changes.
     */
    public void changePwdDisplayState(EditText et, boolean isDisplayPwd) {
        // Does nothing when the layout has no eye icon.
        if (et == null || iv_pwd_eye == null) {
            return;
        }
        if (isDisplayPwd) {
            iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getContext(),
                    SDKAppManager.getInstance().getResName("SDK_ICON_EYE_ON")));
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            et.setSelection(et.getText().toString().length());
        } else {
            iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getContext(),
                    SDKAppManager.getInstance().getResName("SDK_ICON_EYE_OFF")));
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et.setSelection(et.getText().toString().length());
        }
    }

    public void requestFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.requestFocus();
    }
}
