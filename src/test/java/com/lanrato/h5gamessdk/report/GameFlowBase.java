package com.lanrato.h5gamessdk.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.game.cqjycqsb.MainActivity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.branefen.baselibs.utils.ResourceMan;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SdkTestBase;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.SdkServer;

/** The example game started and inited against the stand-in, plus what the tests of this package share. */
abstract class GameFlowBase extends SdkTestBase {

    ActivityController<MainActivity> game;

    MainActivity startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("init config", () -> !InitConfigManager.getInstance().getInitConfig().isEmpty());
        return game.get();
    }

    /** Guest login through the real LoginManager; returns the uid. */
    static String guestLogin(Activity activity) {
        boolean[] done = {false};
        LoginManager.getInstance().guestLogin(activity, finished(done));
        waitFor("guest login", () -> done[0]);
        return UserInformation.getInstance().getmUser().getUid();
    }

    static SDKCallback finished(boolean[] done) {
        return new SDKCallback() {
            @Override
            public void onFinished(String result) {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        };
    }

    /** Calls a JsApi method the way the page's JS does, through the DWebView bridge. */
    static void jsCall(Activity page, String method, String json) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(ResourceMan.getResourceId(page, "sq_h5_sdk_webview")))
                .getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static boolean floatShown() {
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        return ball != null && ball.isShowing();
    }

    static int count(String urlField) {
        int n = 0;
        for (SdkServer.Request r : SdkServer.requests()) {
            if (urlField.equals(r.name)) n++;
        }
        return n;
    }

    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) found.add(item.msg);
        }
        return found;
    }

    /** A game callback that records "ok type" / "fail type msg". */
    static class Calls implements BaseGameSDKCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(int type, Bundle data) {
            got.add("ok " + type);
        }

        @Override
        public void onFailure(int type, String msg) {
            got.add("fail " + type + " " + msg);
        }
    }
}
