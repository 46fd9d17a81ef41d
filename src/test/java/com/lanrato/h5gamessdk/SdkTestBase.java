/*
 * Base class for the SDK tests. Before each test it resets SdkServer and makes UrlManager read its
 * URLs from stubserver.LocalConstant. After each test it stops PayManager's timer, clears static
 * leftovers and sets the instance field of every listed singleton to null, so the next getInstance
 * builds a new object. The helpers drive the main looper (idle, idleFor, waitFor) and start the
 * activity the SDK asked for. Others find views by resource name, run a guest login, record
 * callbacks, filter server requests and logs, tap the float ball and call a page's JS bridge by
 * reflection.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.game.cqjycqsb.MainActivity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.GDTReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.SdkServer;

/**
 * Points the SDK at the stand-in server and gives every test fresh SDK singletons, as a new
 * process would (Robolectric keeps static state between the tests of one class).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Every class listed here must declare a static field named exactly instance. Otherwise
     * setStatic throws NoSuchFieldException and the teardown fails.
     */
    private static final Class<?>[] SINGLETONS = {SQGamesSDK.class, UrlManager.class, InitConfigManager.class,
            PayManager.class, AccountManager.class, UserInformation.class, CallbackManager.class,
            FloatViewManager.class, SDKFragmentManager.class, LoginManager.class, DataReportManager.class,
            SDKTrackerManager.class, ThirdDataReportManager.class, GDTReportManager.class, ThirdLoginManager.class};

    @Before
    public void pointSdkAtStandInServer() throws Exception {
        SdkServer.reset();
        // Clearing mClazz drops any URL class that an earlier test left before the new class name
        // is set.
        setStatic(UrlManager.class, "mClazz", null);
        UrlManager.getInstance().setUrlClazzName("stubserver.LocalConstant");
    }

    @After
    public void resetSdk() throws Exception {
        // The timer is paused before the singletons are set to null, while PayManager.getInstance
        // still returns the instance that owns the timer.
        PayManager.getInstance().pauseTimerTask();
        ((List<?>) getStatic(PayManager.class, "listPayInfo")).clear();
        FloatViewManager.webviewDialog = null;
        // With lastClickTime reset to 0, a click from the previous test can't count against the
        // first click of the next one.
        setStatic(SDKUtil.class, "lastClickTime", 0L);
        for (Class<?> singleton : SINGLETONS) {
            setStatic(singleton, "instance", null);
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones. Passing
     * null as the target works only for static fields.
     */
    protected static Object getStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten-second wall-clock limit. Each round idles the looper, checks the condition, then
        // sleeps 20 ms so answers from other threads can arrive. On timeout, fail throws
        // AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms of Robolectric's clock (delayed posts come due). */
    protected static void idleFor(long ms) {
        // Moves the looper's clock forward by ms, so a postDelayed of up to that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each started intent is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The controller of the activity that startNext started last, for a test that has the system destroy it. */
    protected static ActivityController<? extends Activity> lastStarted;

    /** Starts the activity that the SDK last asked for, as the system would. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        // A null intent fails before getComponent is reached. The message shows whatever intent
        // was actually found.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // The activity is built from the SDK's own intent, so its extras arrive. The controller is
        // kept in lastStarted so a test can later pause, stop and destroy the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        lastStarted = controller;
        idle();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String idName) {
        return (V) activity.findViewById(ResourceMan.getResourceId(activity, idName));
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(View root, String idName) {
        return (V) root.findViewById(ResourceMan.getResourceId(root.getContext(), idName));
    }

    /** The example game started (its MainActivity inits the SDK), its init config answered. */
    protected static ActivityController<MainActivity> startExampleGame() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("init config", () -> !InitConfigManager.getInstance().getInitConfig().isEmpty());
        return game;
    }

    /** Guest login through the real LoginManager; returns the uid. */
    protected static String guestLogin(Activity activity) {
        // A one-element array lets the anonymous callback set a flag that waitFor's lambda reads,
        // since lambdas can only capture effectively final locals.
        boolean[] done = {false};
        LoginManager.getInstance().guestLogin(activity, finished(done));
        waitFor("guest login", () -> done[0]);
        // Only onFinished sets done, so a failed guest login shows up as a ten-second timeout in
        // waitFor.
        return UserInformation.getInstance().getmUser().getUid();
    }

    protected static SDKCallback finished(boolean[] done) {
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

    /** A game callback that records "ok type" / "fail type msg" into the list. */
    protected static BaseGameSDKCallback record(List<String> into) {
        return new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int type, Bundle data) {
                // For example, a success with type 1 records "ok 1", and a failure with type 2 and
                // message x records "fail 2 x".
                into.add("ok " + type);
            }

            @Override
            public void onFailure(int type, String msg) {
                into.add("fail " + type + " " + msg);
            }
        };
    }

    /** The stand-in server's requests to the URL of that UrlManager constant. */
    protected static List<SdkServer.Request> requests(String urlField) {
        List<SdkServer.Request> found = new ArrayList<>();
        for (SdkServer.Request request : SdkServer.requests()) {
            // Matches on the request's name, which is the UrlManager field name such as INIT_URL,
            // not on its path.
            if (urlField.equals(request.name)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The messages logged under tag that start with prefix. */
    protected static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) found.add(item.msg);
        }
        return found;
    }

    protected static FloatView2 ball() {
        return FloatViewManager.getInstance().getFloatView();
    }

    protected static boolean floatShown() {
        // Checks for null first, so a test can ask about the ball before it exists without
        // throwing.
        return ball() != null && ball().isShowing();
    }

    protected static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A one-pointer event at (x, y) within the ball's logo view. The down time and the event
        // time are the same uptime.
        view(ball().getContentView(), "sdk_float_img_small_logo").dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the ball; the float menu it opens. */
    protected static FloatDialog tapBall() {
        // DOWN then UP at the same point, with no move in between, counts as a tap. The menu is
        // read back as the last popup window the application has shown.
        touch(MotionEvent.ACTION_DOWN, 5, 100);
        touch(MotionEvent.ACTION_UP, 5, 100);
        idle();
        return (FloatDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Calls a method of the page's JS bridge (DWebView) as the page's script would; returns its answer. */
    protected static String js(WebView page, String method, String json) throws Exception {
        // _dsbridge is the name the bridge object is registered under. Its private call(method,
        // json) is invoked by reflection, and its String result is returned.
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, json);
    }
}
