/*
 * Drives the account flows of the example game and checks that each one ends in the same
 * logged-out state. Logout is reached through the SDK call, through a web page's JS bridge and
 * through the float menu, and the exit dialog is checked as well. Callbacks go into lists through
 * record, so both the count and the order of callback lines are asserted exactly.
 */
package com.lanrato.h5gamessdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.game.cqjycqsb.MainActivity;
import android.widget.PopupWindow;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountFlowTest extends GameFlowBase {

    /**
     * Logged out means all four hold together: the login flag is false, the uid is null, the
     * "app_pst" preference is empty and no float view remains. The default "x" makes a missing
     * preference fail the check, while an emptied one passes.
     */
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
        idle();
        assertTrue(floatShown());
        List<String> logout = new ArrayList<>();
        // The call registers the callback and logs out. "ok 1" is the single success line it must
        // record.
        SQGamesSDK.getInstance().sqSDKLogout(act, record(logout));
        idle();
        assertEquals(Arrays.asList("ok 1"), logout);
        assertLoggedOut(act);
    }

    @Test
    public void jsChangeAccountLogsOutAndClosesItsPage() throws Exception {
        MainActivity act = startGame();
        List<String> logout = new ArrayList<>();
        // The call is made before login only to register the callback, but it already fires once.
        // That gives the first "ok 1" expected below, and the change of account gives the second.
        SQGamesSDK.getInstance().sqSDKLogout(act, record(logout)); // the game's logout callback
        guestLogin(act);
        SQGamesSDK.getInstance().sqLoadUrl(act, "http://127.0.0.1/page.html", "page", null);
        WebViewActivity page = startNext(WebViewActivity.class);
        // sdkChangeAccount goes through the page's JS bridge with an empty JSON argument. It must
        // log out and also finish the page that called it.
        js(view(page, "sq_h5_sdk_webview"), "sdkChangeAccount", "{}");
        idle();
        assertEquals(Arrays.asList("ok 1", "ok 1"), logout);
        assertTrue(page.isFinishing());
        assertLoggedOut(act);
    }

    @Test
    public void floatMenuLogoutReopensLoginWhoseLoginGoesToBackLoginListener() throws Exception {
        MainActivity act = startGame();
        List<String> backLogin = new ArrayList<>();
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(record(backLogin));
        List<String> logout = new ArrayList<>();
        // As in the previous test, registering the callback here already records the first "ok 1",
        // and the menu logout records the second.
        SQGamesSDK.getInstance().sqSDKLogout(act, record(logout));
        guestLogin(act);
        idle();
        PopupWindow menu = tapBall();
        assertTrue(menu.isShowing());
        view(menu.getContentView(), "sdk_float_dialog_btn_logout").performClick();
        idle();
        assertLoggedOut(act);
        assertEquals(Arrays.asList("ok 1", "ok 1"), logout);

        // The menu logout starts the login screen. A login made there is reported to the
        // back-login listener as "ok 10000" rather than to the logout callback, and it finishes
        // that screen.
        SDKLoginActivity login = startNext(SDKLoginActivity.class);
        String uid = guestLogin(login);
        assertEquals(Arrays.asList("ok 10000"), backLogin);
        assertTrue(login.isFinishing());
        assertEquals(uid, UserInformation.getInstance().getmUser().getUid());
    }

    @Test
    public void exitDialogConfirmsOrCancelsAndBringsTheBallBack() {
        MainActivity act = startGame();
        guestLogin(act);
        List<String> exit = new ArrayList<>();
        // Each round opens a new exit dialog. The ball must hide while the dialog shows and return
        // after either button.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            SQGamesSDK.getInstance().sqSDKExit(act, record(exit));
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(floatShown());
            dialog.getButton(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertTrue(floatShown());
        }
        // Entries follow the loop's button order, so BUTTON_NEGATIVE records "ok 1" and
        // BUTTON_POSITIVE records "fail 0 cancel".
        assertEquals(Arrays.asList("ok 1", "fail 0 cancel"), exit);
    }
}
