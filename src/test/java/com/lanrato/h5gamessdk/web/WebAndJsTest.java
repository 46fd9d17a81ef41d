/*
 * Drives the user center dialog, WebViewActivity pages and each page-side SDK call inside a
 * logged-in example game, then checks what lands in prefs, toasts, the clipboard, dialogs, the
 * float ball and callbacks. Every test calls login() from WebTestBase first. It then opens either
 * the user center dialog, which stays in the static FloatViewManager.webviewDialog, or a page
 * through sqLoadUrl. The WebView is found by its resource id name. Answers to page calls are JSON
 * text whose data field holds JSON text again, which data() unwraps. Some effects arrive through
 * the main looper, so tests idle before asserting them.
 */
package com.lanrato.h5gamessdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.game.cqjycqsb.MainActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/** User center, web pages and each JS bridge call, reached from the page through the DWebView bridge. */
public class WebAndJsTest extends WebTestBase {

    /**
     * Only compared as text with the URL the WebView records as loaded, so nothing needs to be
     * served here.
     */
    private static final String PAGE = "http://127.0.0.1/page.html";

    /**
     * Opens PAGE with the title T through the public SDK and takes the WebViewActivity that call
     * asked for. It returns that activity's WebView, found by the id name sq_h5_sdk_webview.
     * Extras, when given, reach the activity's intent.
     */
    private WebView page(Bundle extras) {
        SQGamesSDK.getInstance().sqLoadUrl(act, PAGE, "T", extras);
        return view(startNext(WebViewActivity.class), "sq_h5_sdk_webview");
    }

    /**
     * The user center, bind phone and forced pages all show in this dialog, so its WebView is
     * looked up by id name in the dialog's root view.
     */
    private static WebView web(SQWebviewDialog box) {
        return view(box.getRootView(), "webview_dialog");
    }

    /**
     * The answer's data field is read as a string and parsed once more, so callers get its keys
     * directly; for example, game_id from sdkGetAppInfo.
     */
    private static JSONObject data(String answer) throws Exception {
        return new JSONObject(new JSONObject(answer).getString("data"));
    }

