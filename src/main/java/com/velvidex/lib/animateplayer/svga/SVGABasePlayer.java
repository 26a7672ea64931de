/*
 * Wraps one SVGAParser behind a lazily created shared instance and turns its three decode sources
 * (asset path, URL, local file) into a single ParseCallback contract. Each decode method first
 * checks its input and reports a problem through onError instead of throwing. It then forwards the
 * parser's result to onComplete. The parser's failure signal carries no cause, so each method
 * wraps it in a RuntimeException, and anything thrown while a decode starts is caught and passed
 * to onError as is. A null callback makes every outcome silent.
 */
package com.velvidex.lib.animateplayer.svga;

import android.content.Context;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

public class SVGABasePlayer {
    /**
     * Guards only the creation in getInstance; the decode methods run without any locking.
     */
    private static final Object syncLock = new Object();
    /**
     * volatile, so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile SVGABasePlayer instance;
    private Context mContext;
    private SVGAParser parser;

    public SVGABasePlayer(Context context) {
        this.mContext = context;
        // The parser is built from the application context, while mContext keeps whatever context
        // was passed in.
        parser = new SVGAParser(this.mContext.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later calls return the stored instance and ignore
     * their argument. The public constructor can still create separate instances that don't share
     * this one.
     */
    public static SVGABasePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (syncLock) {
                if (instance == null) {
                    instance = new SVGABasePlayer(context);
                }
            }
        }
        return instance;
    }

    public void decodeFromAssets(final String assetsPath, final ParseCallback callback) {
        if (TextUtils.isEmpty(assetsPath)) {
            if (callback != null) {
                callback.onError(new RuntimeException("assetsPath is null or blank !"));
            }
            return;
        }
        try {
            parser.decodeFromAssets(assetsPath, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onComplete(videoItem);
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError(new RuntimeException("assets parse error: " + assetsPath));
                    }
                }
            });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void decodeFromUrl(String url, final ParseCallback callback) {
        try {
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onError(new RuntimeException("url is null or blank !"));
                }
                return;
            }
            // new URL throws for a malformed string, such as one with no scheme; that lands in the
            // catch below and reaches onError rather than the caller.
            parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onComplete(videoItem);
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError(new RuntimeException("url parse error: " + url));
                    }
                }
            });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void decodeFromInputStream(
            String path, String cacheKey, final ParseCallback callback) {

        try {
            // The checks run in order: empty path, missing file, then not a regular file. A
            // directory path therefore gets the third message.
            if (TextUtils.isEmpty(path)) {
                if (callback != null) {
                    callback.onError(new RuntimeException("path is null or blank!"));
                }
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                if (callback != null) {
                    callback.onError(new RuntimeException("file is not exists!"));
                }
                return;
            }

            if (!file.isFile()) {
                if (callback != null) {
                    callback.onError(new RuntimeException("file of path is not file!"));
                }
                return;
            }
            // Opening the stream can still fail after the checks, for example on an unreadable
            // file, and that error also goes to the catch. cacheKey is handed to the parser
            // unchanged.
            parser.decodeFromInputStream(new FileInputStream(file), cacheKey, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onComplete(videoItem);
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError(new RuntimeException("please see log!"));
                    }
                }
            }, true);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Package-private, so only classes in this package can supply a callback.
     */
    interface ParseCallback {
        void onError(Throwable throwable);

        void onComplete(SVGAVideoEntity entity);
    }
}
