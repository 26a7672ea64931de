/*
 * Adapts MxVideoView to IAnimatePlayer. The constructor adds the view to fill the ViewGroup and
 * hands it the callback, and each interface call is passed on to the view when there is one.
 * resume maps to start, which reports onResume after a pause, and restart seeks to 0 and then
 * starts. clear detaches and releases the view and drops it, after which every call does nothing.
 */
package com.velvidex.lib.animateplayer.video;

import android.view.View;
import android.view.ViewGroup;

import com.velvidex.lib.animateplayer.AnimatePlayerCallback;
import com.velvidex.lib.animateplayer.AnimateResourceType;
import com.velvidex.lib.animateplayer.IAnimatePlayer;

/**
 * The video type of AnimatePlayer: an MxVideoView added to the given ViewGroup. With a null
 * ViewGroup, only onFail is raised and the play calls do nothing.
 */
public class ZVideoPlayer implements IAnimatePlayer {

    /**
     * Null when the ViewGroup was null or after clear; every method checks it.
     */
    private MxVideoView playView;

    public ZVideoPlayer(ViewGroup viewGroup, AnimatePlayerCallback callback) {
        if (viewGroup == null) {
            if (callback != null) {
                callback.onFail(new RuntimeException("viewGroup is null"), "viewGroup is null");
            }
            return;
        }
        playView = new MxVideoView(viewGroup.getContext(), null);
        viewGroup.addView(playView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playView.setAnimatePlayerCallback(callback);
    }

    @Override
    public void playFromFile(String fromFile, AnimateResourceType type) {
        if (playView != null) {
            playView.setVideoFromSD(fromFile);
        }
    }

    @Override
    public void playFromAssets(String path, AnimateResourceType type) {
        if (playView != null) {
            playView.setVideoFromAssets(path);
        }
    }

    @Override
    public void setRepeatCount(int count) {
        // A count of 0 or less is ignored and the previous loop count stays.
        if (playView != null && count > 0) {
            playView.setLoops(count);
        }
    }

    @Override
    public View getPlayView() {
        return playView;
    }

    @Override
    public void stop() {
        if (playView != null) {
            playView.stop();
        }
    }

    @Override
    public void pause() {
        if (playView != null) {
            playView.pause();
        }
    }

    @Override
    public void resume() {
        if (playView != null) {
            // start resumes a paused or stopped prepared video and does nothing while the video is
            // playing.
            playView.start();
        }
    }

    @Override
    public void reset() {
        if (playView != null) {
            playView.reset();
        }
    }

    @Override
    public void clear() {
        if (playView != null) {
            if (playView.getParent() != null) {
                ((ViewGroup) playView.getParent()).removeView(playView);
            }
            // The callback is unset before release, so the view keeps no reference to the caller.
            playView.setAnimatePlayerCallback(null);
            playView.release();
        }
        playView = null;
    }

    @Override
    public void restart() {
        if (playView != null) {
            // On a playing video this seeks to the start and playback continues, since start
            // returns early; on a paused one it seeks and then resumes with onResume.
            playView.seekTo(0);
            playView.start();
        }
    }

    @Override
    public void seekTo(int sec) {
        if (playView != null) {
            // The value is passed on to MediaPlayer as milliseconds.
            playView.seekTo(sec);
        }
    }
}
