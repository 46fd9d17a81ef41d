/*
 * Starts the example game's MainActivity against SdkServer and checks the first-run path from end
 * to end. It checks that the startup report and the init request go out, the latter with gameId
 * 1000. It also checks that the init notice dialog shows a message containing the expected text,
 * that guest mode is on and that the game's init callback logged success. Finally it checks that
 * the login activity the SDK asks for next opens on its main fragment. The printed lines show what
 * was seen.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.SdkServer;

/**
 * The example game's start: init against the stand-in server, then login. Also the README's start
 * command, which prints what it saw.
 */
public class ExampleGameTest extends SdkTestBase {

    @Test
    public void exampleGameInitsThenOpensLogin() {
        startExampleGame();
        waitFor("startup report", () -> SdkServer.lastRequest("FIRST_REPORT_V2") != null);
        assertEquals("1000", SdkServer.lastRequest("INIT_URL").params.get("gameId"));

        // getLatestDialog returns the dialog opened most recently, so this check relies on the
        // notice being the last dialog opened during init.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SQNoticeDialog && notice.isShowing());
        TextView noticeMsg = notice.findViewById(notice.getContext().getResources()
                .getIdentifier("text_notice_msg", "id", notice.getContext().getPackageName()));
        assertTrue(noticeMsg.getText().toString().contains("欢迎"));
        assertTrue(AccountManager.getInstance().isGuestModel());

        // lastLog keeps the newest matching message under the MainActivity tag. It returns null if
        // the callback never logged anything.
        String initResult = lastLog("init ");
        assertNotNull("init callback", initResult);
        assertTrue(initResult.startsWith("init onSuccess"));

        // startNext fails the test unless the next started intent targets SDKLoginActivity. It
        // then builds that activity from the same intent.
        SDKLoginActivity login = startNext(SDKLoginActivity.class);
        String screen = "";
        // If several fragments are visible, the last one in the list wins. If none is visible,
        // screen stays empty and the assert below fails.
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                screen = fragment.getTag();
            }
        }
        assertEquals("sq_h5_sdk_main_fragment_layout", screen);
        System.out.println("[example] init request: " + SdkServer.lastRequest("INIT_URL").path);
        System.out.println("[example] notice shown: " + noticeMsg.getText());
        System.out.println("[example] init callback: " + initResult);
        System.out.println("[example] open SDK screen: " + login.getClass().getSimpleName() + " / " + screen);
    }

    /**
     * Scans every entry and overwrites found on each match, so the result is the latest matching
     * message.
     */
    private static String lastLog(String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }
}
