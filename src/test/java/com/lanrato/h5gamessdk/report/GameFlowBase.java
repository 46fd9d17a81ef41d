/*
 * Keeps the started game's controller in game so that tests can drive its lifecycle later. count
 * reports how many requests SdkServer received for a URL field.
 */
package com.lanrato.h5gamessdk.report;

import android.game.cqjycqsb.MainActivity;

import com.lanrato.h5gamessdk.SdkTestBase;

import org.robolectric.android.controller.ActivityController;

/** The example game started and inited against the stand-in, plus what the tests of this package share. */
abstract class GameFlowBase extends SdkTestBase {

    ActivityController<MainActivity> game;

    MainActivity startGame() {
        game = startExampleGame();
        return game.get();
    }

    static int count(String urlField) {
        return requests(urlField).size();
    }
}
