/*
 * Stand-in for SVGAPlayer's SVGAImageView. It draws no vector frames (a renderer is not rebuilt
 * here): it shows one solid placeholder while it has a movie, and steps through the movie's frames
 * on the main looper at its frame rate, reporting steps, repeats, pauses and the finish.
 * loops <= 0 repeats for ever.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private int loop;
    private int frame;
    private boolean animating;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating || videoItem == null) {
                return;
            }
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) videoItem.getFrames());
            }
            frame++;
            if (frame >= videoItem.getFrames()) {
                loop++;
                if (loops <= 0 || loop < loops) {
                    frame = 0;
                    if (callback != null) {
                        callback.onRepeat();
                    }
                } else {
                    stopAnimation(false);
                    return;
                }
            }
            handler.postDelayed(this, 1000L / videoItem.getFPS());
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new ColorDrawable(Color.MAGENTA));
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        handler.removeCallbacks(tick);
        this.frame = Math.max(0, Math.min(frame, videoItem.getFrames() - 1));
        if (frame == 0) {
            loop = 0;
        }
        animating = andPlay;
        if (andPlay) {
            handler.post(tick);
        }
    }

    public void stepToFrameWithPaused(int frame, boolean andPlay) {
        stepToFrame(frame, andPlay);
    }

    public void pauseAnimation() {
        handler.removeCallbacks(tick);
        animating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(tick);
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
