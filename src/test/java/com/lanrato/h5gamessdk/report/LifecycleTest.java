/*
 * Walks the game through resume, pause, resume again, destroy and an activity result. Log entries
 * and the float ball's visibility show that each SDK lifecycle call reaches its manager.
 */
package com.lanrato.h5gamessdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.game.cqjycqsb.MainActivity;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;

import org.junit.Test;

public class LifecycleTest extends GameFlowBase {

    @Test
    public void lifecycleCallsReachTheManagersTheyName() {
        MainActivity act = startGame();
        guestLogin(act);
        idle();
        assertEquals(2, logs("GDTAction", "init ").size()); // the application's and onCreate's
        assertEquals(1, logs("TeaAgent", "onResume ").size());
        assertTrue(floatShown());

        game.pause();
        idle();
        assertEquals(1, logs("TeaAgent", "onPause ").size());
        assertFalse(floatShown());
        game.resume();
        idle();
        assertTrue(floatShown());

        // After destroy the float view is dropped altogether, not merely hidden.
        game.pause().stop().destroy();
        idle();
        assertNull(FloatViewManager.getInstance().getFloatView());

        // This call comes after the activity is destroyed. The logged line carries both codes, and
        // RESULT_OK appears in it as -1.
        SQGamesSDK.getInstance().onActivityResult(act, 7, Activity.RESULT_OK, new Intent("x"));
        assertEquals(1, logs("ActivityResultManager", "process requestCode:7,resultCode:-1,").size());
    }
}
