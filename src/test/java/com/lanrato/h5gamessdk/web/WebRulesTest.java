/*
 * Checks the rules the float and web features rest on, calling managers and JsApi directly rather
 * than going through a page. Tests that need a particular init config set it on the stub server
 * before login(), so that the login picks it up. The tests cover the float menu's order and
 * filtering, the conditions that show the ball, UrlManager's page choice and parameters, the input
 * checks and reuse in startWebView and startDialogWebView, and which names sdkCall will run.
 */
package com.lanrato.h5gamessdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

/** Rules the float, web and JS jobs rest on: menu sort and availability, the ball's gates, URL building, sdkCall dispatch. */
public class WebRulesTest extends WebTestBase {

    private static final String PAGE = "http://127.0.0.1/page.html";

    @Test
    public void floatMenuKeepsOnlyAvailableItemsOrderedBySortIndex() {
        // activityStatus 1 keeps the activity item and shareStatus 0 drops share; the sort map
        // names coupon, wx and bbs.
        SdkServer.setInitConfig("{\"code\":1,\"data\":{\"floatConfig\":{\"activityStatus\":1,\"shareStatus\":0,"
                + "\"sort\":{\"coupon\":\"c\",\"wx\":\"w\",\"bbs\":\"b\"}}}}");
        login();
        List<String> titles = new ArrayList<>();
        // The menu list holds plain objects, so each is cast to FloatMenuItem to read its title.
        for (Object item : tapBall().getMenuList()) {
            titles.add(((FloatMenuItem) item).getMenuTitle());
        }
        // activity keeps index -1 (not in sort), share is off; sort gives coupon 4, wx 5, bbs 6
        assertEquals(Arrays.asList("活动", "帐号", "礼包", "公告", "客服", "优惠券", "公众号", "论坛"), titles);
    }

    @Test
    public void ballNeedsLoginResumedGameAndFloatConfig() {
        // isShowFloat 0 keeps the ball hidden even after a login.
        SdkServer.setInitConfig("{\"code\":1,\"data\":{\"floatConfig\":{\"isShowFloat\":0}}}");
        login();
        assertNull(ball());
        // The flag is flipped on the loaded config in place, so no new init is needed.
        InitConfigManager.getInstance().getFloatConfig().setShowFloat(true);
        game.pause();
        SQGamesSDK.getInstance().displayFloatView(act);
        idle();
        // With the game paused, displayFloatView shows nothing.
        assertNull(ball());
        game.resume();
        idle();
        // Resuming the game alone brings the ball up, with no further displayFloatView call.
        assertTrue(ball().isShowing());
        SQGamesSDK.getInstance().sqSDKLogout(act, null);
        idle();
        SQGamesSDK.getInstance().displayFloatView(act);
        idle();
        // After logout the ball stays hidden even when asked for.
        assertNull(ball());
    }

