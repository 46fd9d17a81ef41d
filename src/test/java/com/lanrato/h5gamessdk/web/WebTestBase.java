package com.lanrato.h5gamessdk.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.game.cqjycqsb.MainActivity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.branefen.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SdkTestBase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The example game inited and logged in as a guest through the real LoginManager, plus float/web helpers. */
abstract class WebTestBase extends SdkTestBase {

    ActivityController<MainActivity> game;
    MainActivity act;

    @After
    public void resetWebStatics() {
        FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = FloatMenuItem.FLOAT_MENU_INDEX_BBS = FloatMenuItem.FLOAT_MENU_INDEX_FULI
                = FloatMenuItem.FLOAT_MENU_INDEX_WX = FloatMenuItem.FLOAT_MENU_INDEX_SHARE = -1;
        WebViewActivity.configReferer = "";
        FloatView2.vouchersCount = 0;
    }

    MainActivity login() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        act = game.get();
        waitFor("init", () -> !InitConfigManager.getInstance().getInitConfig().isEmpty());
        LoginManager.getInstance().guestLogin(act, new SDKCallback() {
            public void onFinished(String result) {
            }

            public void onFailure() {
            }
        });
        waitFor("login", () -> UserInformation.getInstance().isLogin());
        idle(0);
        return act;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static FloatView2 ball() {
        return FloatViewManager.getInstance().getFloatView();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V in(View root, String id) {
        return (V) root.findViewById(ResourceMan.getResourceId(root.getContext(), id));
    }

    static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        in(ball().getContentView(), "sdk_float_img_small_logo").dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Taps the ball; the float menu it opens. */
    static FloatDialog tapBall() {
        touch(MotionEvent.ACTION_DOWN, 5, 100);
        touch(MotionEvent.ACTION_UP, 5, 100);
        idle(0);
        return (FloatDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static BaseGameSDKCallback record(final List<String> into) {
        return new BaseGameSDKCallback() {
            public void onSuccess(int type, Bundle data) {
                into.add("ok " + type);
            }

            public void onFailure(int type, String msg) {
                into.add("fail " + type + " " + msg);
            }
        };
    }

    /** What the page gets from calling name(json) through the DWebView bridge. */
    static String js(WebView page, String name, String json) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, name, json);
    }
}
