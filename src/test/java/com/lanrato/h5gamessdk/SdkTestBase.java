package com.lanrato.h5gamessdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.GDTReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

/**
 * Points the SDK at the stand-in server and gives every test fresh SDK singletons, as a new
 * process would (Robolectric keeps static state between the tests of one class).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    private static final Class<?>[] SINGLETONS = {SQGamesSDK.class, UrlManager.class, InitConfigManager.class,
            PayManager.class, AccountManager.class, UserInformation.class, CallbackManager.class,
            FloatViewManager.class, SDKFragmentManager.class, LoginManager.class, DataReportManager.class,
            SDKTrackerManager.class, ThirdDataReportManager.class, GDTReportManager.class, ThirdLoginManager.class};

    @Before
    public void pointSdkAtStandInServer() throws Exception {
        SdkServer.reset();
        setStatic(UrlManager.class, "mClazz", null);
        UrlManager.getInstance().setUrlClazzName("stubserver.LocalConstant");
    }

    @After
    public void resetSdk() throws Exception {
        PayManager.getInstance().pauseTimerTask();
        ((List<?>) getStatic(PayManager.class, "listPayInfo")).clear();
        FloatViewManager.webviewDialog = null;
        setStatic(SDKUtil.class, "lastClickTime", 0L);
        for (Class<?> singleton : SINGLETONS) {
            setStatic(singleton, "instance", null);
        }
    }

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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Starts the activity that the SDK last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String idName) {
        return (V) activity.findViewById(ResourceMan.getResourceId(activity, idName));
    }
}
