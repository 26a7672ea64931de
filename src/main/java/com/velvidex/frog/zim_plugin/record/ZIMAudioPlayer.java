/*
 * Singleton that holds one recorder and one player, each tracked by a nullable field and a pending
 * callback. startRecord first ends any running recording and writes an AAC m4a file. It then posts
 * stopRecord on the main looper to run after the given seconds; stopRecord cancels that post,
 * stores the measured length and reports the outcome. startPlay and stopPlay follow the same
 * pattern, and endPlay is the one place that releases the player and fires its callback.
 */
package com.velvidex.frog.zim_plugin.record;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalvenix.core.app.BaseApp;

import java.io.File;

/**
 * Records voice notes with MediaRecorder and plays them with MediaPlayer, one at a time each.
 * A recording ends by stopRecord or after its seconds; a playback at its end or by stopPlay; either
 * way its callback hears once (true: it ended by itself or was stopped as asked).
 */
public class ZIMAudioPlayer {
    public interface Callback {
        void onCompletion(Boolean success);
    }

    /**
     * Created eagerly; every caller shares the same recorder and player state.
     */
    private static final ZIMAudioPlayer sInstance = new ZIMAudioPlayer();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is kept so removeCallbacks can cancel the stop that startRecord
     * posted.
     */
    private final Runnable mStopRecord = this::stopRecord;
    private MediaRecorder mRecorder;
    private Callback mRecordCallback;
    private long mRecordStart;
    /**
     * Set at the start of each recording, even one that then fails to start.
     */
    private String mPath = "";
    private int mDuration;
    private MediaPlayer mPlayer;
    private Callback mPlayCallback;

    public static ZIMAudioPlayer getInstance() {
        return sInstance;
    }

    /** The last recording's file. */
    public String getPath() {
        return mPath;
    }

    /** The last recording's length in seconds. */
    public int getDuration() {
        return mDuration;
    }

    public void startRecord(int seconds, String dir, Callback callback) {
        // A running recording is ended first, so its callback fires before the new recording
        // begins.
        stopRecord();
        // A null dir falls back to the app's cache directory. The mkdirs result is not checked; a
        // folder that cannot be written shows up as a failure in prepare.
        File folder = dir != null ? new File(dir) : BaseApp.getContext().getCacheDir();
        folder.mkdirs();
        mPath = new File(folder, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // Reset here so getDuration reads 0 if this start fails.
        mDuration = 0;
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            callback.onCompletion(false);
            return;
        }
        mRecordCallback = callback;
        mRecordStart = SystemClock.elapsedRealtime();
        // For example, 60 seconds posts stopRecord 60000 ms later; multiplying by 1000L keeps the
        // product in long.
        mMainHandler.postDelayed(mStopRecord, seconds * 1000L);
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Cancelled so a manual stop is not followed by the posted stop ending a later recording.
        mMainHandler.removeCallbacks(mStopRecord);
        boolean success = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example right after start; the file is then reported as failed.
            mRecorder.stop();
        } catch (RuntimeException e) {
            success = false;
        }
        mRecorder.release();
        mRecorder = null;
        // Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3.
        mDuration = Math.round((SystemClock.elapsedRealtime() - mRecordStart) / 1000f);
        // The callback is cleared before it is called, so a startRecord made inside it sets a
        // fresh one.
        Callback callback = mRecordCallback;
        mRecordCallback = null;
        callback.onCompletion(success);
    }

    public void startPlay(String path, Callback callback) {
        // Any current playback ends with true before the new one starts.
        stopPlay();
        mPlayer = new MediaPlayer();
        mPlayCallback = callback;
        mPlayer.setOnCompletionListener(mp -> endPlay(true));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            endPlay(false);
            return true;
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // A bad path or a failed prepare reports false synchronously.
            endPlay(false);
        }
    }

    public void stopPlay() {
        // Stopping on request counts as success, so the callback gets true.
        if (mPlayer != null) {
            mPlayer.stop();
            endPlay(true);
        }
    }

    private void endPlay(boolean success) {
        // This guard lets completion, error and stopPlay all reach endPlay while the callback
        // fires only once.
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        mPlayer = null;
        Callback callback = mPlayCallback;
        mPlayCallback = null;
        callback.onCompletion(success);
    }
}
