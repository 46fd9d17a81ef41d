/*
 * doRequest can post a progress dialog to the main thread. It then starts a new thread that
 * encodes the params, POSTs them, and parses the response body as a JSONObject. The outcome is
 * posted back to the main thread, where the dialog is dismissed before exactly one of
 * callbackSuccess or callbackError runs. A one-element array carries the dialog between the two
 * main-thread runnables.
 */
package com.branefen.baselibs.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the model's params as a form-encoded POST on a worker thread and hands the JSON answer
 * to the callback on the main thread. Any failure (network, HTTP status, bad JSON) goes to
 * callbackError.
 */
public class DoRequestUtils {

    private static final String TAG = "DoRequestUtils";
    /**
     * Used for both the connect and read timeouts, in milliseconds, so a stalled server fails
     * after about 15 seconds in either phase.
     */
    private static final int TIMEOUT = 15000;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void doRequest(final Context context, final DataCallback<JSONObject> callback,
                                 final RequestModel model) {
        // A one-element array is used because the anonymous runnables can only capture final
        // locals. The show runnable fills the slot and the finishing runnable reads it.
        final SDKProgressDialog[] progress = new SDKProgressDialog[1];
        if (model.isShowProgress()) {
            // Posted even when doRequest is called on the main thread. Both posts go through the
            // same looper queue in order, so the dialog is shown before the finishing runnable
            // runs.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    progress[0] = new SDKProgressDialog(context);
                    progress[0].show();
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    String body = post(model.getUrl(), model.getParams());
                    Logger.d(TAG, "url:" + model.getUrl() + ", response:" + body);
                    // A body that is not a JSON object throws JSONException here. The catch turns
                    // that into an error string, just as it does for a network failure.
                    result = new JSONObject(body);
                } catch (Exception e) {
                    // Callers receive the exception's toString unchanged. For example, a 500
                    // status arrives as "java.io.IOException: HTTP 500".
                    error = e.toString();
                    Logger.e(TAG, "url:" + model.getUrl() + ", request fail:" + error);
                }
                final JSONObject finalResult = result;
                final String finalError = error;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check skips the case where no dialog was requested. The dialog
                        // cannot be cancelled by the user, so this is where it closes.
                        if (progress[0] != null && progress[0].isShowing()) {
                            progress[0].dismiss();
                        }
                        // A non-null result means parsing succeeded, so success and error never
                        // both fire.
                        if (finalResult != null) {
                            callback.callbackSuccess(finalResult);
                        } else {
                            callback.callbackError(finalError);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the form body, sends it, and returns the response text. Any status other than 200 is
     * thrown as an IOException that carries the code.
     */
    private static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Null params send an empty body. Keys and values are URL-encoded as UTF-8, and a null
        // value becomes an empty string, so {a=1, b=null} yields "a=1&b=". The order of pairs
        // follows HashMap iteration.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes the request body; getResponseCode then waits for the
            // server's answer.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; other 2xx codes such as 204 are also reported as errors.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads the whole response into memory and decodes it as UTF-8, whatever charset
                // the server declares.
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
