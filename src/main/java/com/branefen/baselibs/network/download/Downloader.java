/*
 * Stores a URL, version, type and listener that are read when down() runs. For type 1, down()
 * starts a thread that streams the response into a file named from the package name and version.
 * That thread posts start, throttled progress, and then complete or error to the main thread, and
 * on completion it launches the installer for the file. Any other type opens the URL with
 * ACTION_VIEW instead and makes no listener calls. All calls pass through one main-looper Handler,
 * so they arrive in the order they were posted.
 */
package com.branefen.baselibs.network.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.branefen.baselibs.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK (type 1) into the app's external Download folder with progress, then opens
 * it with the package installer. Any other type hands the URL to a browser. Listener calls run on
 * the main thread; a failed download calls onError.
 */
public class Downloader {

    private static final String TAG = "Downloader";
    /**
     * Only this value downloads inside the app. It is also the default, so down() downloads when
     * setDownloadType was never called.
     */
    private static final int TYPE_IN_APP = 1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These fields are read when down() runs; changing them afterwards does not affect a download
     * that has already started.
     */
    private String mUrl;
    private String mVersion;
    private int mType = TYPE_IN_APP;
    /**
     * Must be set before down() for type 1, because every posted callback calls it directly.
     */
    private DownloadListener mListener;

    public Downloader(Context context, String url, String version) {
        mContext = context.getApplicationContext();
        mUrl = url;
        mVersion = version;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    public void setDownloadUrl(String url) {
        mUrl = url;
    }

    public void setDownloadVersion(String version) {
        mVersion = version;
    }

    public void setDownloadType(int type) {
        mType = type;
    }

    public void down() {
        if (mType != TYPE_IN_APP) {
            // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not
            // an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return;
        }
        final String url = mUrl;
        // Names the file "<package>_<version>.apk", so version "1.2" in package pkg gives
        // pkg_1.2.apk. A second download of the same version overwrites that file.
        final File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                mContext.getPackageName() + "_" + mVersion + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                    // Posted only after download returns normally. The installer opens in the same
                    // main-thread run, immediately after onComplete.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onComplete();
                            install(file);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught. The listener then receives onError after the
                    // onStart that download has already posted.
                    Logger.e(TAG, "download fail, url:" + url + ", " + e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, File file) throws IOException {
        // Posted before connecting, so onStart reaches the listener before any onUpdate,
        // onComplete or onError.
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onStart();
            }
        });
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode opens the connection. Any status other than 200 aborts before the
            // output file is created.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength returns -1 when the server sends no length; in that case the
            // percent below falls back to the byte count.
            final long total = conn.getContentLength();
            long done = 0;
            long lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // One update per whole percent (each chunk when the size is unknown).
                    long percent = total > 0 ? done * 100 / total : done;
                    // For example, with total 200000 and full 8192-byte reads, the first chunk
                    // gives 8192*100/200000 = 4 and the second gives 8. Each change in percent
                    // posts one update, so a known length produces at most 101 updates however
                    // many reads occur.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // Copied into a final local because the posted runnable runs later on the
                        // main thread, while done keeps growing.
                        final long finalDone = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onUpdate(finalDone, total);
                            }
                        });
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Opens the package installer for the file. Any exception while starting it is only logged,
     * and by then the listener has already received onComplete.
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "install fail, " + file + ": " + e);
        }
    }

    /**
     * Routing every listener call through one Handler keeps them in the order they were posted.
     */
    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
