/*
 * Holds the example game's controller and activity, both null until login() sets them, so every
 * test calls login() first. An @After puts back the statics that the float and web code keep, so
 * one test's config or page calls cannot reach the next.
 */
package com.lanrato.h5gamessdk.web;

import android.game.cqjycqsb.MainActivity;
import android.view.MotionEvent;

import com.lanrato.h5gamessdk.SdkTestBase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.FloatView2;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

/** The example game inited and logged in as a guest through the real LoginManager, plus float/web helpers. */
abstract class WebTestBase extends SdkTestBase {

    /**
     * Kept so that tests can pause and resume the game.
     */
    ActivityController<MainActivity> game;
    MainActivity act;

    @After
    public void resetWebStatics() {
        // Menu indices go back to -1, meaning not sorted, the referer to empty and the voucher
        // count to 0.
        FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = FloatMenuItem.FLOAT_MENU_INDEX_BBS = FloatMenuItem.FLOAT_MENU_INDEX_FULI
                = FloatMenuItem.FLOAT_MENU_INDEX_WX = FloatMenuItem.FLOAT_MENU_INDEX_SHARE = -1;
        WebViewActivity.configReferer = "";
        FloatView2.vouchersCount = 0;
    }

    MainActivity login() {
        game = startExampleGame();
        act = game.get();
        guestLogin(act);
        // Waits for the one voucher answer this login asks for, so that answer is in before the
        // test goes on.
        vouchersAnswered(1);
        return act;
    }

    /** Runs the main looper until n voucher count answers have reached the SDK (each login asks once). */
    static void vouchersAnswered(int n) {
        waitFor("voucher count", () -> logs("LoginManager", "vouchers result").size() >= n);
    }

    /**
     * One move step: down at the start point, then move and up at the end point.
     */
    static void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }
}