    @Test
    public void userCenterOpensOnItsPageAndMinimizesOrClosesFromButtonsAndJs() throws Exception {
        login();
        // USER_CENTER_TYPE_SERVICE must give the customer service controller URL with pagetype=3.
        SQGamesSDK.getInstance().sqOpenUserCenter(act, IGameSDK.USER_CENTER_TYPE_SERVICE);
        // The same box is used by every reopen below, so its isShowing tells whether each reopen
        // showed it again.
        SQWebviewDialog box = FloatViewManager.webviewDialog;
        assertTrue(box.isShowing());
        String url = shadowOf(web(box)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlManager.getInstance().getUrlByName("SDK_KEFU_CONTROLLER_URL")) && url.contains("pagetype=3&"));
        idle(); // laid out
        view(box.getRootView(), "img_dialog_min").performClick();
        // Minimizing animates scale and translation on the looper clock; 400 ms lets the animation
        // finish, and only then is the dialog hidden.
        idleFor(400);
        assertTrue(box.getRootView().getScaleX() < 0.1f && box.getRootView().getTranslationX() < 0); // toward the left ball
        assertFalse(box.isShowing());
        SQGamesSDK.getInstance().sqOpenUserCenter(act, IGameSDK.USER_CENTER_TYPE_SERVICE);
        assertTrue(box.isShowing());
        // The page's minimize call takes the animated path too, so it needs the same wait before
        // the check.
        js(web(box), "sdkMinBox", "{}");
        idleFor(400);
        assertFalse(box.isShowing());
        SQGamesSDK.getInstance().sqOpenUserCenter(act, IGameSDK.USER_CENTER_TYPE_SERVICE);
        // The close button hides the dialog at once, with no wait.
        view(box.getRootView(), "img_dialog_close").performClick();
        assertFalse(box.isShowing());
        SQGamesSDK.getInstance().sqOpenUserCenter(act, IGameSDK.USER_CENTER_TYPE_SERVICE);
        js(web(box), "sdkCloseBox", "{}");
        assertFalse(box.isShowing());
        // Only after the page's close call is the static field checked to be null, and the game
        // activity must keep running.
        assertNull(FloatViewManager.webviewDialog);
        assertFalse(act.isFinishing());
    }

    @Test
    public void userCenterShowsThePageOfEachTypeForTheUserLoggedIn() {
        login();
        // The login token is kept in prefs under app_pst and must reach the URL as user_token.
        String firstToken = ApplicationPrefUtils.getString(act, "app_pst", "");
        assertUserCenterPage(1, firstToken);
        assertUserCenterPage(2, firstToken);
        // A new guest login has to change the token, so a URL built from a token cached at the
        // first login would fail the last check.
        SQGamesSDK.getInstance().sqSDKLogout(act, record(new ArrayList<>()));
        guestLogin(act);
        String secondToken = ApplicationPrefUtils.getString(act, "app_pst", "");
        assertFalse(secondToken.isEmpty() || secondToken.equals(firstToken));
        assertUserCenterPage(1, secondToken);
    }

    /**
     * Opens the user center of the given type and checks two query values: pagetype must equal the
     * type (type 2 gives pagetype=2) and user_token must equal the token passed in.
     */
    private void assertUserCenterPage(int type, String token) {
        SQGamesSDK.getInstance().sqOpenUserCenter(act, type);
        Uri url = Uri.parse(shadowOf(web(FloatViewManager.webviewDialog)).getLastLoadedUrl());
        assertEquals(String.valueOf(type), url.getQueryParameter("pagetype"));
        assertEquals(token, url.getQueryParameter("user_token"));
    }

    @Test
    public void loadUrlOpensWebPageWithTitleAndBundleAndBackClosesIt() {
        login();
        Bundle extras = new Bundle();
        // A custom extra, to check that the Bundle given to sqLoadUrl is put on the activity's
        // intent.
        extras.putString("from", "game");
        WebView web = page(extras);
        // The WebView's context is the activity that hosts it, which gives access to its title and
        // intent.
        WebViewActivity page = (WebViewActivity) web.getContext();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("T", page.getTitle());
        assertEquals("game", page.getIntent().getStringExtra("from"));
        // Back must finish the page activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPhoneOpensAccountPageAndJsReportsTheResult() throws Exception {
        login();
        List<String> got = new ArrayList<>();
        SQGamesSDK.getInstance().sqBindPhone(act, record(got));
        SQWebviewDialog box = FloatViewManager.webviewDialog;
        // Bind phone reuses the user center dialog on the account page, pagetype=1.
        assertTrue(box.isShowing() && shadowOf(web(box)).getLastLoadedUrl().contains("pagetype=1&"));
        js(web(box), "sdkSyncBindPhone", "{\"code\":1}");
        js(web(box), "sdkSyncBindPhone", "{\"code\":0,\"msg\":\"未绑定\"}");
        // Code 1 from the page is reported to the callback as success with code 1, and code 0 as
        // failure carrying the page's msg; the two answers arrive in the order sent.
        assertEquals(Arrays.asList("ok 1", "fail 0 未绑定"), got);
    }

    @Test
    public void jsToastCopyAndRefererReachTheApp() throws Exception {
        login();
        WebView web = page(null);
        js(web, "sdkToast", "{\"msg\":\"hi\"}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The text is trimmed before copying: " code1 " reaches the clipboard as "code1", followed
        // by a confirmation toast.
        js(web, "sdkCopy", "{\"msg\":\" code1 \"}");
        assertEquals("code1", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // The referer is kept in the static WebViewActivity.configReferer, not applied to this
        // page. It is checked as the Referer header of the next page opened.
        js(web, "sdkSetReferer", "{\"referer\":\"http://127.0.0.1/r\"}");
        assertEquals("http://127.0.0.1/r", shadowOf(page(null)).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void jsInfoCallsAnswerAppDeviceTokenActivityAndInitData() throws Exception {
        login();
        WebView web = page(null);
        // 1000 is the game id of the example game's config, the same value the URL rules in
        // WebRulesTest expect.
        assertEquals("1000", data(js(web, "sdkGetAppInfo", "{}")).getString("game_id"));
        JSONObject device = data(js(web, "sdkGetDeviceInfo", "{}"));
        assertEquals(act.getPackageName(), device.getString("package_name"));
        // getDeviceInfo must answer the same JSON text as sdkGetDeviceInfo.
        assertEquals(device.toString(), data(js(web, "getDeviceInfo", "{}")).toString());
        JSONObject token = data(js(web, "sdkGetTokeninfo", "{}"));
        // The default "-" makes a missing token fail the check instead of matching an empty
        // user_token.
        assertEquals(ApplicationPrefUtils.getString(act, "app_pst", "-"), token.getString("user_token"));
        assertEquals(UserInformation.getInstance().getmUser().getLogin_account(), token.getString("login_account"));
        // The share image URL must be the stub server's file URL for share.png.
        assertEquals(SdkServer.fileUrl("share.png"), data(js(web, "sdkGetActivityInfo", "{}")).getString("img_share"));
        // The init config goes back as a string equal to the one InitConfigManager holds, so it is
        // read with getString and not parsed.
        assertEquals(InitConfigManager.getInstance().getInitConfig(), new JSONObject(js(web, "sdkGetInitConfig", "{}")).getString("data"));
    }

    @Test
    public void jsSyncsTokenAccountAndAdultAndForcedPageClosesOnlyWhenAdult() throws Exception {
        login();
        // The float menu is opened first so that the account name it shows can be checked after
        // the sync.
        FloatDialog menu = tapBall();
        Bundle force = new Bundle();
        // isForce makes a page that may close only once the user is adult.
        force.putBoolean("isForce", true);
        WebView web = page(force);
        js(web, "sdkSyncToken", "{\"token\":\"t2\"}");
        assertEquals("t2", ApplicationPrefUtils.getString(act, "app_pst", ""));
        // Unlike sdkSyncToken, which replaces only the stored token, sdkSyncAccount also stores
        // the account, updates the open menu and appends account and password as the last saved
        // account.
        js(web, "sdkSyncAccount", "{\"account\":\"acc2\",\"pwd\":\"p2\",\"token\":\"t3\"}");
        assertEquals("t3", ApplicationPrefUtils.getString(act, "app_pst", ""));
        assertEquals("acc2", ApplicationPrefUtils.getString(act, "login_account", ""));
        assertEquals("acc2", ((TextView) view(menu.getContentView(), "sdk_float_dialog_text_account_name")).getText().toString());
        List<Account> accounts = AccountManager.getInstance().getAccountsList(act);
        assertEquals("acc2 p2", accounts.get(accounts.size() - 1).getName() + " " + accounts.get(accounts.size() - 1).getPwd());

        // While the user is not adult, the close call from a forced page shows a toast and leaves
        // the activity running.
        js(web, "sdkCloseBox", "{}");
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertFalse(((WebViewActivity) web.getContext()).isFinishing());
        // adult arrives as the string "1" and must still set the user's adult flag.
        js(web, "sdkSyncAdult", "{\"adult\":\"1\"}");
        assertTrue(UserInformation.getInstance().getmUser().isAdult());
        js(web, "sdkCloseBox", "{}");
        assertTrue(((WebViewActivity) web.getContext()).isFinishing());
    }

    @Test
    public void jsScreenshotOpenAppClearReloadAndLogSetting() throws Exception {
        login();
        WebView web = page(null);
        // A screenshot request with account and password must show an AccountImageDialog.
        js(web, "sdkGetScreen", "{\"account\":\"a1\",\"pwd\":\"p1\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountImageDialog && ShadowDialog.getLatestDialog().isShowing());
        // Opening the app's own package must start the example game's MainActivity.
        js(web, "sdkOpenApp", "{\"app\":\"" + act.getPackageName() + "\"}");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        js(web, "sdkClearWeb", "{}");
        idle(); // WebView calls go to the main thread
        assertTrue(shadowOf(web).wasClearCacheCalled());
        js(web, "sdkReload", "{}");
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Logging is turned off here, so the "off" error below must not be logged.
        js(web, "sdkLogSetting", "{\"open\":0,\"level\":2}");
        // Cleared after logging is turned off so that only the logs made from here on are counted.
        ShadowLog.clear();
        Logger.e("off");
        // Level 6 is Log.ERROR, so the info log is dropped and only the "on" error remains: one
        // log, "on".
        js(web, "sdkLogSetting", "{\"open\":1,\"level\":6}");
        Logger.i("below level");
        Logger.e("on");
        // The Logger level is static, so it is set back to 2 before the asserts that might fail.
        Logger.setDebugLevel(2);
        assertEquals(1, ShadowLog.getLogsForTag(Logger.TAG).size());
        assertEquals("on", ShadowLog.getLogsForTag(Logger.TAG).get(0).msg);
    }

    @Test
    public void jsSaveImageStoresThePictureDownloadedFromTheServer() throws Exception {
        login();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 16x16 PNG, so the saved file can be decoded and its width compared.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SdkServer.putFile("x.png", png.toByteArray());
        String img = SdkServer.fileUrl("x.png");
        js(page(null), "sdkSaveImage", "{\"url\":\"" + img + "\"}");
        // The file is expected in the app's external Pictures folder, named by the MD5 text of the
        // URL plus ".png".
        File saved = new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), CommonUtils.getMd5EncryptionStr(img) + ".png");
        // The download finishes off the test's thread; the SDK's success log naming this exact
        // path marks the end.
        waitFor("saved image", () -> ShadowLog.getLogsForTag(Logger.TAG).stream()
                .anyMatch(l -> l.msg.endsWith("download success! filePath:" + saved.getPath())));
        assertEquals(16, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void jsAppPayReachesPayManager() throws Exception {
        login();
        js(page(null), "sdkAppPay", "{\"app_id\":\"a\",\"original_id\":\"gh_1\"}");
        // With only app_id and original_id the payment lacks required parameters, so PayManager
        // answers with a failure toast that carries code -1.
        assertEquals("支付失败，缺少必要参数[-1]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsRedPointSwitchesTheBallDotAndChangeAccountLogsOut() throws Exception {
        login();
        // The dot is taken from the ball before the page activity opens over the game.
        View dot = view(ball().getContentView(), "sdk_float_img_redpoint_right");
        WebView web = page(null);
        js(web, "sdkUpdateFloatRedPoint", "{\"isShowRedPoint\":false}");
        // The dot change arrives through a later looper step; 1 s of looper time covers it.
        idleFor(1000);
        assertEquals(View.GONE, dot.getVisibility());
        js(web, "sdkUpdateFloatRedPoint", "{\"isShowRedPoint\":true}");
        idleFor(1000);
        assertEquals(View.VISIBLE, dot.getVisibility());

        List<String> got = new ArrayList<>();
        // The logout callback is set directly in CallbackManager, since sdkChangeAccount reports
        // through it rather than through a callback passed in.
        CallbackManager.getInstance().setCallback(SQGamesSDKImpl.CALLBACK_LOGOUT, record(got));
        js(web, "sdkChangeAccount", "{}");
        idle();
        // Changing account must log out: one success with code 1, no logged-in user, no float
        // view, and the page finished.
        assertEquals(Arrays.asList("ok 1"), got);
        assertFalse(UserInformation.getInstance().isLogin());
        assertNull(FloatViewManager.getInstance().getFloatView());
        assertTrue(((WebViewActivity) web.getContext()).isFinishing());
    }
}
