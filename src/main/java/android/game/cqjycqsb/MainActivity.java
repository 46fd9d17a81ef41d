/*
 * A host game Activity that drives the SQGamesSDK singleton. In onCreate it first passes the
 * Activity to the SDK and then starts init. Login is requested only from the init success
 * callback, so it can never start before init has reported success. Every later lifecycle callback
 * and every activity result is passed on after the matching super call, with this Activity as the
 * argument. Both callbacks only log what they receive.
 */
package android.game.cqjycqsb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;

/**
 * Example game activity: the host game's part only. Starts the SDK, logs in once init succeeds,
 * and forwards its lifecycle to the SDK.
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * Kept as a field so that each login request made from the init callback reuses one listener.
     * It only logs the result type and its Bundle or message.
     */
    private final BaseGameSDKCallback loginCallback = new BaseGameSDKCallback() {
        @Override
        public void onSuccess(int type, Bundle data) {
            Log.i(TAG, "login onSuccess: " + type + " " + data);
        }

        @Override
        public void onFailure(int type, String msg) {
            Log.i(TAG, "login onFailure: " + type + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK receives the Activity before sqSDKInit is called. The init callbacks then run
        // whenever the SDK reports back.
        SQGamesSDK.getInstance().onCreate(this);
        SQGamesSDK.getInstance().sqSDKInit(this, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int type, Bundle data) {
                Log.i(TAG, "init onSuccess: " + type + " " + data);
                // MainActivity.this is needed here, because a plain this would be the anonymous
                // callback and not an Activity.
                SQGamesSDK.getInstance().sqSDKLogin(MainActivity.this, loginCallback);
            }

            @Override
            public void onFailure(int type, String msg) {
                // After an init failure, login is never requested and nothing here retries.
                Log.i(TAG, "init onFailure: " + type + " " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SQGamesSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SQGamesSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that reaches this Activity is passed on with its codes unchanged, whichever
        // request started it.
        SQGamesSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
