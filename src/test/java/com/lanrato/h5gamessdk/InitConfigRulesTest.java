/*
 * Checks how InitConfigManager turns an init config answer into behaviour: which float menu
 * entries show, the real-name page rules, the splash dialog and guest mode. Each test calls
 * initWith, which throws away the manager instance and loads SdkServer with a
 * {"code":1,"data":...} answer wrapping the given JSON. It then runs init on a freshly built
 * activity and waits until the config is non-empty. The assertions then read the derived settings
 * through InitConfigManager, AccountManager or the dialog that was shown.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQSplashView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SdkServer;

/** The init config rules that the float menu, real-name pages, splash and guest login rest on. */
public class InitConfigRulesTest extends SdkTestBase {

    private Activity initWith(String data) throws Exception {
        // The manager is cleared so that the non-empty wait below reflects this call's answer and
        // not a config left from an earlier initWith in the same test.
        setStatic(InitConfigManager.class, "instance", null);
        SdkServer.setInitConfig("{\"code\":1,\"data\":" + data + "}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitConfigManager.getInstance().init(activity);
        waitFor("init config", () -> !InitConfigManager.getInstance().getInitConfig().isEmpty());
        return activity;
    }

    @Test
    public void floatSortGivesMenuIndexesInOrderAndEmptyBbsHidesIt() throws Exception {
        // Only the bbs entry is hidden by its empty sort value. coupon is also empty, yet welfares
        // stay shown, and bbsStatus 1 does not keep bbs visible.
        initWith("{\"floatConfig\":{\"bbsStatus\":1,\"sort\":{\"wx\":\"w\",\"bbs\":\"\",\"coupon\":\"\",\"activity\":\"a\"}}}");
        FloatConfig config = InitConfigManager.getInstance().getFloatConfig();
        // The menu index constants are fixed at 4 to 7, in the order wx, bbs, welfare, activity.
        assertEquals(4, FloatMenuItem.FLOAT_MENU_INDEX_WX);
        assertEquals(5, FloatMenuItem.FLOAT_MENU_INDEX_BBS);
        assertEquals(6, FloatMenuItem.FLOAT_MENU_INDEX_FULI);
        assertEquals(7, FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE);
        assertFalse(config.isFloatShowBBS());
        assertTrue(config.isFloatShowWelfares());
        assertTrue(config.isFloatShowActivity());
    }

    @Test
    public void realnameConfigShowsOnLoginByDefaultAndNeverForAdults() throws Exception {
        // An empty realnameConfig gives the defaults: the page is shown on login but not before
        // paying. showGuest 0 turns guest mode off.
        Activity activity = initWith("{\"realnameConfig\":{},\"guestConfig\":{\"showGuest\":0}}");
        assertFalse(AccountManager.getInstance().isGuestModel());
        assertTrue(InitConfigManager.getInstance().showRealNameAuthDialog(true, null));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The default page is not forced. The extra's default is true here, so the check fails if
        // the extra is missing.
        assertFalse(page.getBooleanExtra("isForce", true));
        assertFalse("no real-name before pay by default", InitConfigManager.getInstance().showRealNameAuthDialog(false, null));
        // Once the user is marked adult, the login prompt no longer appears even under the default
        // rules.
        UserInformation.getInstance().getmUser().setAdult(true);
        assertFalse(InitConfigManager.getInstance().showRealNameAuthDialog(true, null));
    }

    @Test
    public void splashShowsOnlyForOneAndLeavesAfterItsTime() throws Exception {
        initWith("{\"splashConfig\":{\"isShowSplash\":2}}");
        // isShowSplash 2 opens no dialog. getLatestDialog is still null because this is the first
        // dialog of the test.
        assertNull(ShadowDialog.getLatestDialog());
        // showTime 1000 becomes the splash delay. An empty entry in splashMsgs is accepted and
        // gives an empty line.
        initWith("{\"splashConfig\":{\"isShowSplash\":1,\"showTime\":1000,\"splashMsgs\":[\"m1\",\"\"]}}");
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SQSplashView && splash.isShowing());
        // 1100 ms of Robolectric's clock passes the 1000 ms dismiss that show() posted, so the
        // dialog closes.
        idleFor(1100);
        assertFalse(splash.isShowing());
    }
}
