package com.lanrato.h5gamessdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.game.cqjycqsb.MainActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountFlowTest extends GameFlowBase {

    private void assertLoggedOut(Activity act) {
        assertFalse(UserInformation.getInstance().isLogin());
        assertNull(UserInformation.getInstance().getmUser().getUid());
        assertEquals("", ApplicationPrefUtils.getString(act, "app_pst", "x"));
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void logoutClearsUserTokenAndBallAndCallsBack() {
        MainActivity act = startGame();
        guestLogin(act);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatShown());
        Calls logout = new Calls();
        SQGamesSDK.getInstance().sqSDKLogout(act, logout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ok 1"), logout.got);
        assertLoggedOut(act);
    }

    @Test
    public void jsChangeAccountLogsOutAndClosesItsPage() throws Exception {
        MainActivity act = startGame();
        Calls logout = new Calls();
        SQGamesSDK.getInstance().sqSDKLogout(act, logout); // the game's logout callback
        guestLogin(act);
        SQGamesSDK.getInstance().sqLoadUrl(act, "http://127.0.0.1/page.html", "page", null);
        WebViewActivity page = startNext(WebViewActivity.class);
        jsCall(page, "sdkChangeAccount", "{}");
        assertEquals(Arrays.asList("ok 1", "ok 1"), logout.got);
        assertTrue(page.isFinishing());
        assertLoggedOut(act);
    }

    @Test
    public void floatMenuLogoutReopensLoginWhoseLoginGoesToBackLoginListener() throws Exception {
        MainActivity act = startGame();
        Calls backLogin = new Calls();
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(backLogin);
        Calls logout = new Calls();
        SQGamesSDK.getInstance().sqSDKLogout(act, logout);
        guestLogin(act);
        shadowOf(Looper.getMainLooper()).idle();
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        View logo = ball.getContentView().findViewById(ResourceMan.getResourceId(act, "sdk_float_img_small_logo"));
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Field menuField = FloatView2.class.getDeclaredField("floatDialog");
        menuField.setAccessible(true);
        PopupWindow menu = (PopupWindow) menuField.get(ball);
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(ResourceMan.getResourceId(act, "sdk_float_dialog_btn_logout")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOut(act);
        assertEquals(Arrays.asList("ok 1", "ok 1"), logout.got);

        SDKLoginActivity login = startNext(SDKLoginActivity.class);
        String uid = guestLogin(login);
        assertEquals(Arrays.asList("ok 10000"), backLogin.got);
        assertTrue(login.isFinishing());
        assertEquals(uid, UserInformation.getInstance().getmUser().getUid());
    }

    @Test
    public void exitDialogConfirmsOrCancelsAndBringsTheBallBack() {
        MainActivity act = startGame();
        guestLogin(act);
        Calls exit = new Calls();
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            SQGamesSDK.getInstance().sqSDKExit(act, exit);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(floatShown());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertTrue(floatShown());
        }
        assertEquals(Arrays.asList("ok 1", "fail 0 cancel"), exit.got);
    }
}
