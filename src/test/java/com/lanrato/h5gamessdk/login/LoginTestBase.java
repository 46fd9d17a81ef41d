/*
 * Gives login tests a game activity that initialises the SDK, waits until the init config has
 * loaded and then asks for login, collecting each login callback's Bundle in logins. Tests call
 * openLogin, or startGame followed by startNext, to reach the SDK's login activity. They drive
 * that activity by view id with click, type and text, where click and type each call idle()
 * afterwards. They finish with loggedIn, which checks the saved token, the remembered account, the
 * closed screen and the float ball. resetLoginStatics runs before every test because the login
 * fragments keep state in static fields that would otherwise carry over from one test into the
 * next.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestBase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.PhoneCodeFragment;
import com.lanrato.h5gamessdk.fragment.PhoneInitFragment;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.CountDownView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A game that inits the SDK and asks for login; helpers to drive the login screens. */
abstract class LoginTestBase extends SdkTestBase {

    protected Activity game;
    /**
     * Filled only by the login callback, in arrival order; the init callback gets a null sink and
     * adds nothing.
     */
    protected final List<Bundle> logins = new ArrayList<>();

    @Before
    public void resetLoginStatics() {
        MainFragment.setCanBack(false);
        NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
        NormalLoginFragment.phoneNum = "";
        PhoneInitFragment.show_phone = "";
        PhoneCodeFragment.phoneNum = PhoneCodeFragment.showPhoneNum = "";
        CountDownView.isSendCodeValid = true;
    }

    /** The game starts, inits, waits for the init config and calls sqSDKLogin. */
    protected void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The init callback has no sink, so its success is ignored, but an onFailure still throws
        // and fails the test.
        SQGamesSDK.getInstance().sqSDKInit(game, new Callback(null));
        // Login is requested only once getInitConfig() is non-empty, so the login flow starts with
        // the config already loaded.
        waitFor("init config", () -> !InitConfigManager.getInstance().getInitConfig().isEmpty());
        SQGamesSDK.getInstance().sqSDKLogin(game, new Callback(logins));
    }

    protected SDKLoginActivity openLogin() {
        startGame();
        // Returns the SDKLoginActivity that sqSDKLogin started, as picked up by startNext.
        return startNext(SDKLoginActivity.class);
    }

    /** Waits for the login callback and checks what every login leaves behind; returns its bundle. */
    protected Bundle loggedIn(Activity login) {
        waitFor("login callback", () -> !logins.isEmpty());
        // Only the first callback is examined; a later login in the same test is not checked here.
        Bundle user = logins.get(0);
        String account = user.getString("login_account");
        // The token and account name in the callback must match what was written to the app
        // preferences.
        assertEquals(user.getString("app_pst"), ApplicationPrefUtils.getString(game, "app_pst", ""));
        assertEquals(account, ApplicationPrefUtils.getString(game, "login_account", ""));
        List<Account> saved = AccountManager.getInstance().getAccountsList(game);
        // The account just logged in must be the last entry of AccountManager's saved list.
        assertEquals(account, saved.get(saved.size() - 1).getName());
        assertTrue("login screen closed", login.isFinishing());
        // Idles before checking the float ball, so work posted after the login screen finished has
        // run.
        idle();
        assertTrue("float ball", floatShown());
        return user;
    }

    /** Makes an account on the stand-in server (as another device would); returns its token. */
    protected static String serverAccount(String name, String pwd) throws Exception {
        // Posts form-encoded login_account and password to the REGISTER_URL that UrlManager
        // resolves; the name and pwd are not URL-encoded, so they must not contain & or =.
        HttpURLConnection conn = (HttpURLConnection) new URL(UrlManager.getInstance().getUrlByName("REGISTER_URL")).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(("login_account=" + name + "&password=" + pwd).getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes next() return the whole body as one token; the token is read from
        // data.token of the JSON reply, and a missing field throws JSONException.
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONObject("data").getString("token");
        }
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
        idle();
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
        idle();
    }

    protected static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Tag (layout name) of the fragment the login screen shows. */
    protected static String screen(SDKLoginActivity login) {
        Fragment shown = visible(login);
        // Strips the layout prefix and suffix, so a tag such as sq_h5_sdk_main_fragment_layout
        // becomes main; returns null when no fragment is visible.
        return shown == null ? null : shown.getTag().replace("sq_h5_sdk_", "").replace("_fragment_layout", "");
    }

    protected static Fragment visible(SDKLoginActivity login) {
        // Returns the first visible fragment in the manager's list order, so if several are
        // visible the earlier one wins.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Routes SDK callbacks into a list; every failure aborts the test by throwing.
     */
    private static final class Callback implements BaseGameSDKCallback {
        private final List<Bundle> sink;

        Callback(List<Bundle> sink) {
            this.sink = sink;
        }

        @Override
        public void onSuccess(int type, Bundle data) {
            if (sink != null) {
                // Only a callback with a sink checks the type: a login success must report 10000.
                assertEquals(10000, type);
                sink.add(data);
            }
        }

        @Override
        public void onFailure(int type, String msg) {
            throw new AssertionError("callback onFailure " + type + " " + msg);
        }
    }
}
