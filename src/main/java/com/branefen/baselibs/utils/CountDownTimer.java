/*
 * A self-reposting Runnable on the main Handler computes the time left from a stop time fixed in
 * start(). Each run either ends with onFinish or calls onTick and reposts itself. The end time
 * stays fixed however late a tick runs, because the time left is recomputed from the clock on
 * every run.
 */
package com.branefen.baselibs.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick(millisLeft) right after start() and then every
 * interval, onFinish() when the time is up. cancel() stops it.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes.
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left);
            // The last delay is cut to the time left. With 10000 ms and an interval of 3000, ticks
            // see about 10000, 7000, 4000 and 1000, and onFinish follows 1000 ms later.
            mHandler.postDelayed(this, Math.min(left, mInterval));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
    }

    public void start() {
        // Removing pending runs first makes start() a restart: calling it twice leaves a single
        // chain, not two.
        mHandler.removeCallbacks(mTick);
        mStopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
    }

    public void cancel() {
        // Once cancelled, neither onTick nor onFinish runs again until start() is called.
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
