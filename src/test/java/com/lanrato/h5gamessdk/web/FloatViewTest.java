/*
 * Exercises the float ball and its menu through the SDK API. It covers visibility and window token
 * following the game's screens, drag snapping and the saved position, the menu items and the pages
 * they open, the red point, the voucher tip and count, and logout from the menu. Most tests begin
 * with login(), then drive the screen through game and act. ball() and tapBall() act on the
 * current float view, so after destroyFloatView a test must display and idle again before it reads
 * the new ball.
 */
package com.lanrato.h5gamessdk.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.floatview.TextTipsView;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

/** The float ball and its menu, each job as the game meets it. */
public class FloatViewTest extends WebTestBase {

    @Test
    public void ballShowsAfterLoginFollowsTheGameAndGoesOnDestroy() {
        login();
        FloatView2 ball = ball();
        assertTrue(ball.isShowing());
        // Pause hides the ball and resume shows it. hideFloatView and displayFloatView do the same
        // on demand.
        game.pause();
        idle();
        assertFalse(ball.isShowing());
        game.resume();
        idle();
        assertTrue(ball.isShowing());
        SQGamesSDK.getInstance().hideFloatView(act);
        idle();
        assertFalse(ball.isShowing());
        SQGamesSDK.getInstance().displayFloatView(act);
        idle();
        assertTrue(ball.isShowing());

        game.pause(); // the game's second screen comes to the front, and the ball with it
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming a second activity moves the ball onto that activity's window. The check
        // compares the token in the ball's layout params with the second activity's decor window
        // token.
        SQGamesSDK.getInstance().onResume(second);
        idle();
        assertTrue(ball.isShowing());
        assertSame(second.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams()).token);
        // Pausing the second screen and resuming the game moves the ball back to the game's window
        // token.
        SQGamesSDK.getInstance().onPause(second);
        game.resume();
        idle();
        assertSame(act.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams()).token);
        // displayFloatView posts its show. Destroying the view before idle means the posted show
        // must not bring it back, so the ball stays hidden and the manager holds no view.
        SQGamesSDK.getInstance().displayFloatView(act);
        FloatViewManager.getInstance().destroyFloatView(); // before the posted show has run
        idle();
        assertFalse(ball.isShowing());
        assertNull(FloatViewManager.getInstance().getFloatView());
        SQGamesSDK.getInstance().displayFloatView(act);
        idle();
        // A new view was created after the destroy, so ball is read again before the game is torn
        // down.
        ball = ball();
        game.pause().stop().destroy();
        idle();
        assertFalse(ball.isShowing());
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndTheNextBallStartsThere() {
        login();
        // Snapping to the right edge puts x at the screen width minus the ball size.
        int right = FloatViewManager.screenWidth - ball().getFloatSize();
        drag(10, 100, 250, 200); // released right of the middle, 100 lower
        assertArrayEquals(new int[]{right, 100}, ball().getFloatPosition());
        // The side is saved as 2 for right and 1 for left, together with y. A ball created later
        // reads both back and starts at that spot.
        assertEquals(2, ApplicationPrefUtils.getInt(act, "KEY_FLOAT_SIDE", 0));
        assertEquals(100, ApplicationPrefUtils.getInt(act, "KEY_FLOAT_Y", 0));

        FloatViewManager.getInstance().destroyFloatView();
        SQGamesSDK.getInstance().displayFloatView(act);
        idle();
        assertArrayEquals(new int[]{right, 100}, ball().getFloatPosition());
        assertFalse(ball().isFloatLeftShow());
        // This drag ends on the left, so x snaps to 0 and side 1 is saved with the new y of 300.
        drag(20, 20, 60, 320);
        assertArrayEquals(new int[]{0, 300}, ball().getFloatPosition());
        assertEquals(1, ApplicationPrefUtils.getInt(act, "KEY_FLOAT_SIDE", 0));
        assertEquals(300, ApplicationPrefUtils.getInt(act, "KEY_FLOAT_Y", 0));
    }

    @Test
    public void tapOpensMenuWhoseItemsOpenTheirPages() {
        // This floatConfig turns sharing on and lists four sort entries. Together with the fixed
        // items they make the nine menu entries checked below, in that order.
        SdkServer.setInitConfig("{\"code\":1,\"data\":{\"floatConfig\":{\"shareStatus\":1,\"shareQrcode\":\"{base}/files/share.png\","
                + "\"sort\":{\"bbs\":\"{base}/bbs.html\",\"activity\":\"{base}/a.html\",\"coupon\":\"c\",\"wx\":\"w\"}}}}");
        login();
        FloatDialog menu = tapBall();
        assertTrue(menu.isShowing());
        assertEquals(UserInformation.getInstance().getmUser().getShow_account(),
                ((TextView) view(menu.getContentView(), "sdk_float_dialog_text_account_name")).getText().toString());
        GridView grid = view(menu.getContentView(), "sdk_float_dialog_grid_menu");
        // Each entry is a title and a URL fragment separated by a space. For example, "帐号
        // pagetype=1&" needs a page titled 帐号 whose url contains "pagetype=1&".
        String[] expected = {"分享 /files/share.png", "帐号 pagetype=1&", "礼包 pagetype=2&", "公告 pagetype=4&", "客服 pagetype=3&",
                "论坛 pagetype=7&", "活动 pagetype=5&", "优惠券 pagetype=6&", "公众号 pagetype=8&"};
        assertEquals(expected.length, grid.getCount());
        for (int i = 0; i < expected.length; i++) {
            grid.performItemClick(null, i, 0);
            // Every item click starts one page. nextStarted consumes it, so the next iteration
            // reads only its own page.
            Intent page = nextStarted();
            assertEquals(expected[i].split(" ")[0], page.getStringExtra("title"));
            assertTrue(expected[i], page.getStringExtra("url").contains(expected[i].split(" ")[1]));
        }
        idle();
        // The item clicks leave the menu dismissed and the ball shown again.
        assertFalse(menu.isShowing());
        assertTrue(ball().isShowing());
    }

    @Test
    public void shareRedPointStaysUntilActivityOrShareIsOpenedCloseKeepsTheBallAndShareOpensItsPage() {
        login();
        // The ball sits on the left edge, so its red point is the right-hand one.
        View dot = view(ball().getContentView(), "sdk_float_img_redpoint_right"); // ball on the left edge
        assertEquals(View.VISIBLE, dot.getVisibility());
        FloatDialog menu = tapBall();
        GridView grid = view(menu.getContentView(), "sdk_float_dialog_grid_menu");
        FloatMenuItem share = (FloatMenuItem) grid.getItemAtPosition(0);
        assertTrue(share.getMenuTitle(), share.isShowRedPoint());
        // Position 5 is the 活动 item, as the title check shows. Opening it must clear the share
        // item's red point and hide the ball's dot within 1 s.
        grid.performItemClick(null, 5, 0);
        assertEquals("活动", nextStarted().getStringExtra("title"));
        idleFor(1000);
        assertFalse(share.isShowRedPoint());
        assertEquals(View.GONE, dot.getVisibility());

        // The ball and menu are rebuilt here and the point stays cleared, so the cleared state
        // outlives the views.
        FloatViewManager.getInstance().destroyFloatView();
        SQGamesSDK.getInstance().displayFloatView(act);
        idle();
        assertEquals(View.GONE, view(ball().getContentView(), "sdk_float_img_redpoint_right").getVisibility());
        menu = tapBall();
        assertFalse(menu.getMenuList().get(0).isShowRedPoint());
        // Close dismisses only the menu and keeps the ball.
        view(menu.getContentView(), "sdk_float_dialog_btn_close").performClick();
        idle();
        assertFalse(menu.isShowing());
        assertTrue(ball().isShowing());
        ((GridView) view(tapBall().getContentView(), "sdk_float_dialog_grid_menu")).performItemClick(null, 0, 0);
        Intent page = nextStarted(); // the stand-in's own config: 分享 opens its QR page, not the forum
        assertEquals("分享", page.getStringExtra("title"));
        assertEquals(SdkServer.fileUrl("share.png"), page.getStringExtra("url"));
    }

    @Test
    public void voucherTipShowsOnceADayWhenThereAreVouchers() {
        login();
        // With zero vouchers no tip may appear.
        FloatViewManager.getInstance().setTextTipVouchersCount(0);
        idleFor(600);
        assertFalse(latestPopup() instanceof TextTipsView);
        // With 3 vouchers the tip shows with the count and must be gone 2500 ms later.
        FloatViewManager.getInstance().setTextTipVouchersCount(3);
        idleFor(600);
        PopupWindow tip = latestPopup();
        assertTrue(tip instanceof TextTipsView && tip.isShowing());
        assertTrue(((TextView) tip.getContentView()).getText().toString().contains("3张代金券"));
        idleFor(2500);
        assertFalse(tip.isShowing());
        // A second count on the same day shows no tip, but the menu count still updates, to "4张".
        FloatViewManager.getInstance().setTextTipVouchersCount(4);
        idleFor(600);
        assertFalse(tip.isShowing());
        FloatDialog menu = tapBall();
        assertEquals("4张", ((TextView) view(menu.getContentView(), "sdk_float_dialog_tv_vouchers_count")).getText().toString());
        // The vouchers entry in the menu opens the pagetype=6 page.
        view(menu.getContentView(), "sdk_float_dialog_text_vouchers").performClick();
        assertTrue(nextStarted().getStringExtra("url").contains("pagetype=6&"));
    }

    @Test
    public void loginBringsTheUsersUnusedVouchersToTheTipAndTheMenu() throws Exception {
        game = startExampleGame();
        act = game.get();
        SdkServer.giveVouchers("vip001", 3);
        // The server holds 3 vouchers for vip001. Registering logs that user in, and
        // vouchersAnswered(1) waits for the first voucher reply.
        LoginManager.getInstance().register(act, "vip001", "", "", "", "pwd123", finished(new boolean[1]));
        vouchersAnswered(1);
        idleFor(600);
        PopupWindow tip = latestPopup();
        assertTrue(tip instanceof TextTipsView && tip.isShowing());
        assertTrue(((TextView) tip.getContentView()).getText().toString().contains("3张代金券"));
        assertEquals("3张", vouchersInMenu());

        SQGamesSDK.getInstance().sqSDKLogout(act, record(new ArrayList<>()));
        ApplicationPrefUtils.setString(act, "today_first_SQ", ""); // a new day: a tip may show again
        // The guest has no vouchers, so even with the day gate reset no tip may show and the menu
        // reads "0张". This proves the count follows the user now logged in.
        guestLogin(act);
        vouchersAnswered(2);
        idleFor(600);
        assertFalse(latestPopup() instanceof TextTipsView && latestPopup().isShowing());
        assertEquals("0张", vouchersInMenu());
    }

    /**
     * The menu is dismissed and idled so that the next tapBall opens it fresh.
     */
    private static String vouchersInMenu() {
        FloatDialog menu = tapBall();
        String count = ((TextView) view(menu.getContentView(), "sdk_float_dialog_tv_vouchers_count")).getText().toString();
        menu.dismiss();
        idle();
        return count;
    }

    @Test
    public void menuLogoutLogsOutDropsTheBallAndOpensLogin() {
        login();
        List<String> got = new ArrayList<>();
        // The same list records both the logout callback and the back-login listener. The single
        // "ok 1" shows that logging out does not reach the back-login listener.
        CallbackManager.getInstance().setCallback(SQGamesSDKImpl.CALLBACK_LOGOUT, record(got));
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(record(got));
        FloatView2 old = ball();
        view(tapBall().getContentView(), "sdk_float_dialog_btn_logout").performClick();
        idle();
        assertEquals(Arrays.asList("ok 1"), got);
        assertFalse(UserInformation.getInstance().isLogin());
        assertFalse(old.isShowing());
        assertNull(FloatViewManager.getInstance().getFloatView());
        // After the menu logout, the callback under id 4 is the same object as the one under id 2.
        assertEquals(CallbackManager.getInstance().getCallback(4), CallbackManager.getInstance().getCallback(2));
        // The login screen must be the next activity the SDK started.
        startNext(SDKLoginActivity.class);
    }

    private static PopupWindow latestPopup() {
        // The voucher tip is a PopupWindow, so it is found through the application shadow's latest
        // popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
