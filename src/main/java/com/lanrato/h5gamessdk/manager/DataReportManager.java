/*
 * Sends periodic and one-off reports to the server: an online-time report repeated at a
 * server-given frequency, a push heartbeat repeated at a configured interval, push device tokens
 * and role events. Both repeating tasks are Runnables that post themselves again on a main-looper
 * Handler, so they run on the main thread and stop only when removed from it. getFrequencyOnline
 * must run first for online reports, since it stores the application Context and the frequency
 * that startOnlineTimer needs; setGamePause then stops and restarts that loop. Every request goes
 * through post, with account and token taken from preferences by userArgs.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import org.json.JSONObject;

/**
 * 在线时长、推送 token/心跳、角色信息上报。定时任务跑在主线程 Handler 上。
 */
public class DataReportManager {

    private static final String TAG = "DataReportManager";
    /** 心跳间隔默认值（秒），game.cfg 的 SDK_CONFIG_PUSH_TIME_INTERVAL 可改 */
    private static final long DEFAULT_PUSH_INTERVAL = 300;

    private static DataReportManager instance;

    public static synchronized DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so both repeating tasks run on the main thread whatever thread
     * scheduled them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private boolean isGamePause = false;
    /**
     * Guards against posting onlineTask twice; it is set when the loop is scheduled and cleared
     * only when a pause removes it.
     */
    private boolean isOnlineRunning = false;
    /** 在线上报间隔（秒），URL_FREQUENCY_INIT 返回前为 0，不上报 */
    private int onlineFrequency = 0;

    /**
     * Reports, then reschedules itself with the current frequency, so a changed frequency takes
     * effect at the next cycle; a frequency of 60 gives 60000 ms between reports.
     */
    private final Runnable onlineTask = new Runnable() {
        @Override
        public void run() {
            reportOnline();
            handler.postDelayed(this, onlineFrequency * 1000L);
        }
    };

    private Runnable pushPingTask;

    private DataReportManager() {
    }

    /** 游戏暂停时停止在线计时，恢复时继续 */
    public void setGamePause(boolean paused) {
        // The flag is stored before starting so startOnlineTimer sees the resumed state; on pause
        // the callbacks are removed and the running flag cleared so a later resume may post again.
        isGamePause = paused;
        if (paused) {
            handler.removeCallbacks(onlineTask);
            isOnlineRunning = false;
        } else {
            startOnlineTimer();
        }
    }

