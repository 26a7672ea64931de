/*
 * Plays one SVGA animation inside a caller-supplied ViewGroup, using its own SVGAImageView that
 * fills the parent, and reports progress through AnimatePlayerCallback. A play call resets state
 * and has SVGABasePlayer decode the file or asset. On success it calls onPrepared, then startPlay
 * fires onStart and starts the view. The pauseAction flag is shared between the control methods
 * and the view's callback so that a finish caused by pausing is not reported as a completion.
 * frame, updated on each step, lets resume continue where playback stopped.
 */
package com.velvidex.lib.animateplayer.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.velvidex.lib.animateplayer.AnimatePlayerCallback;
import com.velvidex.lib.animateplayer.AnimateResourceType;
import com.velvidex.lib.animateplayer.IAnimatePlayer;

import java.io.File;

public class ZSVGAPlayer implements IAnimatePlayer {

    private static final String TAG = "ZSVGAPlayer";
    private Context mContext;
    private ViewGroup viewGroup;
    private SVGAImageView playView;
    private AnimatePlayerCallback mCallback;

    private volatile boolean isPause = false;
    /**
     * Set by pause() and the view's onPause, and cleared by stop, resume, restart, seekTo, reset
     * and clear. While it is true, onFinished returns before any completion handling.
     */
    private volatile boolean pauseAction = false;
    /**
     * Last frame index reported by onStep; set back to 0 on completion, reset and clear.
     */
    private int frame = 0;

    /**
     * With a null viewGroup the failure is reported at once and playView stays null, so the
     * view-based methods fall through their null checks.
     */
    public ZSVGAPlayer(ViewGroup viewGroup, AnimatePlayerCallback callback) {
        if (viewGroup != null) {
            mContext = viewGroup.getContext();
            this.mCallback = callback;
            this.viewGroup = viewGroup;
            init();
        } else {
            this.mCallback = callback;
            if (mCallback != null) {
                mCallback.onFail(new RuntimeException("viewGroup is null"), "viewGroup is null");
            }
        }
    }

    private void init() {
        playView = new SVGAImageView(mContext);
        viewGroup.addView(playView);
        // addView gives the child default layout params from the parent, so getLayoutParams is
        // non-null here and only width and height are overridden.
        ViewGroup.LayoutParams layoutParams = playView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playView.setLayoutParams(layoutParams);
        playView.setLoops(1);
        playView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                pauseAction = true;
                isPause = true;
                if (mCallback != null) {
                    mCallback.onPause();
                }
                Log.d("callback", "动画暂停");
            }

            @Override
            public void onFinished() {
                // a finish caused by pausing is not a completion
                if (pauseAction) {
                    return;
                }
                isPause = false;
                // Resets frame so a later resume() starts from the beginning, and hides the
                // view so the last frame does not stay on screen.
                frame = 0;
                if (playView != null)
                    playView.setVisibility(View.INVISIBLE);
                if (mCallback != null) {
                    mCallback.onCompleted();
                }
                Log.d("callback", "动画完成");
            }

