/*
 * A process-wide singleton that holds the application context and a main-thread Handler. Each
 * downloadImage call starts its own thread, which opens the URL, decodes the stream directly into
 * a Bitmap, and saves it through FileUtils. Only after that does it post the listener call to the
 * main thread. Network errors and data that cannot be decoded are only logged, so the listener
 * hears nothing in those cases.
 */
package com.branefen.baselibs.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image on a worker thread, decodes it and saves it through FileUtils under the MD5
 * of its URL. The listener is called on the main thread, only when the image was decoded.
 */
public class ImageDownLoader {

    private static final String TAG = "ImageDownLoader";
    private static ImageDownLoader instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnImageLoaderListener {
        /** filePath is "" when the image could not be saved. */
        void onImageLoaded(Bitmap bitmap, String filePath);
    }

    private ImageDownLoader(Context context) {
        // The application context is kept because this singleton outlives any Activity that might
        // be passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; every later call returns that same instance.
     */
    public static synchronized ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownLoader(context);
        }
        return instance;
    }

    /**
     * There is no cache: every call downloads again. The same URL always maps to the same file
     * name, so a later save overwrites the earlier one.
     */
    public void downloadImage(final String url, final OnImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        // decodeStream returns null rather than throwing when the bytes are not an
                        // image, and the null check below handles that case.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs even when reading or decoding throws, so the connection is always
                        // released.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "downloadImage fail, url:" + url + ", " + e);
                    return;
                }
                if (bitmap == null) {
                    Logger.e(TAG, "downloadImage, not an image: " + url);
                    return;
                }
                // Saving happens on the worker thread, which keeps disk I/O off the main thread. A
                // failed save still reaches the listener, with an empty path.
                final String path = new FileUtils(mContext).saveBitmap(CommonUtils.getMd5EncryptionStr(url), bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(bitmap, path);
                    }
                });
            }
        }).start();
    }
}
