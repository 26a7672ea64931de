/*
 * Stand-in for SVGAPlayer's SVGAParser. The stand-in's movie file is a JSON object
 * {"fps": <frames a second>, "frames": <frame count>}; anything else is a parse error. Results
 * are delivered on the main looper, as the library does.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            decodeFromInputStream(context.getAssets().open(name), name, callback, true);
        } catch (Exception e) {
            deliver(null, callback);
        }
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFromInputStream(url.openStream(), url.toString(), callback, true);
                } catch (Exception e) {
                    deliver(null, callback);
                }
            }
        }).start();
    }

    /**
     * The cacheKey argument is ignored in this stub; SVGAPlayer uses it to cache decoded movies.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        SVGAVideoEntity entity = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject movie = new JSONObject(out.toString("UTF-8"));
            int fps = movie.getInt("fps");
            int frames = movie.getInt("frames");
            if (fps > 0 && frames > 0) {
                entity = new SVGAVideoEntity(fps, frames);
            }
        } catch (Exception ignored) {
            // reported as onError below
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        deliver(entity, callback);
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