            @Override
            public void onRepeat() {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                ZSVGAPlayer.this.frame = frame;
                if (mCallback != null) {
                    mCallback.onStep(ZSVGAPlayer.this.frame, percentage);
                }
            }
        });
    }

    @Override
    public View getPlayView() {
        return playView;
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        // Counts of zero or less are ignored, which keeps the current loop count, for example the
        // 1 set in init.
        if (playView == null || repeatCount <= 0) {
            return;
        }
        playView.setLoops(repeatCount);
    }

    @Override
    public void playFromFile(String filePath, AnimateResourceType resourceType) {
        // Stops the previous playback before the new path is checked, so even a rejected path ends
        // the old animation.
        reset();
        if (TextUtils.isEmpty(filePath)) {
            if (mCallback != null) {
                mCallback.onFail(new RuntimeException("filePath is null"), "filePath is null");
            }
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            if (mCallback != null) {
                mCallback.onFail(new RuntimeException("file is not exists or is a directory"), "file is not exists or is a directory");
            }
            return;
        } else {
            // The cache key is the decimal hashCode of the absolute path, so it may start with a
            // minus sign. The same path always yields the same key.
            SVGABasePlayer.getInstance(mContext).decodeFromInputStream(file.getAbsolutePath(), file.getAbsolutePath().hashCode() + "", new SVGABasePlayer.ParseCallback() {
                @Override
                public void onError(Throwable throwable) {
                    if (mCallback != null) {
                        mCallback.onFail(throwable, "SVGABasePlayer Parse error");
                    }
                }

                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    if (mCallback != null) {
                        mCallback.onPrepared();
                    }
                    startPlay(entity);
                }
            });
        }
    }

    @Override
    public void playFromAssets(String assetsPath, AnimateResourceType resourceType) {
        reset();
        if (TextUtils.isEmpty(assetsPath)) {
            if (mCallback != null) {
                mCallback.onFail(new RuntimeException("filePath is null"), "filePath is null");
            }
            return;
        }
        SVGABasePlayer.getInstance(mContext).decodeFromAssets(assetsPath, new SVGABasePlayer.ParseCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (mCallback != null) {
                    mCallback.onFail(throwable, "SVGABasePlayer Parse error");
                }
                // Unlike the file path, an asset parse failure also calls clear, which detaches
                // the view and nulls the callback. Later plays on this player then end silently at
                // startPlay's null check.
                clear();
            }

            @Override
            public void onComplete(SVGAVideoEntity entity) {
                if (mCallback != null) {
                    mCallback.onPrepared();
                }
                startPlay(entity);
            }
        });
    }

    @Override
    public void stop() {
        if (playView == null || !playView.isAnimating()) {
            return;
        }
        // Cleared first so that a finish reported by the view is handled as a completion rather
        // than skipped as a pause.
        pauseAction = false;
        playView.stopAnimation();
    }

    @Override
    public void pause() {
        if (playView == null || !playView.isAnimating()) {
            return;
        }
        // Set before pauseAnimation so that onFinished, if the view reports one, is skipped.
        pauseAction = true;
        playView.pauseAnimation();
    }

    @Override
    public void resume() {
        if (playView != null) {
            pauseAction = false;
            playView.setVisibility(View.VISIBLE);
            // Steps to the saved frame and plays from there, so a pause at frame 42 resumes at 42.
            // After a completion frame is 0, so playback starts over.
            playView.stepToFrameWithPaused(Math.max(frame, 0), true);
            if (mCallback != null) {
                mCallback.onResume();
            }
        }
    }

    @Override
    public void reset() {
        isPause = false;
        pauseAction = false;
        frame = 0;
        clearView();
    }

    @Override
    public void clear() {
        isPause = false;
        pauseAction = false;
        frame = 0;
        try {
            // The view is removed before clearView runs and before playView is nulled. mCallback
            // is nulled last so that errors from clearView can still be reported.
            if (playView != null && playView.getParent() != null)
                ((ViewGroup) playView.getParent()).removeView(playView);
        } catch (Exception e) {
            Log.e("removeView Exception", e.getMessage());
        }

        clearView();
        playView = null;
        mCallback = null;

    }

    @Override
    public void restart() {
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
            // Frame 0 with true replays from the start; the frame field catches up only when
            // onStep fires.
            playView.stepToFrame(0, true);
            pauseAction = false;
        }
    }

    @Override
    public void seekTo(int frame) {
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
            playView.stepToFrame(frame, true);
            pauseAction = false;
        }
    }

    private void clearView() {
        try {
            // stopAnimation(true) is called only while animating; clearAnimation runs either way.
            // Any exception goes to onFail instead of the caller.
            if (playView != null && playView.isAnimating()) {
                playView.stopAnimation(true);
            }
            if (playView != null) {
                playView.clearAnimation();
            }
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onFail(e, "clear error!");
            }
        }
    }

    private void startPlay(SVGAVideoEntity entity) {
        // Also catches a clear that ran during decoding, since clear nulls playView. In that case
        // the failure is not delivered, because clear also nulled mCallback.
        if (playView == null || playView.getParent() == null) {
            if (mCallback != null) {
                mCallback.onFail(new RuntimeException("playView is null or playView.parent is null"), "startPlay error!");
            }
            return;
        }
        if (mCallback != null) {
            mCallback.onStart();
        }
        playView.setVisibility(View.VISIBLE);
        playView.setVideoItem(entity);
        playView.startAnimation();
    }

}
