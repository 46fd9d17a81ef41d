/*
 * Checks rules inside the report managers by calling the managers directly instead of going
 * through the full game. It covers the online timer's gating by pause and login, GDT register
 * deduplication by whole uid, and the jrtt purchase amount conversion. Effects are read from
 * SdkServer request counts and from log lines.
 */
package com.lanrato.h5gamessdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.GDTReportManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

public class ReportRulesTest extends GameFlowBase {

    /**
     * This asserts a count at one moment rather than waiting for it to be reached, so it only
     * holds after the sleep has given stray requests time to arrive.
     */
    private static void assertOnlineReports(int expected) throws InterruptedException {
        Thread.sleep(300); // a report sent by mistake would have reached the stand-in by now
        assertEquals(expected, count("URL_TIME_ONLINE_INIT"));
    }

    @Test
    public void onlineTimerWaitsForResumeRunsOnceAndSkipsLoggedOutUsers() throws Exception {
        SdkServer.setOnlineFrequency(4);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SQGamesSDK.getInstance().setContext(act);
        guestLogin(act);
        DataReportManager reports = DataReportManager.getInstance();
        // The manager is paused before the frequency answer arrives, so 20 s of clock, which is
        // five 4 s periods, must produce no report.
        reports.setGamePause(true);
        reports.getFrequencyOnline(act);
        waitFor("frequency answer", () -> !logs("DataReportManager", "frequency result").isEmpty());
        idleFor(20000);
        assertOnlineReports(0);

        // Unpausing twice must still start only one timer, giving exactly one report after 4 s.
        reports.setGamePause(false);
        reports.setGamePause(false);
        idleFor(4000);
        waitFor("online report", () -> count("URL_TIME_ONLINE_INIT") == 1);
        assertOnlineReports(1);

        // Once the user is logged out, two more periods (8 s) must add nothing.
        UserInformation.getInstance().setLogin(false);
        idleFor(8000);
        assertOnlineReports(1);
    }

    @Test
    public void gdtRegisterMatchesWholeUids() {
        Context app = RuntimeEnvironment.getApplication();
        // "100011" is new. "10001" is also new, because it is only a prefix of the first uid and
        // must not match it. The repeated uids are skipped, "1" is new and null is skipped. That
        // makes three registers.
        for (String uid : new String[]{"100011", "10001", "100011", "10001", "1", null}) {
            GDTReportManager.getInstance().reportGDTRegisterData(app, uid);
        }
        List<String> registers = logs("GDTAction", "logAction REGISTER");
        assertEquals(3, registers.size());
        assertTrue(registers.get(1).endsWith("{\"outer_action_id\":\"10001\"}"));
        assertTrue(registers.get(2).endsWith("{\"outer_action_id\":\"1\"}"));
    }

    @Test
    public void jrttPurchaseIsCutToWholeMoneyAndDefaultsToOne() {
        ThirdDataReportManager jrtt = ThirdDataReportManager.getInstance(RuntimeEnvironment.getApplication());
        // Before init, reportPurchase returns false and no purchase event is logged.
        assertFalse(jrtt.reportPurchase("6")); // not inited: jrtt off
        jrtt.init();
        // Amounts are cut toward zero: "12.9" becomes 12 and "-3.5" becomes -3. Unparsable text
        // and null fall back to 1.
        for (String money : new String[]{"12.9", "-3.5", "abc", null}) {
            assertTrue(jrtt.reportPurchase(money));
        }
        List<String> amounts = new ArrayList<>();
        for (String log : logs("EventUtils", "purchase ")) {
            // Adding 8 skips the eight characters of " amount:" and keeps only the number.
            amounts.add(log.substring(log.lastIndexOf(" amount:") + 8));
        }
        assertEquals(Arrays.asList("12", "-3", "1", "1"), amounts);
    }
}