    /** Answer: {"code":1,"data":{"frequency":60}} (seconds) */
    public void getFrequencyOnline(Context ctx) {
        // Kept as the application Context because the online loop outlives any Activity and
        // reportOnline uses it.
        mContext = ctx.getApplicationContext();
        post(ctx, "URL_FREQUENCY_INIT", new Bundle(), new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                Logger.printDebugLog(TAG, "frequency result:" + obj);
                if (obj.optInt("code") != 1) {
                    return;
                }
                // A frequency of 0 or a missing one keeps startOnlineTimer from scheduling
                // anything.
                onlineFrequency = obj.optJSONObject("data").optInt("frequency", 0);
                // If the loop is already running this call does nothing, and the new frequency is
                // picked up only when onlineTask reschedules.
                startOnlineTimer();
            }

            @Override
            public void callbackError(String error) {
                Logger.printErrorLog(TAG, "frequency error:" + error);
            }
        });
    }

    private void startOnlineTimer() {
        // Any of these stops scheduling: paused, already scheduled, or no positive frequency yet.
        // The first report comes one full interval after start, not at once.
        if (isGamePause || isOnlineRunning || onlineFrequency <= 0) {
            return;
        }
        isOnlineRunning = true;
        handler.postDelayed(onlineTask, onlineFrequency * 1000L);
    }

    private void reportOnline() {
        // Ticks while logged out send nothing but the loop keeps running, so reports begin once
        // UserInformation marks a login.
        if (!UserInformation.getInstance().isLogin()) {
            return;
        }
        Bundle args = userArgs(mContext);
        // online_time is the interval itself in seconds, such as 60, so each report stands for one
        // period.
        args.putString("online_time", String.valueOf(onlineFrequency));
        post(mContext, "URL_TIME_ONLINE_INIT", args, logCallback("online"));
    }

    public void reportPushDeviceInfo(Context ctx, String deviceToken, String uid, String account) {
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.DEVICE_TOKEN, deviceToken);
        args.putString("uid", uid);
        args.putString(HttpRequestEntity.LOGIN_ACCOUNT, account);
        post(ctx, "PUSH_REPORT_DEVICE_TOKEN", args, logCallback("push token"));
    }

    /** 立即上报一次心跳，之后按间隔重复 */
    public void startPushPing(Context ctx, final String deviceToken) {
        final Context context = ctx.getApplicationContext();
        String interval = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME)
                .getProperty(IGameSDK.CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL, "");
        // The config value is in seconds, so "120" gives 120000 ms; an empty or non-digit value
        // such as "2m" falls back to 300 seconds, which is 300000 ms.
        final long intervalMs = 1000L * (!TextUtils.isEmpty(interval) && TextUtils.isDigitsOnly(interval)
                ? Long.parseLong(interval) : DEFAULT_PUSH_INTERVAL);
        // Removing the old task first keeps only one heartbeat loop alive when startPushPing is
        // called again, for example with a new token.
        if (pushPingTask != null) {
            handler.removeCallbacks(pushPingTask);
        }
        pushPingTask = new Runnable() {
            @Override
            public void run() {
                Bundle args = userArgs(context);
                args.putString(HttpRequestEntity.DEVICE_TOKEN, deviceToken);
                post(context, "PUSH_HEART_BEAT", args, logCallback("push heartbeat"));
                handler.postDelayed(this, intervalMs);
            }
        };
        // Posting without delay sends the first heartbeat at once; later ones follow intervalMs
        // apart.
        handler.post(pushPingTask);
    }

    /** 按 IGameSDK.DATATYPE 选择上报地址，其它类型不上报 */
    public void reportRoleInfo(Context ctx, Bundle bundle) {
        String urlField;
        // getInt returns 0 when DATATYPE is absent; that value, like any value not listed, is
        // logged and dropped unless it equals one of the listed constants.
        switch (bundle.getInt(IGameSDK.DATATYPE)) {
            case IGameSDK.DATA_TYPE_PRE_ENTER_GAME:
                urlField = "DATA_REPORT_PRE_ENTER_GAME_SERVER";
                break;
            case IGameSDK.DATA_TYPE_SERVER_INFO:
                urlField = "DATA_REPORT_ENTER_GAME_SERVER";
                break;
            case IGameSDK.DATA_TYPE_CREATE_ROLE:
                urlField = "DATA_REPORT_CREATE_ROLE";
                break;
            case IGameSDK.DATA_TYPE_ENTER_GAME:
                urlField = "DATA_REPORT_ENTER_GAME";
                break;
            default:
                Logger.printLog(TAG, "reportRoleInfo ignore dataType:" + bundle.getInt(IGameSDK.DATATYPE));
                return;
        }
        Bundle args = userArgs(ctx);
        // putAll after userArgs lets the caller's keys replace the login account and token, and
        // sends the DATATYPE entry along with the rest.
        args.putAll(bundle);
        post(ctx, urlField, args, logCallback(urlField));
    }

    /** 当前登录账号和 token (LoginManager's voucher request sends them too) */
    static Bundle userArgs(Context ctx) {
        // Reads the account and token that LoginManager.onLoginSuccess saves; before any login
        // both are empty strings.
        Bundle args = new Bundle();
        args.putString(HttpRequestEntity.LOGIN_ACCOUNT, ApplicationPrefUtils.getString(ctx, "login_account", ""));
        args.putString(HttpRequestEntity.APP_PST, ApplicationPrefUtils.getString(ctx, "app_pst", ""));
        return args;
    }

    private void post(Context ctx, String urlField, Bundle args, DataCallback<JSONObject> callback) {
        // The last RequestModel argument is false, the value LoginManager passes as showProgress
        // for its background requests.
        DoRequestUtils.doRequest(ctx, callback, new RequestModel(UrlManager.getInstance().getUrlByName(urlField),
                ctx, new HttpRequestEntity(args), false));
    }

    /**
     * Shared callback that only logs; the results of these reports never change any state here.
     */
    private DataCallback<JSONObject> logCallback(final String what) {
        return new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                Logger.printDebugLog(TAG, what + " report:" + obj);
            }

            @Override
            public void callbackError(String error) {
                Logger.printErrorLog(TAG, what + " report error:" + error);
            }
        };
    }
}
