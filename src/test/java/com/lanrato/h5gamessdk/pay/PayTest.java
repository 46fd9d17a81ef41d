/*
 * Runs each pay job from sqSDKGamePay through the SDK's web pages. A logged-in game asks to pay,
 * the next WebViewActivity is checked for its URL and parameters, and the page's JavaScript bridge
 * calls are simulated with js. Answers from the pay callback gather in results, and PayManager's
 * queue shows which orders are still waiting to be polled. For the WeChat mini program path,
 * PayManager's api field is swapped for a recording proxy, and the reply is simulated by starting
 * WXEntryActivity with a response bundle.
 */
package com.lanrato.h5gamessdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.game.cqjycqsb.MainActivity;
import android.game.cqjycqsb.wxapi.WXEntryActivity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalConstant;
import stubserver.SdkServer;

/** One test per pay job, started from SQGamesSDK and the SDK's own screens. */
public class PayTest extends PayTestBase {

    @Test
    public void payPageClosesThenOrderIsPolledUntilPaid() throws Exception {
        ActivityController<MainActivity> game = startGameAndLogIn();
        SQGamesSDK.getInstance().sqSDKGamePay(game.get(), order("CP1001"), payCallback);
        WebViewActivity page = nextWebPage();
        // The pay URL carries the login token as user_token and the order as payData, which
        // decodes from URL encoding and then Base64 back to the exact order JSON.
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertEquals(Uri.parse(LocalConstant.SDK_PAY_URL).getPath(), url.getPath());
        assertEquals(ApplicationPrefUtils.getString(page, "app_pst", "-"), url.getQueryParameter("user_token"));
        assertEquals(order("CP1001"), new String(Base64.decode(
                URLDecoder.decode(url.getQueryParameter("payData"), "UTF-8"), Base64.NO_WRAP)));

        game.pause(); // the pay page covers the game
        // Closing the page sends one status query right away, which answers unpaid.
        js(view(page, "sq_h5_sdk_webview"), "sdkCloseBox", "{}");
        await("first answer", () -> !results.isEmpty());
        assertEquals("[failure -10006 订单未支付]", results.toString());
        assertEquals("S7", payQueries().get(0).params.get("sname"));

        // while the game stays paused nothing more is polled, even when the order is due
        SdkServer.markPaid("CP1001");
        // Moves the last request four seconds back, the interval for an order queried once, so the
        // order is due.
        queue().get(0).setRequestTime(queue().get(0).getRequestTime() - 4);
        // For 2.5 seconds the test keeps idling while the game stays paused, and no further query
        // may be sent.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(50);
        }
        assertEquals(1, payQueries().size());
        // Once resumed, the due order is queried again and now answers paid.
        game.resume();
        await("paid answer", () -> results.size() == 2);
        assertEquals("success 10000", results.get(1));
        assertEquals("CP1001", payQueries().get(1).params.get("order_no"));
        assertTrue(queue().isEmpty());
        // A paid order also writes the purchase logs checked here, with amount 6.
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.startsWith("logAction PURCHASE")));
        assertTrue(ShadowLog.getLogsForTag("EventUtils").stream().anyMatch(l -> l.msg.endsWith("success:true amount:6")));
    }

    @Test
    public void realNamePageComesFirstAndForcedOneStaysUntilAdult() throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/init_config.json")), "UTF-8"));
        // showBeforePay puts the real-name page ahead of payment, and isForceOnPay keeps it open
        // until the user is an adult.
        config.getJSONObject("data").getJSONObject("realnameConfig").put("showBeforePay", 1).put("isForceOnPay", 1);
        SdkServer.setInitConfig(config.toString());
        ActivityController<MainActivity> game = startGameAndLogIn();
        SQGamesSDK.getInstance().sqSDKGamePay(game.get(), order("CP2001"), payCallback);
        idleFor(1000);
        WebViewActivity realName = nextWebPage();
        WebView realNameWeb = view(realName, "sq_h5_sdk_webview");
        assertEquals(Uri.parse(LocalConstant.SDK_REALNAME_URL).getPath(), Uri.parse(realName.getIntent().getStringExtra("url")).getPath());

        // While the user is not yet adult, neither back nor sdkCloseBox closes the forced page; a
        // toast is shown instead.
        realName.onBackPressed();
        js(realNameWeb, "sdkCloseBox", "{}");
        assertFalse(realName.isFinishing());
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        // Once sdkSyncAdult reports adult 1, closing works, and the pay page follows with the
        // order queued.
        js(realNameWeb, "sdkSyncAdult", "{\"adult\":\"1\"}");
        js(realNameWeb, "sdkCloseBox", "{}");
        assertTrue(realName.isFinishing());
        WebViewActivity pay = nextWebPage();
        assertEquals(Uri.parse(LocalConstant.SDK_PAY_URL).getPath(), Uri.parse(pay.getIntent().getStringExtra("url")).getPath());
        assertEquals("CP2001", queue().get(0).getCpOrderId());
    }

    @Test
    public void appPayLaunchesMiniProgramAndWxEntryShowsPaid() throws Exception {
        ActivityController<MainActivity> game = startGameAndLogIn();
        SQGamesSDK.getInstance().sqSDKGamePay(game.get(), order("CP3001"), payCallback);
        WebViewActivity page = nextWebPage();
        List<BaseReq> sent = recordSendReq();
        js(view(page, "sq_h5_sdk_webview"), "sdkAppPay", "{\"app_id\":\"wxa1\",\"original_id\":\"gh_31\",\"prepay_id\":\"wx3001\"}");
        // The request's userName is the original_id, and its path carries app_id and prepay_id.
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_31", req.userName);
        assertEquals("pages/index/index?appId=wxa1&prepayId=wx3001", req.path);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);

        // An extMsg of TRUE counts as paid: a toast is shown, the entry activity finishes and the
        // game's MainActivity is started again.
        WXEntryActivity entry = launchResponse("TRUE");
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void appPayWithoutPrepayIdSendsNothingAndUnpaidResponseSaysSo() throws Exception {
        ActivityController<MainActivity> game = startGameAndLogIn();
        SQGamesSDK.getInstance().sqSDKGamePay(game.get(), order("CP3002"), payCallback);
        List<BaseReq> sent = recordSendReq();
        // Without prepay_id nothing is sent, and a failure toast ending in [-1] is shown.
        js(view(nextWebPage(), "sq_h5_sdk_webview"), "sdkAppPay", "{\"app_id\":\"wxa1\",\"original_id\":\"gh_31\"}");
        assertTrue(sent.isEmpty());
        assertEquals("支付失败，缺少必要参数[-1]", ShadowToast.getTextOfLatestToast());

        // A null extMsg counts as unpaid.
        WXEntryActivity entry = launchResponse(null);
        assertEquals("未支付！", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    /** Records what the SDK hands to the WeChat SDK's sendReq (then hands it on). */
    private static List<BaseReq> recordSendReq() throws Exception {
        // Reads PayManager's private api field by reflection before replacing it.
        Field field = PayManager.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI real = (IWXAPI) field.get(PayManager.getInstance());
        List<BaseReq> sent = new ArrayList<>();
        field.set(PayManager.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        return sent;
    }

    /** WeChat's answer to the mini program launch, as the WeChat app sends it to WXEntryActivity. */
    private static WXEntryActivity launchResponse(String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The extras give the intent the form of one sent by the WeChat app, including a checksum
        // built from the SDK version and the package name.
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, version, "com.tencent.mm"));
        // setup() takes the activity through create, start and resume, so the response has been
        // handled before it is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
