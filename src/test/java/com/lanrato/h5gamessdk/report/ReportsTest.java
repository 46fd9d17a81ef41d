/*
 * Runs report paths end to end through the example game and checks what SdkServer receives. It
 * covers role info per data type, the startup report's first-launch flag, online time at the
 * server frequency, the push token and heartbeat, GDT register once per uid, and the jrtt register
 * events. waitFor polls because reports go out asynchronously, while idleFor moves the scheduler
 * clock to fire timed work.
 */
package com.lanrato.h5gamessdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.game.cqjycqsb.MainActivity;
import android.os.Bundle;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

public class ReportsTest extends GameFlowBase {

    @Test
    public void roleInfoGoesToTheUrlOfItsTypeAndToJrtt() {
        MainActivity act = startGame();
        guestLogin(act);
        // The loop sends every data type from PRE_ENTER_GAME to ROLE_UPDATE. The roleId carries
        // the type so that each request can be matched to the type that sent it.
        for (int type = IGameSDK.DATA_TYPE_PRE_ENTER_GAME; type <= IGameSDK.DATA_TYPE_ROLE_UPDATE; type++) {
            Bundle role = new Bundle();
            role.putInt(IGameSDK.DATATYPE, type);
            role.putString(IGameSDK.SERVERID, "s9");
            role.putString(IGameSDK.ROLEID, "r" + type);
            role.putString(IGameSDK.ROLELEVEL, "7");
            SQGamesSDK.getInstance().sqSDKReportRoleInfo(act, role);
        }
        // Only the first four types have a report URL checked here. Index i is paired with roleId
        // "r" + (1000 + i) below, so the test expects the types to start at 1000 and run in this
        // order.
        String[] urls = {"DATA_REPORT_PRE_ENTER_GAME_SERVER", "DATA_REPORT_ENTER_GAME_SERVER",
                "DATA_REPORT_CREATE_ROLE", "DATA_REPORT_ENTER_GAME"};
        for (int i = 0; i < urls.length; i++) {
            // The copy into url gives the lambda below an effectively final local to capture.
            String url = urls[i];
            waitFor(url, () -> SdkServer.lastRequest(url) != null);
            Map<String, String> p = SdkServer.lastRequest(url).params;
            assertEquals("r" + (1000 + i), p.get("roleId"));
            assertEquals("s9", p.get("serverId"));
            assertEquals(UserInformation.getInstance().getmUser().getLogin_account(), p.get("login_account"));
            // The app_pst sent with the report must equal the value stored in preferences.
            assertEquals(ApplicationPrefUtils.getString(act, "app_pst", ""), p.get("app_pst"));
        }
        // All five types, ROLE_UPDATE included, reach jrtt. The last event must carry type 1004,
        // role r1004 and level 7.
        List<String> events = logs("AppLogNewUtils", "onEventV3 game_data_");
        assertEquals(5, events.size());
        assertTrue(events.get(4), events.get(4).startsWith("onEventV3 game_data_1004 ")
                && events.get(4).contains("\"gamerole_id\":\"r1004\"") && events.get(4).contains("\"level\":\"7\""));
    }

    @Test
    public void startupReportMarksOnlyTheFirstLaunch() throws Exception {
        // Times are in whole seconds, so ACTIVATION_TIME must fall between this value and the time
        // of the check.
        long before = System.currentTimeMillis() / 1000;
        MainActivity act = startGame();
        waitFor("startup report", () -> count("FIRST_REPORT_V2") == 1);
        Map<String, String> first = SdkServer.lastRequest("FIRST_REPORT_V2").params;
        assertEquals("startup", first.get("ACTION"));
        assertEquals("1", first.get("IS_FIRSTLAUNCH"));
        long launched = Long.parseLong(first.get("ACTIVATION_TIME"));
        assertTrue(launched >= before && launched <= System.currentTimeMillis() / 1000);

        // The sleep moves the clock into a new second, so an equal ACTIVATION_TIME later proves
        // the first launch time was kept rather than recomputed.
        Thread.sleep(1100); // a later launch, in a later second
        // Calling init again stands for a later launch without restarting the game. It must send
        // IS_FIRSTLAUNCH "0".
        SDKTrackerManager.getInstance(act).init();
        waitFor("second startup report", () -> count("FIRST_REPORT_V2") == 2);
        Map<String, String> later = SdkServer.lastRequest("FIRST_REPORT_V2").params;
        assertEquals("0", later.get("IS_FIRSTLAUNCH"));
        assertEquals(String.valueOf(launched), later.get("ACTIVATION_TIME"));
    }

