package com.qualara.social.api.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {

    public interface Callback {
        /**
         * @param body the response body, or null when the request failed
         */
        void onResponse(byte[] body);
    }

    /**
     * GETs the url off the main thread and sends the handler a message {what, data "result" =
     * body}; nothing is sent when the request fails.
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        get(url, new Callback() {
            @Override
            public void onResponse(byte[] body) {
                if (body != null) {
                    Message msg = handler.obtainMessage(what);
                    Bundle data = new Bundle();
                    data.putString("result", new String(body, StandardCharsets.UTF_8));
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * GETs the url off the main thread and hands the body to the callback on the main thread.
     */
    public static void get(final String url, final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = get(url);
                } catch (Exception e) {
                    Log.e("social_network", url + " not loaded: " + e);
                }
                final byte[] body = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        }).start();
    }

    public static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
