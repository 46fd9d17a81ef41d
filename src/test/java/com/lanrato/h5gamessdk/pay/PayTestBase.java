/*
 * Shared setup for the pay tests. It starts the example game and logs in a guest, records each pay
 * callback outcome as a line in results, and reads what the SDK sent and queued. A subclass test
 * calls startGameAndLogIn first, then starts a payment, then observes the outcome through await,
 * nextWebPage, payQueries and queue. results belongs to the test instance, so every test starts
 * with an empty record.
 */
package com.lanrato.h5gamessdk.pay;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.game.cqjycqsb.MainActivity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SdkTestBase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.model.SQPayInfo;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.SdkServer;

/** Game start, guest login, the pay callback's record and the pay-status queries, for the pay tests. */
abstract class PayTestBase extends SdkTestBase {

    /**
     * Each callback adds one line, so tests can compare the whole ordered list. For example, a
     * success of type 3 adds "success 3", and a failure of type 2 with message "x" adds "failure 2
     * x".
     */
    final List<String> results = new ArrayList<>();
    final BaseGameSDKCallback payCallback = new BaseGameSDKCallback() {
        @Override
        public void onSuccess(int type, Bundle data) {
            results.add("success " + type);
        }

        @Override
        public void onFailure(int type, String msg) {
            results.add("failure " + type + " " + msg);
        }
    };

    /**
     * Every field except order_no is fixed. For example, order("A1") gives the same JSON with
     * "order_no":"A1", so tests can tell several orders apart in the queue or the queries.
     */
    static String order(String orderNo) {
        return "{\"appid\":\"1000\",\"uid\":\"100001\",\"gid\":\"1000\",\"sid\":\"7\",\"sname\":\"S7\",\"actor_id\":\"r1\",\"actor_name\":\"Hero\","
                + "\"order_no\":\"" + orderNo + "\",\"money\":\"6\",\"subject\":\"60 gems\",\"time\":\"1700000000\","
                + "\"game_coin\":\"60\",\"product_id\":\"p6\",\"referer\":\"ref\",\"pdata\":\"pd\",\"ext\":\"x\","
                + "\"device_info\":\"dev\",\"sign\":\"sig\"}";
    }

    /** The example game started, its init answered, and a guest logged in on the SDK's login screen. */
    static ActivityController<MainActivity> startGameAndLogIn() {
        ActivityController<MainActivity> game = startExampleGame();
        SDKLoginActivity login = startNext(SDKLoginActivity.class);
        view(login, "tv_guest_login").performClick();
        // The guest login completes asynchronously, so polling isLogin makes sure the user is set
        // before the caller starts a payment.
        waitFor("guest login", () -> UserInformation.getInstance().isLogin());
        idleFor(600); // past SDKUtil.isFastClick
        return game;
    }

    /** Like waitFor, but lets Robolectric's clock run (the poller waits 500 ms on it), so its delayed query goes out. */
    static void await(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll moves the scheduler clock 100 ms forward, so a 500 ms delay has passed
            // after five polls. Without this the condition could never become true.
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** The next WebViewActivity the SDK started (other started screens are passed over). */
    static WebViewActivity nextWebPage() {
        Intent intent;
        // This drains started intents until one targets WebViewActivity. A null from nextStarted
        // ends the loop, so the assert below reports a missing page instead of the loop spinning
        // forever.
        do {
            intent = nextStarted();
        } while (intent != null && !WebViewActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull("no web page started", intent);
        // The activity is built from the intent the SDK started, so it reads the same extras. idle
        // then runs the work it posted while loading.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        return page;
    }

    static List<SdkServer.Request> payQueries() {
        return requests("SDK_PAY_RESULT_URL");
    }

    @SuppressWarnings("unchecked")
    static List<SQPayInfo> queue() {
        try {
            // This reads PayManager's static listPayInfo by reflection. Any reflection failure is
            // rethrown unchecked so that callers need no throws clause.
            return (List<SQPayInfo>) getStatic(PayManager.class, "listPayInfo");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