    @Test
    public void onlineTimeIsReportedAtTheServerFrequencyExceptWhilePaused() throws Exception {
        // With frequency 5, one report must arrive after 5 s of clock, and it must carry
        // online_time "5".
        SdkServer.setOnlineFrequency(5);
        MainActivity act = startGame();
        waitFor("frequency answer", () -> !logs("DataReportManager", "frequency result").isEmpty());
        guestLogin(act);
        idleFor(5000);
        waitFor("online report", () -> count("URL_TIME_ONLINE_INIT") == 1);
        assertEquals("5", SdkServer.lastRequest("URL_TIME_ONLINE_INIT").params.get("online_time"));

        game.pause();
        // Six periods pass while the game is paused and the count must stay at 1. After resume, 5
        // s more gives the second report.
        idleFor(30000);
        Thread.sleep(300);
        assertEquals(1, count("URL_TIME_ONLINE_INIT"));
        game.resume();
        idleFor(5000);
        waitFor("online report after resume", () -> count("URL_TIME_ONLINE_INIT") == 2);
    }

    @Test
    public void pushTokenIsReportedAndHeartbeatRepeatsAtTheConfiguredInterval() throws Exception {
        // As UmengPushManager does on the first device token (Umeng push is off: its keys are empty).
        Context app = RuntimeEnvironment.getApplication().getApplicationContext();
        // reportPushDeviceInfo sends the token. startPushPing sends the first heartbeat right away
        // and then repeats it.
        DataReportManager.getInstance().reportPushDeviceInfo(app, "tok-1", "", "");
        DataReportManager.getInstance().startPushPing(app, "tok-1");
        idle();
        waitFor("token and first heartbeat", () -> count("PUSH_REPORT_DEVICE_TOKEN") == 1 && count("PUSH_HEART_BEAT") == 1);
        assertEquals("tok-1", SdkServer.lastRequest("PUSH_REPORT_DEVICE_TOKEN").params.get("device_token"));
        idleFor(60000); // SDK_CONFIG_PUSH_TIME_INTERVAL in game.cfg
        // After one interval exactly one more heartbeat must arrive. The sleep then rules out
        // extra heartbeats.
        waitFor("second heartbeat", () -> count("PUSH_HEART_BEAT") == 2);
        Thread.sleep(300);
        assertEquals(2, count("PUSH_HEART_BEAT"));
        assertEquals("tok-1", SdkServer.lastRequest("PUSH_HEART_BEAT").params.get("device_token"));
    }

    @Test
    public void gdtRegisterIsReportedOncePerUid() {
        MainActivity act = startGame();
        // The sequence is a guest login, an auto login, then a second guest login. Only the two
        // guest uids are registered, so the auto login in between adds none.
        String uid = guestLogin(act);
        autoLogin(act);
        String uid2 = guestLogin(act);
        List<String> registers = logs("GDTAction", "logAction REGISTER");
        assertEquals(2, registers.size());
        assertTrue(registers.get(0).contains("\"outer_action_id\":\"" + uid + "\""));
        assertTrue(registers.get(1).contains("\"outer_action_id\":\"" + uid2 + "\""));
    }

    @Test
    public void jrttGetsTheRegisterAndTheUid() {
        MainActivity act = startGame();
        // TeaAgent must have been inited exactly once by the game's startup.
        assertEquals(1, logs("TeaAgent", "init ").size());
        boolean[] done = {false};
        // This is an account registration with a password. The finished callback sets done[0] once
        // it completes.
        LoginManager.getInstance().register(act, "player01", "", "", "", "pw123456", finished(done));
        waitFor("register", () -> done[0]);
        assertEquals(1, logs("EventUtils", "register method:account success:true").size());
        assertEquals(1, logs("TeaAgent", "setUserUniqueID " + UserInformation.getInstance().getmUser().getUid()).size());
    }

    /**
     * Blocks until the auto login's callback has run, so the calls that follow see its result.
     */
    private static void autoLogin(Activity act) {
        boolean[] done = {false};
        LoginManager.getInstance().autoLogin(act, finished(done));
        waitFor("auto login", () -> done[0]);
    }
}