    @Test
    public void floatViewUrlPicksPageByTypeAndOrientationWithUserParams() {
        login();
        UrlManager urls = UrlManager.getInstance();
        PayManager.getInstance().isGoPay = true;
        assertTrue(urls.getFloatViewURL(act, 3).startsWith(urls.getUrlByName("SDK_KEFU_CONTROLLER_URL") + "&pagetype=3&"));
        // Building the customer service URL (type 3) must reset PayManager.isGoPay.
        assertFalse(PayManager.getInstance().isGoPay);
        Uri user = Uri.parse(urls.getFloatViewURL(act, 1));
        assertTrue(user.toString().startsWith(urls.getUrlByName("SDK_HELPER_URL_PORT") + "?pagetype=1&"));
        // Pairs of query name and expected value, read two at a time by the loop below; a wrong
        // value reports its name.
        String[] expected = {"platform", "37", "pagestyle", "1", "game_id", "1000", "c_game_id", "1001", "appstyle", "4",
                "version_name", "3.1.0", "clientid", UserInformation.getInstance().getData_device_code(),
                "user_token", ApplicationPrefUtils.getString(act, "app_pst", "-"),
                "login_account", UserInformation.getInstance().getmUser().getLogin_account()};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], user.getQueryParameter(expected[i]));
        }
        // In landscape, type 2 uses SDK_HELPER_URL instead of SDK_HELPER_URL_PORT, and pagestyle
        // becomes 2 instead of 1.
        RuntimeEnvironment.setQualifiers("+land");
        Uri land = Uri.parse(urls.getFloatViewURL(RuntimeEnvironment.getApplication(), 2));
        assertTrue(land.toString().startsWith(urls.getUrlByName("SDK_HELPER_URL") + "?pagetype=2&"));
        assertEquals("2", land.getQueryParameter("pagestyle"));
        // With false, appendParams2WebUrl leaves out login_account.
        assertNull(Uri.parse(urls.appendParams2WebUrl(act, PAGE, false)).getQueryParameter("login_account"));
    }

    @Test
    public void webViewNeedsContextAndUrlAndTheUserCenterDialogIsMadeOnceAndLoadsOnlyANewUrl() {
        login();
        // Drains every activity start left from login, so the null check below sees only the calls
        // made here.
        while (nextStarted() != null) {
        }
        UrlManager urls = UrlManager.getInstance();
        urls.startWebView(act, "", "t", null);
        urls.startWebView(null, PAGE, "t", null);
        // An empty URL or a null context must start nothing.
        assertNull(nextStarted());
        Bundle over = new Bundle();
        over.putString("url", "http://127.0.0.1/other");
        urls.startWebView(act, PAGE, "t", over);
        // A url extra in the Bundle wins over the url argument.
        assertEquals("http://127.0.0.1/other", nextStarted().getStringExtra("url"));

        // An empty URL gives no dialog.
        assertNull(urls.startDialogWebView("t", ""));
        SQWebviewDialog box = urls.startDialogWebView("t", PAGE);
        box.dismiss();
        assertEquals("t", ((TextView) view(box.getRootView(), "text_dialog_title")).getText().toString());
        // The same dialog comes back, shown again with the new title and URL.
        assertSame(box, urls.startDialogWebView("t2", "http://127.0.0.1/second"));
        assertTrue(box.isShowing());
        assertEquals("t2", ((TextView) view(box.getRootView(), "text_dialog_title")).getText().toString());
        android.webkit.WebView web = view(box.getRootView(), "webview_dialog");
        assertEquals("http://127.0.0.1/second", shadowOf(web).getLastLoadedUrl());
        web.loadUrl(PAGE + "#inner"); // the user moved on inside the page
        box.dismiss();
        urls.startDialogWebView("t", "http://127.0.0.1/second"); // the same page again is kept as it was
        assertEquals(PAGE + "#inner", shadowOf(web).getLastLoadedUrl());

        SQWebviewDialog forced = new SQWebviewDialog(act);
        forced.setForce(true); // before the first show, as callers do
        forced.show();
        // A forced dialog hides its close button.
        assertEquals(View.GONE, view(forced.getRootView(), "img_dialog_close").getVisibility());
    }

    @Test
    public void sdkCallRunsListedMethodsAndAnswersNoSuchMethodForOthers() throws Exception {
        login();
        JsApi api = new JsApi(act, null);
        JSONObject none = new JSONObject(api.sdkCall("sdkPay", new JSONObject()));
        assertEquals(-1, none.getInt("code"));
        // Names not on sdkCall's list get code -1 and a message that names the method.
        assertEquals("no such method! , methodName:sdkPay", none.getString("msg"));
        assertEquals(-1, new JSONObject(api.sdkCall("sdkMinBox", new JSONObject())).getInt("code")); // bridge-only
        // Listed calls answer an empty string and still act: the referer is stored and the
        // clipboard is set.
        assertEquals("", api.sdkCall("sdkSetReferer", new JSONObject().put("referer", "r")));
        assertEquals("r", WebViewActivity.configReferer);
        assertEquals("", api.sdkCall("sdkCopy", new JSONObject().put("msg", "c")));
        assertEquals("c", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("", api.sdkCall("sdkGetTokeninfo", new JSONObject())); // values go back through the bridge only
    }
}
