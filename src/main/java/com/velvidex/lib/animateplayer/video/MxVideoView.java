/*
 * A transparent TextureView that drives one MediaPlayer at a time and renders it into a Surface
 * made from its texture. The set-video calls get a player from newPlayer, which resets the
 * counters and wires the listeners, and then prepare asynchronously; onPrepared starts playback by
 * itself. While the video plays, mStep reposts itself on the main looper to send onStep. On
 * completion the loop counter either restarts the video or ends the run with onCompleted. The
 * surface and the player may arrive in either order, and whichever comes second attaches them.
 */
package com.velvidex.lib.animateplayer.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.velvidex.lib.animateplayer.AnimatePlayerCallback;

import java.io.File;

/**
 * Plays a video file or an APK asset with Android's MediaPlayer on a TextureView, and reports
 * prepared, start, step, repeat, pause, resume, completion and failure to its callback. After
 * release() the next play call builds a new player.
 */
public class MxVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Modes read by applyScale: FIT_XY stretches the video to the view, FIT_CENTER fits it inside
     * the view with its aspect ratio kept, and CENTER_CROP fills the view and crops the overflow.
     */
    public static final int SCALE_FIT_XY = 0;
    public static final int SCALE_FIT_CENTER = 1;
    public static final int SCALE_CENTER_CROP = 2;
    /** onStep reports frames counted at this rate, every frame interval while playing. */
    private static final int STEP_FPS = 25;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private AnimatePlayerCallback mCallback;
    private int mScaleType = SCALE_FIT_CENTER;
    /**
     * Total plays wanted; defaults to 1.
     */
    private int mLoops = 1;
    /**
     * Completed plays in the current run; stop, reset, release, newPlayer and the final completion
     * set it back to 0.
     */
    private int mPlayed;
    /**
     * True from onPrepared until reset, release, a failure or a new video; start, stop and seekTo
     * require it.
     */
    private boolean mPrepared;
    /**
     * Tells start whether to report onResume or onStart.
     */
    private boolean mPaused;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // The tick stops reposting once the player is gone or not playing, so pause does not
            // need to remove it.
            if (mPlayer == null || !mPlayer.isPlaying()) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            if (mCallback != null) {
                // The frame is position*25/1000, so 2000 ms gives frame 50. Progress is
                // position/duration, or 0 while the duration is unknown.
                mCallback.onStep(position * STEP_FPS / 1000, duration > 0 ? position / (double) duration : 0);
            }
            // 1000/25 gives 40 ms between ticks.
            mHandler.postDelayed(this, 1000 / STEP_FPS);
        }
    };

    public MxVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Non-opaque, so what lies beneath shows through wherever the scaled video does not cover
        // the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setAnimatePlayerCallback(AnimatePlayerCallback callback) {
        mCallback = callback;
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        // Takes effect at once if the sizes are known; otherwise the size callbacks apply it
        // later.
        applyScale();
    }

    /** Total plays of the video: 2 plays it twice, with one onRepeat between. */
    public void setLoops(int loops) {
        // A value below 1 acts like 1, because the first completion already brings mPlayed to 1.
        mLoops = loops;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void setVideoFromSD(String path) {
        // A missing file is reported through onFail and leaves the player untouched.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            fail(new IllegalArgumentException("file not found: " + path), "file is not exists");
            return;
        }
        try {
            newPlayer().setDataSource(path);
            prepare();
        } catch (Exception e) {
            fail(e, "setVideoFromSD error");
        }
    }

    public void setVideoFromAssets(String assetPath) {
        try {
            AssetFileDescriptor fd = getContext().getAssets().openFd(assetPath);
            // The offset and length are needed because an asset is a slice of the APK file.
            newPlayer().setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            prepare();
        } catch (Exception e) {
            fail(e, "setVideoFromAssets error");
        }
    }

    /** Starts a prepared video, or resumes a paused one. */
    public void start() {
        // Ignored before preparation, because onPrepared calls start itself, and ignored while the
        // video is already playing.
        if (mPlayer == null || !mPrepared || mPlayer.isPlaying()) {
            return;
        }
        mPlayer.start();
        // Removed before posting, so only one tick chain runs.
        mHandler.removeCallbacks(mStep);
        mHandler.post(mStep);
        if (mCallback != null) {
            if (mPaused) {
                mCallback.onResume();
            } else {
                mCallback.onStart();
            }
        }
        mPaused = false;
    }

    public void pause() {
        // onPause is reported only when a pause actually happened.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
            if (mCallback != null) {
                mCallback.onPause();
            }
        }
    }

    /** Stops and rewinds; start() plays the same video again from the beginning. */
    public void stop() {
        if (mPlayer != null && mPrepared) {
            if (mPlayer.isPlaying()) {
                // Pause and rewind rather than MediaPlayer.stop, so the player stays prepared.
                // Clearing mPaused makes the next start report onStart, and the tick stops on its
                // next run.
                mPlayer.pause();
            }
            mPlayer.seekTo(0);
            mPaused = false;
            mPlayed = 0;
        }
    }

    /** Drops the current video; a play call loads the next one. */
    public void reset() {
        if (mPlayer != null) {
            // MediaPlayer.reset returns to the idle state without a data source; newPlayer reuses
            // this player.
            mPlayer.reset();
        }
        mPrepared = false;
        mPaused = false;
        mPlayed = 0;
    }

    public void release() {
        // The tick is cancelled before the player goes away.
        mHandler.removeCallbacks(mStep);
        if (mPlayer != null) {
            mPlayer.release();
            // After this, newPlayer builds a fresh MediaPlayer and attaches the current surface to
            // it.
            mPlayer = null;
        }
        mPrepared = false;
        mPaused = false;
        mPlayed = 0;
    }

    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    private MediaPlayer newPlayer() {
        // An existing player is reset to idle so it accepts a new data source; a new player gets
        // the surface if the texture is already available.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
        } else {
            mPlayer.reset();
        }
        mPrepared = false;
        mPaused = false;
        mPlayed = 0;
        final MediaPlayer player = mPlayer;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts on its own once prepared, so onStart follows onPrepared.
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.onPrepared();
                }
                start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With loops 3, the first and second completions seek to 0, restart and report
                // onRepeat; the third resets mPlayed to 0 and reports onCompleted.
                mPlayed++;
                if (mPlayed < mLoops) {
                    mp.seekTo(0);
                    mp.start();
                    mHandler.removeCallbacks(mStep);
                    mHandler.post(mStep);
                    if (mCallback != null) {
                        mCallback.onRepeat();
                    }
                } else {
                    mHandler.removeCallbacks(mStep);
                    mPlayed = 0;
                    if (mCallback != null) {
                        mCallback.onCompleted();
                    }
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Playback errors go through fail; returning true keeps MediaPlayer from also
                // calling the completion listener.
                fail(new RuntimeException("MediaPlayer error " + what + "/" + extra), "play error");
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Scaling is redone once the video's real size is known.
                applyScale();
            }
        });
        return player;
    }

    private void prepare() {
        // Looping is off because repeats are counted in the completion listener, which would not
        // fire with looping on.
        mPlayer.setLooping(false);
        // Preparation runs asynchronously and continues in the onPrepared listener set by
        // newPlayer.
        mPlayer.prepareAsync();
    }

    private void fail(Throwable t, String info) {
        mHandler.removeCallbacks(mStep);
        // Clearing mPrepared makes start, stop and seekTo do nothing until a new video is
        // prepared.
        mPrepared = false;
        if (mCallback != null) {
            mCallback.onFail(t, info);
        }
    }

    private void applyScale() {
        // Nothing is done until both the video size and the view size are known; the later
        // callbacks call this again.
        if (mPlayer == null || mPlayer.getVideoWidth() == 0 || getWidth() == 0) {
            return;
        }
        // A TextureView stretches its content to the view, so the matrix undoes part of that. For
        // a 1000x500 view and a 500x500 video, sx is 2 and sy is 1. FIT_CENTER uses scale 1,
        // giving a matrix of 0.5 by 1 and a centred 500x500 video. CENTER_CROP uses scale 2,
        // giving 1 by 2: the video fills the width and the vertical overflow is cropped. FIT_XY
        // keeps the identity matrix.
        float sx = getWidth() / (float) mPlayer.getVideoWidth();
        float sy = getHeight() / (float) mPlayer.getVideoHeight();
        float scale = mScaleType == SCALE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        if (mScaleType != SCALE_FIT_XY) {
            matrix.setScale(scale / sx, scale / sy, getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture is wrapped in a Surface and attached to a player that already exists.
        mSurface = new Surface(surface);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
        applyScale();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is detached before the Surface is released; returning true lets the
        // TextureView release the SurfaceTexture.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
