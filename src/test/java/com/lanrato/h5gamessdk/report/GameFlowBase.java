package com.lanrato.h5gamessdk.report;

import android.game.cqjycqsb.MainActivity;

import com.lanrato.h5gamessdk.SdkTestBase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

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

    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) found.add(item.msg);
        }
        return found;
    }
}
