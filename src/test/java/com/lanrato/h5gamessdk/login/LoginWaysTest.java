/*
 * Drives every login path end to end: each test opens the game, reaches SDKLoginActivity, works
 * the real views by id and ends with loggedIn. Server and device state are prepared beforehand,
 * either with serverAccount or by seeding AccountManager and the preferences. SdkServer is read
 * afterwards for the requests it received or the SMS codes it issued. Newly created accounts, from
 * the guest and register paths, must also be followed by an AccountImageDialog.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.view.verifycationcodeview.VerificationCodeView;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountImageDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SdkServer;

/** Each way to log in, from the game's sqSDKLogin through the real screens to the login callback. */
public class LoginWaysTest extends LoginTestBase {

    @Test
    public void guest() {
        SDKLoginActivity login = openLogin();
        // With no saved account or token, the login screen opens on the main fragment.
        assertEquals("main", screen(login));
        click(login, "tv_guest_login");
        String name = loggedIn(login).getString("login_account");
        // A guest account gets a name starting with yk and is saved with a non-empty password.
        assertTrue(name.startsWith("yk"));
        assertFalse(AccountManager.getInstance().getAccountsList(game).get(0).getPwd().isEmpty());
        accountDialogShown();
    }

    @Test
    public void account() throws Exception {
        serverAccount("alice", "right1");
        // Seeds a local account with the wrong password, so the normal screen pre-fills alice and
        // the first attempt fails.
        AccountManager.getInstance().addAccount(app(), new Account("alice", "old"));
        SDKLoginActivity login = openLogin();
        click(login, "tv_normal_login");
        assertEquals("normal", screen(login));
        assertEquals("alice", text(login, "et_login_account"));
        click(login, "btn_user_action");
        // A wrong password only shows a toast; the login screen must stay open.
        waitFor("wrong password", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, "et_login_pwd", "right1");
        click(login, "btn_user_action");
        assertEquals("alice", loggedIn(login).getString("login_account"));
        // After a successful login, the saved password is replaced with the one typed.
        assertEquals("right1", AccountManager.getInstance().getAccountsList(game).get(0).getPwd());
    }

    @Test
    public void register() {
        SDKLoginActivity login = openLogin();
        click(login, "tv_normal_login");
        // With no saved accounts, the normal-login tap lands on the registration variant, which
        // fills in a generated account and password.
        assertEquals("normal_reg", screen(login));
        waitFor("generated account", () -> text(login, "et_login_account").startsWith("tgzh"));
        String name = text(login, "et_login_account");
        // The generated password is tg followed by six digits, e.g. tg123456.
        assertTrue(text(login, "et_login_pwd").matches("tg\\d{6}"));
        click(login, "btn_user_action");
        assertEquals(name, loggedIn(login).getString("login_account"));
        // The name sent in the register request must be the one shown on screen.
        assertEquals(name, SdkServer.lastRequest("REGISTER_URL").params.get("login_account"));
        accountDialogShown();
    }

    @Test
    public void phoneCode() {
        SDKLoginActivity login = openLogin();
        click(login, "tv_phone_login");
        // Typed with spaces; the SMS code lookup and the logged-in account both use the digits
        // only, 13800138000.
        type(login, "et_login_phone", "138 0013 8000");
        click(login, "btn_user_action");
        // Gives the switch to the code page time to run before the screen is checked.
        idleFor(500);
        assertEquals("phone_code", screen(login));
        waitFor("sms code", () -> SdkServer.smsCode("13800138000") != null);
        // The tip shows the number masked in the middle, keeping the first three and last four
        // digits.
        assertTrue(text(login, "tv_phone_code_tips").endsWith("138****8000"));
        // The countdown view is disabled while the code just sent is counting down.
        assertFalse(view(login, "count_down_view").isEnabled());

        VerificationCodeView code = view(login, "view_register_verify_code_vcview");
        // Filling the code view is enough to log in; no button is clicked.
        code.getEditText().setText(SdkServer.smsCode("13800138000"));
        assertEquals("13800138000", loggedIn(login).getString("login_account"));
    }

    @Test
    public void phoneTabOfAccountScreen() {
        // A saved account makes the normal-login tap open the account screen, with its phone tab,
        // rather than registration.
        AccountManager.getInstance().addAccount(app(), new Account("someone", "pw"));
        SDKLoginActivity login = openLogin();
        click(login, "tv_normal_login");
        click(login, "layout_login_switch_nav_index_phone");
        idleFor(200);
        type(login, "et_login_phone", "13700137000");
        click(login, "count_down_view");
        waitFor("sms code", () -> SdkServer.smsCode("13700137000") != null);
        type(login, "et_login_phone_code", SdkServer.smsCode("13700137000"));
        click(login, "btn_user_action");
        assertEquals("13700137000", loggedIn(login).getString("login_account"));
        // A phone login also records the number under KEY_LOGIN_PHONE.
        assertEquals("13700137000", ApplicationPrefUtils.getString(game, "KEY_LOGIN_PHONE", ""));
    }

    @Test
    public void phonePassword() throws Exception {
        serverAccount("13900139000", "pw9");
        SDKLoginActivity login = openLogin();
        click(login, "tv_phone_login");
        type(login, "et_login_phone", "13900139000");
        click(login, "btn_user_action");
        idleFor(500);
        // From the code page this link leads to the phone_pwd screen, used here for a number that
        // already has a password on the server.
        click(login, "tv_go_phone_code_login");
        assertEquals("phone_pwd", screen(login));
        type(login, "et_phone_pwd", "pw9");
        click(login, "btn_user_action");
        assertEquals("13900139000", loggedIn(login).getString("login_account"));
    }

    @Test
    public void autoLogin() throws Exception {
        String token = serverAccount("carol", "pw");
        // A stored account plus a token valid on the server make the SDK open the welcome screen
        // and log in without any input.
        ApplicationPrefUtils.setString(app(), "login_account", "carol");
        ApplicationPrefUtils.setString(app(), "app_pst", token);
        SDKLoginActivity login = openLogin();
        assertEquals("welcome", screen(login));
        // The welcome text carries a leading space before the name.
        assertEquals(" carol", text(login, "tv_welcome_user"));
        idleFor(1000);
        assertEquals("carol", loggedIn(login).getString("login_account"));
        // The auto-login request must send the stored token as app_pst.
        assertEquals(token, SdkServer.lastRequest("AUTO_LOGIN_URL").params.get("app_pst"));
    }

    @Test
    public void oneKey() {
        startGame();
        // Takes the first started activity, so that startNext below picks up the SDK screen
        // started by the callback.
        nextStarted();
        // "other way" on the one-key page: the SDK's own screen, with MAIN's back button to return
        ThirdLoginManager.getInstance().getThirdLoginCallBacK().loginResult(ThirdLoginManager.CODE_LOGIN_OTHER_WAY, "other");
        SDKLoginActivity login = startNext(SDKLoginActivity.class);
        assertTrue(view(login, "tv_go_back").isShown());
        click(login, "tv_go_back");
        // Going back finishes the login through PHONE_SHANYAN_LOGIN_URL with a token, yielding an
        // account starting with 13.
        Bundle user = loggedIn(login);
        assertNotNull(SdkServer.lastRequest("PHONE_SHANYAN_LOGIN_URL").params.get("token"));
        assertTrue(user.getString("login_account").startsWith("13"));
    }

    private android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void accountDialogShown() {
        // Waits until the latest dialog is an AccountImageDialog, then requires that it is still
        // showing.
        waitFor("account dialog", () -> ShadowDialog.getLatestDialog() instanceof AccountImageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
