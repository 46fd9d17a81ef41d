/*
 * Drives SDKLoginActivity and AccountManager to pin down the login rules: saved accounts, the
 * account list popup and rejection of empty or badly formed input before any request. It also
 * covers the register screen's name check and agreement box, the fragment back stack and switching
 * account so that auto login is cancelled. The last rules are answers that arrive after the screen
 * has closed, and a refused token that falls back to the account screen. LoginTestBase provides
 * the shared helpers that open, click, type and read screens. The private helpers here seed the
 * saved-login prefs, close the screen the way the system would and read back the saved accounts.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.view.verifycationcodeview.VerificationCodeView;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.WelcomeToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalConstant;
import stubserver.SdkServer;

/** The rules the login ways rest on: saved accounts, screen stack, input checks, auto-login fallback. */
public class LoginRulesTest extends LoginTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountManagerKeepsOneEntryPerNameNewestLast() {
        AccountManager accounts = AccountManager.getInstance();
        accounts.addAccount(app, new Account("a", "1"));
        accounts.addAccount(app, new Account("b", "2"));
        // Adding "a" again replaces its entry and moves it to the end: a:1, b:2, then a:3 gives
        // [b:2, a:3].
        accounts.addAccount(app, new Account("a", "3"));
        assertEquals(Arrays.asList("b:2", "a:3"), names());
        // Removal matches on the name only, so an empty password still removes b:2.
        accounts.removeAccount(app, new Account("b", ""));
        assertEquals(Arrays.asList("a:3"), names());
    }

    @Test
    public void accountListNewestFirstPicksDeletesAndEyeShowsSavedPassword() {
        // Saved in the order x1, y2, z3. The newest, z3, fills the account field and heads the
        // list, which reads [z3, y2, x1].
        for (String n : new String[]{"x1", "y2", "z3"}) {
            AccountManager.getInstance().addAccount(app, new Account(n, "p" + n));
        }
        SDKLoginActivity login = openLogin();
        click(login, "tv_normal_login");
        assertEquals("z3", text(login, "et_login_account"));
        EditText pwd = view(login, "et_login_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, "iv_pwd_eye");
        assertFalse("eye shows the password", pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        ListView list = openAccountList(login);
        // Position 2 is x1, so both fields fill, the password with its saved px1.
        list.performItemClick(null, 2, 2);
        assertEquals("x1", text(login, "et_login_account"));
        assertEquals("px1", text(login, "et_login_pwd"));

        list = openAccountList(login);
        deleteRow(list, 2); // the shown one: fields cleared
        assertEquals("", text(login, "et_login_account"));
        deleteRow(list, 0); // one left: it fills the fields, the list closes
        // Deleting rows 2 and then 0 from [z3, y2, x1] removes x1 and then z3, which leaves only
        // y2.
        assertEquals(Arrays.asList("y2:py2"), names());
        assertEquals("y2", text(login, "et_login_account"));
        assertFalse(view(login, "iv_account_list").isShown());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        click(login, "tv_go_find_pwd");
        String url = nextStarted().getStringExtra("url");
        // The find-password page URL carries the account currently shown as login_account.
        assertTrue(url, url.startsWith(LocalConstant.FORGET_PWD) && url.contains("login_account=y2"));
    }

    @Test
    public void emptyFieldsShowTheirStringAndSendNothing() {
        AccountManager.getInstance().addAccount(app, new Account("x1", "p"));
        SDKLoginActivity login = openLogin();
        click(login, "tv_normal_login");
        type(login, "et_login_pwd", "");
        click(login, "btn_user_action");
        assertEquals(string("sq_h5_sdk_pwd_empty"), toast());
        // Both fields are empty now and the account toast appears, so the account is checked
        // before the password.
        type(login, "et_login_account", "");
        click(login, "btn_user_action");
        assertEquals(string("sq_h5_sdk_account_empty"), toast());

        login.onBackPressed();
        idle();
        assertEquals("main", screen(login));
        click(login, "tv_phone_login");
        click(login, "btn_user_action");
        assertEquals(string("sq_h5_sdk_phone_empty"), toast());
        // Ten digits, while 13800138000 elsewhere is the eleven-digit number that gets through.
        // The error toast appears after the 600 ms idle and the screen stays on phone_init.
        type(login, "et_login_phone", "1380013800");
        click(login, "btn_user_action");
        idleFor(600);
        assertEquals(string("sq_h5_sdk_phone_error"), toast());
        assertEquals("phone_init", screen(login));
        // None of these rejections may have sent a login request or an SMS code request.
        for (SdkServer.Request r : SdkServer.requests()) {
            assertFalse(r.toString(), Arrays.asList("LOGIN_URL", "GET_SMS_CODE_URL").contains(r.name));
        }
    }

    @Test
    public void registerChecksAccountOnLeavingItAndNeedsAgreement() throws Exception {
        // "taken" has to exist on the server for the name check below to refuse it.
        serverAccount("taken", "pw");
        SDKLoginActivity login = openLogin();
        click(login, "tv_normal_login");
        // Opening the account screen asks for a generated name that starts with tgzh. The test
        // waits for it before overwriting the field.
        waitFor("generated account", () -> text(login, "et_login_account").startsWith("tgzh"));
        EditText account = view(login, "et_login_account");
        account.setText("taken");
        // The check runs when the field loses focus and sends REGISTER_URL with the name, which
        // the assertion further down relies on.
        leave(login, account);
        waitFor("taken name", () -> "该账号已被注册".equals(toast()));
        // An eleven-digit number is not refused as taken. The toast points the user to phone login
        // instead.
        account.setText("13800138000");
        leave(login, account);
        waitFor("phone number", () -> toast().contains("手机登录"));

        ((CheckBox) view(login, "ckb_user_agreement")).setChecked(false);
        // With the agreement unchecked, the action only shows a toast. The last REGISTER_URL
        // request is therefore still the focus check's "taken".
        click(login, "btn_user_action");
        assertEquals(string("sq_h5_sdk_not_read_user_agreement"), toast());
        assertEquals("taken", SdkServer.lastRequest("REGISTER_URL").params.get("login_account"));
        click(login, "tv_register_service");
        assertEquals(LocalConstant.USER_AGREEMENT, shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // Going to phone login carries the typed number across, so et_login_phone ends up holding
        // 13800138000.
        click(login, "tv_go_phone_login");
        idleFor(200);
        assertEquals("normal", screen(login));
        assertEquals("13800138000", text(login, "et_login_phone"));
    }

    @Test
    public void fragmentStackGoesBackAndReusesScreens() {
        SDKLoginActivity login = openLogin();
        Fragment main = visible(login);
        click(login, "tv_phone_login");
        Fragment phone = visible(login);
        login.onBackPressed();
        idle();
        assertSame(main, visible(login));
        click(login, "tv_phone_login");
        assertSame(phone, visible(login));
        click(login, "tv_go_back"); // the back arrow leads to MAIN
        assertSame(main, visible(login));
        // The stack traced so far: main, phone, back to main, the same phone instance again, then
        // tv_go_back to main. Back now returns to phone, the next back returns to main without
        // finishing, and a back on main finishes.
        login.onBackPressed();
        idle();
        assertSame(phone, visible(login));
        login.onBackPressed();
        idle();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());

        // a login screen closed on PHONE_INIT leaves nothing for the next one to go back to
        idleFor(600);
        SQGamesSDK.getInstance().sqSDKLogin(game, null);
        SDKLoginActivity again = startNext(SDKLoginActivity.class);
        click(again, "tv_phone_login");
        again.finish();
        idleFor(600);
        SQGamesSDK.getInstance().sqSDKLogin(game, null);
        SDKLoginActivity third = startNext(SDKLoginActivity.class);
        // The third screen finishes on a single back, so no PHONE_INIT entry survived from the
        // second one.
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }

    @Test
    public void switchAccountStopsAutoLogin() throws Exception {
        savedLogin(serverAccount("carol", "pw"));
        SDKLoginActivity login = openLogin();
        click(login, "btn_switch_account");
        // Long enough for the auto login that was due. The assertions below require that it sent
        // no AUTO_LOGIN_URL and delivered no login to the game.
        idleFor(1500);
        Thread.sleep(300); // room for a request that should not be sent
        idle();
        assertEquals("normal_reg", screen(login));
        assertNull(SdkServer.lastRequest("AUTO_LOGIN_URL"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void answersThatArriveAfterTheLoginScreenClosedChangeNothingThere() throws Exception {
        savedLogin(serverAccount("carol", "pw"));
        closeLoginScreen(openLogin()); // welcome, a second before its auto login
        idleFor(1500);
        Thread.sleep(300); // room for a request that should not be sent
        idle();
        assertNull(SdkServer.lastRequest("AUTO_LOGIN_URL"));

        savedLogin("");
        SDKLoginActivity login = openLogin();
        view(login, "tv_normal_login").performClick();
        login.getSupportFragmentManager().executePendingTransactions(); // registration asks for a generated account
        closeLoginScreen(login);
        // The generated-account answer still arrives after the screen is destroyed. The test waits
        // for its log line to show that it was handled.
        waitFor("generated account", () -> !logs(Logger.TAG, "requestAutoSetAccount callback").isEmpty());
        idleFor(600); // past SDKUtil.isFastClick

        SDKLoginActivity phone = openLogin();
        click(phone, "tv_phone_login");
        type(phone, "et_login_phone", "13800138000");
        click(phone, "btn_user_action");
        idleFor(500);
        // SdkServer keeps the code sent for each number. It is typed into the verification view
        // after the request arrives.
        waitFor("sms code", () -> SdkServer.smsCode("13800138000") != null);
        ((VerificationCodeView) view(phone, "view_register_verify_code_vcview")).getEditText().setText(SdkServer.smsCode("13800138000"));
        closeLoginScreen(phone);
        // The code typed before closing still completes exactly one login for the game.
        waitFor("phone login", () -> logins.size() == 1);
        idle();
    }

    @Test
    public void welcomeToastFirstAskedForOnAWorkerThreadShows() throws Exception {
        // Clearing mToast makes WelcomeToast build a new toast the first time it is asked, which
        // here happens on the worker thread.
        setStatic(WelcomeToast.class, "mToast", null);
        Thread worker = new Thread(() -> WelcomeToast.show(app, "carol"));
        worker.start();
        worker.join();
        // Runs whatever show posted to the main looper before the latest toast is read.
        idle();
        assertEquals("carol", ((TextView) view(ShadowToast.getLatestToast().getView(), "text_welcome_account")).getText().toString());
    }

    @Test
    public void refusedTokenFallsBackToAccountScreen() throws Exception {
        AccountManager.getInstance().addAccount(app, new Account("carol", "pw"));
        // The saved login type is the account type, so the fallback lands on the account screen
        // filled with carol.
        ApplicationPrefUtils.setInt(app, "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
        savedLogin("expired");
        SDKLoginActivity login = openLogin();
        idleFor(1000);
        waitFor("account screen", () -> "normal".equals(screen(login)));
        assertEquals("carol", text(login, "et_login_account"));
        assertFalse(login.isFinishing());
        assertTrue(logins.isEmpty());
    }

    /**
     * Seeds the prefs that a saved login reads: the account name carol under login_account, and
     * the token under app_pst.
     */
    private void savedLogin(String token) {
        ApplicationPrefUtils.setString(app, "login_account", "carol");
        ApplicationPrefUtils.setString(app, "app_pst", token);
    }

    /** The user backs out of the login screen, and the system destroys it. */
    private static void closeLoginScreen(SDKLoginActivity login) {
        // Back is pressed until the activity finishes, walking down any fragment stack. The
        // lifecycle is then driven through lastStarted, so login must be the activity that
        // startNext built most recently.
        while (!login.isFinishing()) {
            login.onBackPressed();
        }
        lastStarted.pause().stop().destroy();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Account a : AccountManager.getInstance().getAccountsList(app)) {
            // Each entry becomes name:password, in the order AccountManager returns them.
            names.add(a.getName() + ":" + a.getPwd());
        }
        return names;
    }

    private ListView openAccountList(SDKLoginActivity login) {
        click(login, "iv_account_list");
        // The popup is read back as the last popup window the application has shown.
        idleFor(100);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return (ListView) pop.getContentView();
    }

    private static void deleteRow(ListView list, int position) {
        // Builds a fresh row view from the adapter and clicks its delete layout. The adapter's
        // handler does the removal, and the idle lets any posted updates run.
        list.getAdapter().getView(position, null, list)
                .findViewById(ResourceMan.getResourceId(list.getContext(), "layoutDelete")).performClick();
        idle();
    }

    /** Focus moves from the field to the password field, as a tap there would do. */
    private static void leave(SDKLoginActivity login, EditText field) {
        // The field takes focus first so that the move to the password field counts as leaving it,
        // which starts the name check.
        field.requestFocus();
        view(login, "et_login_pwd").requestFocus();
        idle();
    }

    /**
     * Looks the string id up by name, so the expected toast text follows the app's resources.
     */
    private String string(String name) {
        return app.getString(ResourceMan.getStringId(app, name));
    }
}
