/*
 * Drives the SDK login screen, which switches between an account/password form and a
 * phone/SMS-code form inside one fragment. initView binds every view by resource name, adjusts the
 * layout, loads saved accounts into the fields and then shows the form for the static login type,
 * which outlives fragment instances and is also written to preferences. Taps arrive in onClick and
 * are routed by view: the action button validates the visible form and hands it to LoginManager,
 * and the code button asks CodeManager for an SMS and starts a countdown. Saved accounts appear in
 * a drop-down PopupWindow whose rows fill the fields or delete accounts, and whose height is
 * recomputed after each change.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountListAdapter;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.DisplayUtil;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.ScreenUtils;
import com.branefen.baselibs.utils.SoftKeyBordUtils;
import com.branefen.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalLoginFragment extends BaseUserFragment implements AdapterView.OnItemClickListener{

    public static final String TAG = "NormalLoginFragment";

    private View tv_go_forget_pwd;
    private View tv_go_guest_login;
    private View tv_go_reg_account;

    /**
     * Tracks whether the password is shown. Each eye tap flips it and passes the new value to
     * changePwdDisplayState, so it must stay in step with the field's real state.
     */
    private boolean isPwdDisplay = true;

    private View layout_login_switch_nav;
    private View layout_login_switch_nav_index_account;
    private View layout_login_switch_nav_index_phone;

    private View view_login_switch_nav_index_account;
    private View view_login_switch_nav_index_phone;

    private View layout_login_account;
    private View layout_login_phone;

    private EditText et_phone;
    private EditText et_code;

    private CountDownView count_down_view;

    /**
     * Type codes compared against currentLoginType. Any value other than LOGIN_TYPE_PHONE is
     * treated as the account form.
     */
    public static int LOGIN_TYPE_ACCOUNT = 1;
    public static int LOGIN_TYPE_PHONE = 2;
    /**
     * Static, so the chosen form survives across instances of this fragment for the life of the
     * process. switchLoginTypeView also writes it to KEY_LOGIN_TYPE.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;

    /**
     * Static phone value used when refilling the phone field. executePhoneReq declares its own
     * local with the same name and does not write this field.
     */
    public static String phoneNum = "";


    protected PopupWindow aListViewPopupWindow;
    protected ImageView iv_account_list;

    /**
     * Saved accounts in display order. Index 0 fills the fields, and list positions from the popup
     * index straight into it.
     */
    protected List<Account> accountInfo = new ArrayList<Account>();

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        tv_go_forget_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_find_pwd"));
        tv_go_forget_pwd.setOnClickListener(this);
        tv_go_guest_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_guest_login"));
        tv_go_guest_login.setOnClickListener(this);
        tv_go_reg_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_reg_account"));
        tv_go_reg_account.setOnClickListener(this);
        btn_user_action = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

        iv_account_list = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_list"));
        iv_account_list.setOnClickListener(this);

        layout_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_account"));
        layout_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_phone"));
        layout_login_switch_nav = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav"));

        layout_login_switch_nav_index_account.setOnClickListener(this);
        layout_login_switch_nav_index_phone.setOnClickListener(this);

        et_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));
        et_code = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone_code"));

        count_down_view = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);

        view_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_account"));
        view_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_phone"));

        layout_login_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_account"));
        layout_login_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_phone"));

        adjustSDKLoginUIByType(AccountManager.getInstance().isShowLogo());

        // Must run after the views above are bound, because it shows or hides iv_account_list and
        // fills et_login and et_login_pwd, which the base class binds.
        initAccountData();

        // The keyboard's done action on the password or code field clicks the action button, so it
        // takes the same validation and login path as a tap.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null)
                    btn_user_action.performClick();
            }
        });

        registerSoftInputDoneEvent(et_code, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null)
                    btn_user_action.performClick();
            }
        });

        // Runs last because it touches both forms, the indicators, the guest link and the clean
        // buttons bound above.
        switchLoginTypeView(currentLoginType);
    }

    /**
     * When the logo is hidden, gives the login switch bar fixed top and bottom margins.
     */
    private void adjustSDKLoginUIByType(boolean isShowLogo){
        if (!isShowLogo) {
            // Assumes the bar's parent is a LinearLayout; layout params of any other type would
            // make this cast throw.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_login_switch_nav.getLayoutParams();
            lp.topMargin = ScreenUtils.dip2px(getActivity(), 20);
            lp.bottomMargin = ScreenUtils.dip2px(getActivity(), 20);
            layout_login_switch_nav.setLayoutParams(lp);
        }
    }


    /**
     * Shows the account or phone login form and remembers the chosen type.
     */
    private void switchLoginTypeView(int currentLoginType) {
        Logger.i("currentLoginType ==> " + currentLoginType);
        // The indicators use INVISIBLE so the tab bar keeps its width, while the forms use GONE so
        // only one of them takes space.
        view_login_switch_nav_index_account.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.INVISIBLE : View.VISIBLE);
        view_login_switch_nav_index_phone.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.INVISIBLE);

        layout_login_account.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.GONE : View.VISIBLE);
        layout_login_phone.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.GONE);

        tv_go_forget_pwd.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.INVISIBLE : View.VISIBLE);
        if (currentLoginType == LOGIN_TYPE_PHONE) {
            // Clean buttons are registered for whichever form becomes visible, each time the type
            // changes.
            registerCleanEditText(et_phone,"iv_clean3");
            registerCleanEditText(et_code,"iv_clean4");

            // The phone field is filled 200 ms later on the main thread. If both the static
            // phoneNum and the field's current text are non-empty, the field gets phoneNum.
            // Otherwise it gets the number saved under KEY_LOGIN_PHONE, with phoneNum as the
            // default.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(phoneNum) &&! TextUtils.isEmpty(et_phone.getText().toString())){
                        et_phone.setText(phoneNum);
                    }else {
                        String showText = ApplicationPrefUtils.getString(getActivity().getApplicationContext(),"KEY_LOGIN_PHONE",phoneNum);
                        et_phone.setText(showText);
                    }
                }
            }, 200);
        } else {
            registerCleanEditText(et_login);
            registerCleanEditText(et_login_pwd,"iv_clean2");
        }

        // Saved on every call, including the first one from initView, so the stored type always
        // matches the form last shown.
        ApplicationPrefUtils.setInt(getActivity(), "KEY_LOGIN_TYPE", currentLoginType);

        // The guest link shows only when KEY_LOGIN_HAS_GUEST is stored as true; a missing key
        // hides it.
        boolean hasGuest = ApplicationPrefUtils.getBoolean(getActivity(), "KEY_LOGIN_HAS_GUEST", false);
        tv_go_guest_login.setVisibility(hasGuest ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. Each branch below matches one view, and at
        // most one runs.
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(btn_user_action)) {
            if (currentLoginType == LOGIN_TYPE_PHONE) {
                executePhoneReq();
            } else {
                executeAccountReq();
            }
        } else if (v.equals(tv_go_forget_pwd)) {
            // Builds the forget-password page URL. Common params are appended first, then
            // login_account is taken from the account field only when the result lacks one, so it
            // is never sent twice.
            Uri.Builder urlBuilder = Uri.parse(UrlManager.getInstance().getUrlByName("FORGET_PWD")).buildUpon();

            String url_findpwd = UrlManager.getInstance().appendParams2WebUrl(getContext(), urlBuilder.toString(), false);
            Uri.Builder urlBuilder_findpwd = Uri.parse(url_findpwd).buildUpon();

            if (!url_findpwd.contains("login_account=")) {
                urlBuilder_findpwd.appendQueryParameter("login_account", et_login.getText().toString());
            }
            UrlManager.getInstance().startWebView(getActivity(), urlBuilder_findpwd.toString(), "找回密码", null);
        } else if (v.equals(iv_account_list)) {
            showAccountListPop(et_login);
        } else if (v.equals(tv_go_reg_account)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT_REG);
        } else if (v.equals(iv_pwd_eye)) {
            // The flag is flipped first and then applied, so the field and the flag agree after
            // each tap.
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        } else if (v.equals(layout_login_switch_nav_index_account)) {
            currentLoginType = LOGIN_TYPE_ACCOUNT;
            switchLoginTypeView(currentLoginType);
        } else if (v.equals(layout_login_switch_nav_index_phone)) {
            currentLoginType = LOGIN_TYPE_PHONE;
            switchLoginTypeView(currentLoginType);
        } else if (v.equals(count_down_view)) {
            // Spaces are stripped, so a number typed as 123 4567 8901 counts as 11 characters.
            getVerifyCode(et_phone.getText().toString().replace(" ", ""));
        } else if (v.equals(tv_go_guest_login)) {
            // Guest login reuses the callback registered under CALLBACK_LOGIN, so the result
            // reaches the game on the same path as other logins.
            BaseGameSDKCallback loginCallback  = CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_LOGIN);
            loginPresenter.guestLogin(getActivity(),null,loginCallback);
        }
    }

    /**
     * check phone info
     */
    private boolean checkPhoneInfo(String phone, String code) {
        // Checks run in order and stop at the first failure, each with its own toast: empty phone,
        // length not 11 after removing spaces, then empty code. For example, 123 4567 890 becomes
        // 10 digits and fails the length check before the code is looked at.
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        }

        phone = phone.replace(" ", "");

        if (phone.length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }

        if (StringVerifyUtil.isEmpty(code)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_CODE_EMPTY")));
            return false;
        }

        return true;
    }

    private void executePhoneReq() {
        // This local shadows the static phoneNum. The stripped number is what gets validated, sent
        // and saved.
        final String phoneNum = et_phone.getText().toString().replace(" ", "");
        String verify_code = et_code.getText().toString();
        if (checkPhoneInfo(phoneNum, verify_code)) {
            LoginManager.getInstance().phoneLogin(getActivity(), phoneNum, verify_code, new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    // The screen may be gone by the time the callback arrives; without this check
                    // the preference write and finish would dereference null.
                    if (getActivity() == null) {
                        return;
                    }
                    // Saving the number lets switchLoginTypeView refill the phone field next time.
                    // The activity is then closed.
                    ApplicationPrefUtils.setString(getActivity().getApplicationContext(), "KEY_LOGIN_PHONE", phoneNum);
                    getActivity().finish();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * check account info
     */
    private boolean checkInfo(String account, String pwd) {
        // Only emptiness is checked here; an account or password of any length is passed on to
        // LoginManager.
        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
            return false;
        }

        if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return false;
        }

        return true;
    }

    private void executeAccountReq() {
        String account = et_login.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        if (checkInfo(account, pwd)) {
            // Both callbacks are empty, so this screen takes no action of its own after the
            // request. The empty string is passed through as the fourth argument.
            LoginManager.getInstance().normalLogin(getActivity(), account, pwd, "", new SDKCallback() {
                @Override
                public void onFinished(String info) {

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }



    protected void showAccountListPop(final EditText etView) {

        // The popup is built on first use, from a click, when et_login already has the measured
        // width that initPopWindow uses for the window.
        if (aListViewPopupWindow == null) {
            initPopWindow();
        }

        // Works as a toggle. It opens only when it is not already showing and at least two
        // accounts exist; any other tap closes it.
        if (etView != null && !aListViewPopupWindow.isShowing() && accountInfo.size() >= 2) {
            SoftKeyBordUtils.closeKeybord(etView, getActivity());
            // Show the list a little after the keyboard has been closed
            etView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // While the list is open, the field switches to a half-top background and the
                    // arrow points up. The dismiss listener in initPopWindow restores both.
                    et_login
                            .setBackgroundResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_edittext_half_top_bg"));
                    iv_account_list.setImageResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_account_list_up"));

                    // The negative y offset of 3 pixels pulls the list up so it overlaps the
                    // field's lower edge.
                    aListViewPopupWindow.showAsDropDown(etView, 0, -3);
                }
            }, 100);
        } else {
            aListViewPopupWindow.dismiss();
        }
    }

    protected void initAccountData() {
        // The list is reversed, so the last entry returned by AccountManager comes first and is
        // the one filled into the fields.
        accountInfo = AccountManager.getInstance().getAccountsList(getActivity());
        Collections.reverse(accountInfo);
        int accountSize = accountInfo.size();
        // The drop-down arrow shows only with two or more accounts, the same threshold
        // showAccountListPop uses to open the list.
        if (accountSize <= 1) {
            iv_account_list.setVisibility(View.GONE);
        } else {
            iv_account_list.setVisibility(View.VISIBLE);
        }

        if (accountSize > 0) {
            et_login.setText(accountInfo.get(0).getName());
            et_login_pwd.setText(accountInfo.get(0).getPwd());
            // Puts the cursor at the end of the filled name.
            et_login.setSelection(accountInfo.get(0).getName().length());
            isPwdDisplay = false; // the eye's flag follows the masked saved password
            changePwdDisplayState(et_login_pwd, false);
        }
    }

    protected void initPopWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceMan.getLayoutId(getActivity(), SDKAppManager.getInstance().getResName("SDK_POP_ACCOUNT_LIST")), null);
        ListView lvAccountList = view.findViewById(ResourceMan.getResourceId(getActivity(), "lvAccountList"));
        // Adapter callbacks: empty clears both fields and closes the list, and delete removes one
        // account from storage and from accountInfo.
        lvAccountList.setAdapter(new AccountListAdapter(getActivity(), accountInfo, new AccountListAdapter.Callback() {
            @Override
            public void empty() {
                et_login.setText("");
                et_login_pwd.setText("");
                aListViewPopupWindow.dismiss();
            }

            @Override
            public void delete(int position) {
                if (accountInfo != null && accountInfo.size() > 0) {
                    Logger.d("del account:" + accountInfo.get(position).getName());
                    // If the account being deleted is the one shown, both fields are cleared first
                    // so its password does not stay on screen.
                    String currentShowAccount = et_login.getText().toString().trim();
                    if (accountInfo.get(position).getName().equals(currentShowAccount)){
                        Logger.i("检测到删除的和显示的帐号一致："+currentShowAccount);
                        et_login.setText("");
                        et_login_pwd.setText("");
                    }
                    // The account is removed from storage before the in-memory list, then the
                    // height is recomputed so the popup shrinks, for example from three rows to
                    // two.
                    AccountManager.getInstance().removeAccount(getContext(), accountInfo.get(position));
                    accountInfo.remove(position);
                    if (aListViewPopupWindow != null) {
                        updatePopupWindowHeight();
                    }
                    // With one account left there is nothing to choose from, so the list closes,
                    // the arrow hides and the fields show the remaining account.
                    if (accountInfo.size() <= 1) {
                        if (aListViewPopupWindow != null) {
                            aListViewPopupWindow.dismiss();
                        }
                        iv_account_list.setVisibility(View.GONE);
                        et_login.setText(accountInfo.get(0).name);
                        et_login_pwd.setText(accountInfo.get(0).pwd);
                    } else {
                        iv_account_list.setVisibility(View.VISIBLE);
                    }
                }
            }
        }));
        lvAccountList.setOnItemClickListener(this);
        // The starting height is the raw row constant; updatePopupWindowHeight at the end replaces
        // it with the dip-converted height for the current count. setContentView then swaps the
        // ListView for the inflated root, so the layout's own wrapper is what appears.
        aListViewPopupWindow = new PopupWindow(lvAccountList, et_login.getWidth(), ACCOUNT_LISTITEM_HEIGHT, true);
        aListViewPopupWindow.setContentView(view);
        aListViewPopupWindow.setTouchable(true);

        // Gives the window a background, which PopupWindow needs on older platform versions to
        // close on an outside touch.
        aListViewPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, by tap, row choice or outside touch, restores the field background and
        // the down arrow set in showAccountListPop.
        aListViewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (et_login != null) {
                    et_login.setBackgroundResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_edittext_bg"));
                    iv_account_list.setImageResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_account_list_down"));
                }
            }
        });
        updatePopupWindowHeight();
    }

    /**
     * Row height in dip. updatePopupWindowHeight multiplies it by the visible row count and
     * converts the result to pixels.
     */
    protected int ACCOUNT_LISTITEM_HEIGHT = 39;
    protected void updatePopupWindowHeight() {
        if (aListViewPopupWindow == null) {
            return;
        }

        // Shows at most three rows: 2 accounts give 78 dip, 5 accounts give 117 dip, and a null
        // list falls back to one row of 39.
        int accountHeight = 0;
        if (accountInfo == null) {
            accountHeight = ACCOUNT_LISTITEM_HEIGHT;
        } else if (accountInfo.size() >= 3) {
            accountHeight = ACCOUNT_LISTITEM_HEIGHT * 3;
        } else {
            accountHeight = ACCOUNT_LISTITEM_HEIGHT * accountInfo.size();
        }

        accountHeight = DisplayUtil.dip2px(getContext(), accountHeight);

        Logger.i("popwindow accountHeight:" + accountHeight+",size:"+accountInfo.size());
        aListViewPopupWindow.setHeight(accountHeight);
        aListViewPopupWindow.setFocusable(true);
        // A window that is already showing needs update to resize; setHeight alone takes effect
        // only at the next show.
        if (aListViewPopupWindow.isShowing()) {
            aListViewPopupWindow.update(et_login.getWidth(), accountHeight);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes accountInfo directly, so the list order must match the adapter's
        // rows.
        aListViewPopupWindow.dismiss();
        et_login.setText(accountInfo.get(position).getName());
        et_login_pwd.setText(accountInfo.get(position).getPwd());
    }

    /**
     * 获取短信验证码
     */
    private void getVerifyCode(String phone) {
        // A code is requested only when the countdown view is enabled and
        // CountDownView.isSendCodeValid is true; taps while either is false do nothing.
        if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
            sendSMSRequest(phone);
        }
    }

    /**
     * Checks the phone number and requests an SMS code for it.
     */
    private void sendSMSRequest(String phone) {
        // Applies the same phone rules as checkPhoneInfo, but relies on the caller to strip
        // spaces. The toasts here are looked up by resource name.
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
            public void onFinished(String data) {

                // On success the countdown starts and focus moves to the code field, and 200 ms
                // later the soft keyboard is toggled.
                startCountDown();
                requestFocus(et_code);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm;
                        // getContext() returns null once the fragment is detached; the catch keeps
                        // the resulting exception from crashing the delayed task.
                        try {
                            imm = (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);

            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 倒计时
     */
    private void startCountDown() {
        // Does nothing if the view was never bound. Otherwise it prepares the countdown and then
        // starts it.
        if (count_down_view == null)
            return;

        count_down_view.prepareCountDownTime();

        count_down_view.startCountDownTime();
    }

}
